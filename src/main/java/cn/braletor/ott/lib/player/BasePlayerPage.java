/*
 * Declares every playback, layout and logging operation a player page may offer. Each has a
 * do-nothing body or a null, 0 or false result, so callers can drive any engine's page through
 * this type. The public flags are shared state that the page and its owner both read and write.
 * CIBNPlayerPage sets teaPrepare and videoPrepare in its prepare listener and clears them when it
 * opens a new source.
 */
package cn.braletor.ott.lib.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.braletor.ott.lib.wigdets.CRelativeLayout;

/**
 * 播放页基类（每种播放引擎一个页面）
 * <p>The player views and BasePlayerActivity hold a page of this type. Every method here is an
 * empty or zero default; each engine's page overrides what it supports.</p>
 */
public class BasePlayerPage extends CRelativeLayout {
    /**
     * A front ad ("tea") is playing on this page.
     */
    public boolean usetea = false;
    /**
     * The YouKu player is showing its own ad.
     */
    public boolean useteaforyouku = false;
    /**
     * Set true once the front ad has prepared; CIBNPlayerPage clears it when the ad ends or a new
     * source opens.
     */
    public boolean teaPrepare = false;
    /**
     * Set true once the main video has prepared; CIBNPlayerPage clears it on completion, so only
     * one completion is reported.
     */
    public boolean videoPrepare = false;
    /**
     * While set, start() does not resume playback.
     */
    public boolean need2pauseForAct = false;
    public int youkuCon = 0;

    public BasePlayerPage(Context context) {
        super(context);
    }

    public BasePlayerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayDataSource(String url, long startSeek) {
    }

    public void setPlayDataSourceForTea(String url) {
    }

    /**
     * Without an override, callers get null here, and 0 or false from the position, duration, size
     * and isPlaying queries below.
     */
    public String getPlayDataSource() {
        return null;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void seekTo(long msec) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public Object getMediaPlayer() {
        return null;
    }

    public Object getVideoView() {
        return null;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * The default drops the callback, so a page that doesn't override it sends no events.
     */
    public void setPlayerCallback(PlayerCallBack callBack) {
    }

    public void playerIsSmall(boolean isSmall, ViewGroup viewGroup) {
    }

    /**
     * 0 自动 1 全屏 2 21:9 3 4:3
     */
    public void setPlayerScreen(int screen) {
    }

    public void setScreenNomral() {
    }

    public void setPlayerDecode(int decode) {
    }

    public void setStartSeek(long startSeek) {
    }

    public void setVideoDisc(long vid, long sid, String vname, int videoKind, String videotype, int category, String chId, String fid, String youkuVideoCode, int playType) {
    }

    public void setHasNewDisc(boolean hasNewDisc) {
    }

    public long getVidDisc() {
        return 0;
    }

    public void setErrorLogCatch(String errorCode, String errorMsg) {
    }

    public void cleanYouKuPlayer() {
    }

    public void closeAdView() {
    }

    /**
     * The activity's one-minute tick arrives with both arguments null.
     */
    public void onTimeNetReceive(Context context, Intent intent) {
    }

    public void onActivityDestroy() {
    }
}
