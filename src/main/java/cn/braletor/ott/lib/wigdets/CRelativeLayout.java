/*
 * A RelativeLayout subclass that passes the three standard constructors through unchanged, so it
 * can be built in code from a context alone or inflated from XML, with or without a default style
 * attribute.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The project's RelativeLayout, the base of the players, the player pages and their layers.
 */
public class CRelativeLayout extends RelativeLayout {
    public CRelativeLayout(Context context) {
        super(context);
    }

    public CRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
