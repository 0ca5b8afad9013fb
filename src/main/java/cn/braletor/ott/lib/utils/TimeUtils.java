/*
 * Formats millisecond durations as clock text; integer division drops any milliseconds left over.
 */
package cn.braletor.ott.lib.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * A duration in ms as "HH:mm:ss", e.g. 3723000 -> "01:02:03".
     */
    public static String getCurTime(long ms) {
        long s = ms / 1000;
        // Hours are not wrapped, so 100 hours prints "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * The trial countdown as "mm:ss" with total minutes, e.g. 300000 -> "05:00".
     */
    public static String getCurTime5(long ms) {
        long s = ms / 1000;
        // Minutes are not capped at 59, e.g. 3723000 -> "62:03".
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
