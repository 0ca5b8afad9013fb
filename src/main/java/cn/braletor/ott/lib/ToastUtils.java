/*
 * Static helper that shows a message as a short Android toast.
 */
package cn.braletor.ott.lib;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shows a short toast in the common style.
     */
    public static void show_common_style(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
