// Stand-in for the interactive-ad layer's view: shows no ad, runs no ad timers.
package cn.braletor.ott.lib.vca.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import cn.braletor.ott.lib.vca.model.OnVideoLayoutListener;

public class VideoItemFrameLayout extends FrameLayout {
    /** No ad is shown, so this stays true. */
    public boolean isHide = true;
    public TimerTask task_video_timer;
    public Timer timer_video_time;
    private boolean vcaServiceEnable;
    private OnVideoLayoutListener listener;
    private String videoId;

    public VideoItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0: no ad shown.
     */
    public int getVcaShowType() {
        return 0;
    }

    public void hideForm() {
    }

    public void initView() {
    }

    public void clearItemView() {
    }

    public void setVcaServiceEnable(boolean enable) {
        vcaServiceEnable = enable;
    }

    public void setOnVideoLayoutListener(OnVideoLayoutListener listener) {
        this.listener = listener;
    }

    public void prepare(Activity act, String hostUrl, String videoId, String mediaChannelId, int vcaType,
                        int i, String s1, String s2, String s3) {
        this.videoId = videoId;
    }
}
