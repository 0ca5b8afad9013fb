/*
 * Overrides isFocused with a public flag, since TextView scrolls a marquee only while it reports
 * focus; real focus is ignored, so false stops scrolling even on a focused view.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A title that scrolls as a marquee while alwaysRun is true, focused or not.
 */
public class AlwaysMarqueeTextView extends CTextView {
    public boolean alwaysRun = false;

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return alwaysRun;
    }
}
