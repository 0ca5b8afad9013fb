/*
 * A TextView subclass that only passes the inflation constructor through; AlwaysMarqueeTextView
 * builds on it.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The project's TextView, as the player layouts declare it.
 */
public class CTextView extends TextView {
    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
