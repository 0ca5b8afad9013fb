// Stand-in for the YouKu player SDK's YoukuScreenView: the SurfaceView the player shows its video on.
package com.youku.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class YoukuScreenView extends SurfaceView {
    public YoukuScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
