/*
 * Switches a TextView's marquee: start selects the view so the marquee runs, repeating without
 * limit (-1), and stop clears the selection and falls back to an end ellipsis.
 */
package cn.braletor.ott.lib.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class Utils {
    /**
     * Scrolls the text without end.
     */
    public static void startMarquee(TextView view) {
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setMarqueeRepeatLimit(-1);
        view.setSelected(true);
    }

    /**
     * Stops scrolling and ends long text with "...".
     */
    public static void stopMarquee(TextView view) {
        view.setSelected(false);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }
}
