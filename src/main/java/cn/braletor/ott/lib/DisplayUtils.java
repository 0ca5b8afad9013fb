/*
 * Scales lengths laid out for a 1920x1080 design to the current screen, using the system display
 * metrics.
 */
package cn.braletor.ott.lib;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts sizes designed for a 1920x1080 screen to this screen's pixels.
 */
public class DisplayUtils {
    private static final float BASE_WIDTH = 1920f;
    private static final float BASE_HEIGHT = 1080f;

    /**
     * Scales by the width ratio.
     */
    public static int getPxOnHDpi(int value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // value * widthPixels is an int product. E.g. 911 on a 1280-wide screen gives 1166080 /
        // 1920 = 607.33, rounded to 607.
        return Math.round(value * dm.widthPixels / BASE_WIDTH);
    }

    /**
     * Scales by the smaller of the width and height ratios, so the size fits both ways.
     */
    public static int getPxAdaptValueBaseOnHDpi(int value) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float scale = Math.min(dm.widthPixels / BASE_WIDTH, dm.heightPixels / BASE_HEIGHT);
        return Math.round(value * scale);
    }
}
