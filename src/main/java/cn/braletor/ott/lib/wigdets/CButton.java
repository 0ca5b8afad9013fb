/*
 * A Button subclass that only passes the inflation constructor through, so it is built from XML
 * attributes.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The project's Button, as the player layouts declare it.
 */
public class CButton extends Button {
    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
