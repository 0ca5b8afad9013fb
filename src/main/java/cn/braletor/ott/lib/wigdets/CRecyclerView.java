/*
 * A support RecyclerView subclass that only passes the inflation constructor through, so it is
 * built from XML attributes.
 */
package cn.braletor.ott.lib.wigdets;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

/**
 * The project's RecyclerView, as the player layouts declare it.
 */
public class CRecyclerView extends RecyclerView {
    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
