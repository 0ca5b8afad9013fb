/*
 * A LinearLayout subclass that only passes the inflation constructor through, so it is built from
 * XML attributes.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The project's LinearLayout, as the player layouts declare it.
 */
public class CLinearLayout extends LinearLayout {
    public CLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
