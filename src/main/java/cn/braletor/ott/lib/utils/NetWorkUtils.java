/*
 * Network helpers: a download-speed sampler whose static state makes each call measure from the
 * one before, and a check of the active network. The speed method is synchronized because every
 * caller shares that state.
 */
package cn.braletor.ott.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

public class NetWorkUtils {
    /**
     * -1 means there is no usable earlier sample, so the next call returns 0.
     */
    private static long lastRxBytes = -1;
    private static long lastTime;

    /**
     * Download speed in KB/s since the previous call; 0 on the first call or when the device
     * does not count traffic.
     */
    public static synchronized long getNetSpeed(Context context) {
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (rx != TrafficStats.UNSUPPORTED && lastRxBytes >= 0 && now > lastTime) {
            // E.g. 512000 bytes over 2000 ms: 512000 * 1000 / 2000 / 1024 = 250 KB/s.
            speed = (rx - lastRxBytes) * 1000 / (now - lastTime) / 1024;
        }
        lastRxBytes = rx == TrafficStats.UNSUPPORTED ? -1 : rx;
        lastTime = now;
        return speed;
    }

    /**
     * The active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
