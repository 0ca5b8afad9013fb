/*
 * Sets up the Small framework first, then fills static fields with this install's terminal id,
 * version name, Umeng channel, WebView support and process id. Other code can read them once the
 * application has started. Each value is read once in onCreate and never refreshed.
 */
package cn.braletor.ott.lib.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import net.wequick.small.Small;

/**
 * The application: readies Small and fills in this install's values.
 */
public class BaseApplication extends Application {
    /** Terminal ID (ANDROID_ID). */
    public static String publicTID;
    public static String versionName;
    /** The UMENG_CHANNEL meta-data, empty when absent. */
    public static String channelId;
    /** The device has no WebView, so the interactive ad layer is not used. */
    public static boolean isWebKitErrorDevices;
    /** The handle JNIInterface is asked with (this process's id). */
    public static int handleId;

    @Override
    public void onCreate() {
        super.onCreate();
        Small.preSetUp(this);
        PackageManager pm = getPackageManager();
        publicTID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
            // If either package lookup throws, channelId stays null rather than empty.
            Bundle meta = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            channelId = channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        isWebKitErrorDevices = !pm.hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
        // The process id changes on every app start, so handleId holds only for this process.
        handleId = Process.myPid();
    }
}
