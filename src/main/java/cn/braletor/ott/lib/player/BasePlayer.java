/*
 * A player controller view built on CRelativeLayout, with hooks for subclasses such as
 * NormalPlayer and LivePlayer to override. BasePlayerActivity keeps one as its controller and
 * drives it through initPlayer, setPlayDataSource, stopSeekBar, onTimeNetReceive, removePlayer and
 * onActivityDestroy. Every hook here does nothing or returns a default of false, 0 or null, so a
 * subclass that overrides nothing ignores these calls. Only videoType keeps state.
 */
package cn.braletor.ott.lib.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.braletor.ott.bean.AdspaceBean;
import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.lib.player.bean.AdAddDate;
import cn.braletor.ott.lib.wigdets.CImageView;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;
import cn.braletor.ott.lib.wigdets.CTextView;

import java.util.List;

/**
 * 自定义播放器基类（供外部实现播放态自定义播放器）
 * <p>全屏显示调用{@link #maxPlayer(boolean, ViewGroup)}</p>
 * <p>设置播放地址调用{@link #setPlayDataSource(String,long)}</p>
 */
public class BasePlayer extends CRelativeLayout {
    public BasePlayer(Context context) {
        super(context);
    }

    public BasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The activity calls this after each new player page is built, and when a new controller is
     * created while a page already exists.
     */
    public void initPlayer(BasePlayerPage playerPage) {
    }

    public void onActivityDestroy() {
    }

    public void initFreeTimeLay(boolean isShow, long freeTime, long totalTime) {
    }

    public void initFreeTimeLay(boolean isShow, long freeTime) {
    }

    public void popPreView(boolean isCanTry) {
    }

    public void popLayout() {
    }

    public void hiddenLayout() {
    }

    public void hiddenDelay() {
    }

    /**
     * 自主控制全屏显示实现
     *
     * @param isMax
     * @param viewGroup
     */
    public void maxPlayer(boolean isMax, ViewGroup viewGroup) {
    }

    public void setPlayTitle(String title) {
    }

    public void setPlayDataSource(String url, long seekposition) {
    }

    public long getFreetime() {
        // Returns 0 unless overridden.
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the key is reported as unhandled and the default
        // view key handling is skipped.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onTimeNetReceive(Context context, Intent intent) {
    }

    /**
     * The activity calls this before attaching a new page, and before replacing this controller
     * with a new one.
     */
    public void removePlayer() {
    }

    public CRelativeLayout getTeaLay() {
        // Returns null here, as do the two getters below, so callers must check for null before
        // use.
        return null;
    }

    public CTextView getTeaText() {
        return null;
    }

    public CImageView getTeaImg() {
        return null;
    }

    public void setBottomMsgStyle(int Style) {
    }

    /**
     * 初始化选集
     */
    public void initEpisode(List<DetailChildBean> list) {
    }

    /**
     * 定位
     *
     * @param vid
     */
    public void setEpisodeSelect(long vid) {
    }

    public void setCollect(boolean isCollect) {
    }

    public void setMenu(boolean isPre, int groupType, int videoType) {
    }

    /**
     * Receives the same type code as BasePlayerActivity.initPlayer: 3, 4 or any other value.
     */
    public void setPlayerType(int playerType) {
    }

    /**
     * A string, unlike the int codes taken by the other setters, and set only through
     * setVideoType.
     */
    private String videoType;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoDecode(int videoDecode) {
    }

    public void setVideoScreen(int videoScreen) {
    }

    /**
     * The activity calls this on a new intent, on pause and on destroy.
     */
    public void stopSeekBar() {
    }

    public void setVcaVideoId(boolean use, String videoId) {
    }

    public void stopTeaAdv() {
    }

    /**
     * OK按下
     */
    public boolean keyDown_ok() {
        return false;
    }

    public void setAdspaceBeanList(List<AdspaceBean> adspaceBeanList) {
    }

    public void setAdAddDate(AdAddDate adAddDate) {
    }

    /**
     * Static and mutable, so every instance shares one value and it outlives any single activity.
     */
    public static boolean isDetailForShopping = false;

    /**
     * The activity calls this with false on each new intent.
     */
    public void showPayPage(boolean isPay) {
    }
}
