/*
 * An ImageView subclass that only passes the inflation constructor through, so it is built from
 * XML attributes.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The project's ImageView, as the player layouts declare it.
 */
public class CImageView extends ImageView {
    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
