/*
 * Plays one source at a time through an IMediaPlayer drawn on a SurfaceView inside content_lay,
 * turning player events into PlayerCallBack calls and PlayerLogCatchTools records.
 * setPlayDataSource opens a new log session, copies in any values stored by setVideoDisc, then
 * resets the player and prepares asynchronously. onPrepared starts playback, applies a pending
 * start seek and notifies the callback. The surface callback and initPlayer both attach the
 * display, so surface and player may appear in either order. The usetea flag, set from outside,
 * routes prepare, completion and error to the ad path, and logTools is null whenever no session is
 * open.
 */
package cn.braletor.ott.lib.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CLinearLayout;

import com.evvidor.advert.sdk.CIBNAd;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 默认播放页：plays through an IMediaPlayer on a SurfaceView in content_lay.
 * <p>Decode modes: 0 IjkMediaPlayer in software, 1 IjkMediaPlayer with MediaCodec, 2
 * AndroidMediaPlayer. While usetea is set the page plays a front ad: no log session, no
 * isprepared or completion to the callback, and the end of the ad goes to CIBNAd.</p>
 */
public class CIBNPlayerPage extends BasePlayerPage {
    private static final String TAG = "LOG_PLAYER";

    private Context context;
    private PlayerCallBack callBack;
    private CLinearLayout content_lay;
    private SurfaceView surfaceView;
    // Set once the surface exists; a player built later is attached to it at once.
    private SurfaceHolder surfaceHolder;
    /**
     * Null after release(); every method that touches it checks first, so calls after release do
     * nothing.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Any value except 1 and 2 gives software IjkMediaPlayer; e.g. 5 builds the same player as 0.
     */
    private int decodeType;
    /**
     * Kept so setPlayerDecode can reopen the same source; stays empty until a source is set.
     */
    private String url = "";

    /**
     * Play status saved when buffering starts and restored when it ends.
     */
    private String lastStatus;
    /**
     * Times of the last logged buffer end (cctime) and start (cctime2), used for the 100 ms
     * windows.
     */
    private long cctime, cctime2;
    private int screenType = 0;
    private boolean isPlayerFull = false;
    /**
     * A pending seek, used once by onPrepared and then cleared.
     */
    private boolean isStartWithSeek = false;
    private long startSeek;
    /**
     * True between buffering start and end; the minute tick reads it to split a stall.
     */
    private boolean bufpause = false;

    /**
     * Only reLogCatch creates it.
     */
    private PlayerLogCatchTools logTools;
    /**
     * Makes the values stored by setVideoDisc reach only the first session opened after it.
     */
    private boolean hasNewDisc = false;
    private long vid, sid;
    private String vname, videotype, chId, fid, youkuVideoCode;
    private int videoKind, category, playType;

    /**
     * playerType is the decode mode to start with. The player is not built in the layout editor.
     */
    public CIBNPlayerPage(Context context, AttributeSet attrs, int playerType) {
        super(context, attrs);
        Lg.d(TAG, "CIBNPlayerPage");
        this.context = context;
        this.decodeType = playerType;
        // Attaches player_frag_lay to this view, which must contain a CLinearLayout with id
        // content_lay.
        inflate(context, R.layout.player_frag_lay, this);
        content_lay = (CLinearLayout) findViewById(R.id.content_lay);

        surfaceView = new SurfaceView(context);
        // The surface may be created before or after the player, and a released player is rebuilt
        // later. So the holder is remembered and handed to whichever player exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        content_lay.addView(surfaceView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        content_lay.setFocusable(false);
        surfaceView.setFocusable(false);

        if (!isInEditMode())
            initPlayer();
    }

    /**
     * Builds a new player from decodeType, attaches the current surface if any, and registers all
     * listeners. The old player must already be released, as setPlayerDecode does. E.g. decodeType
     * 1 gives an IjkMediaPlayer with its player option mediacodec set to 1.
     */
    private void initPlayer() {
        if (decodeType == 2) {
            mediaPlayer = new AndroidMediaPlayer();
        } else {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            if (decodeType == 1) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            }
            mediaPlayer = ijkMediaPlayer;
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }

        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Ad path: no pending seek, no logging and no isprepared. usetea must already be
                // set when the ad prepares.
                if (usetea) {
                    teaPrepare = true;
                    start();
                    // Hides the loading layer for the ad.
                    if (callBack != null)
                        callBack.ffStart();
                    return;
                }
                // The callback sees start, then isprepared, then ffStart.
                start();
                videoPrepare = true;
                // E.g. setPlayDataSource(url, 30000) leaves startSeek 30000, so the player seeks
                // to 30000 ms here, right after start, and the log records the jump.
                if (isStartWithSeek) {
                    isStartWithSeek = false;
                    if (startSeek > 0) {
                        mediaPlayer.seekTo(startSeek);
                        if (logTools != null)
                            logTools.realAfterSeek(startSeek);
                    }
                }
                // The duration is read only now that the source is prepared.
                if (logTools != null) {
                    logTools.setStartBufferTime();
                    // 记录视频总时长
                    logTools.setPlayerDuration(getDuration());
                }
                if (callBack == null)
                    return;
                callBack.isprepared();
                callBack.ffStart();
            }
        });

        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // An ad that ends hands control to the ad SDK and reports no completion.
                if (usetea) {
                    endTea();
                    return;
                }
                // Only one completion is reported per prepare.
                if (videoPrepare) {
                    videoPrepare = false;
                    stopLogCatch();
                    if (callBack != null)
                        callBack.completion();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error during the ad ends it like a completion. A video error goes to the
                // callback with an empty message, and is not reported when no callback is set.
                if (usetea) {
                    endTea();
                } else if (callBack != null) {
                    callBack.error(what, extra, "");
                }
                // Handled: no completion follows the error.
                return true;
            }
        });

        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Only the buffering start and end codes are acted on; every info event is
                // reported as handled.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onBuffering(true);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    onBuffering(false);
                }
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (callBack != null)
                    callBack.bufUpdate(percent);
            }
        });
    }

    /**
     * The 100 ms windows drop repeated log counts, as in YouKuPlayerPage. The callback fires on
     * every event.
     */
    private void onBuffering(boolean start) {
        if (start) {
            Lg.d(TAG, "BUFFERING_START");
            bufpause = true;
            long cc = System.currentTimeMillis();
            // E.g. starts at 1000 and 1050 ms: the first is counted and sets cctime2, the second
            // falls inside 100 ms and is not counted, yet both fire bufStart. cctime2 moves only
            // while a session is open.
            if (cc - cctime2 > 100) {
                if (logTools != null) {
                    logTools.playerLoadingNum_start_B();
                    logTools.playerLoadingNum_start_A();
                    cctime2 = cc;
                    // The status before the stall is kept so the end can restore it; the stall
                    // itself is marked "4".
                    lastStatus = logTools.getPlayStatus();
                    logTools.setPlayStatus("4");
                }
            }
            if (callBack != null)
                callBack.bufStart();
        } else {
            Lg.d(TAG, "BUFFERING_end");
            bufpause = false;
            long cc = System.currentTimeMillis();
            if (cc - cctime > 100) {
                if (logTools != null) {
                    logTools.playerLoadingTime_end_B();
                    logTools.playerLoadingTime_end_A();
                    cctime = cc;
                    // With no saved status, the end falls back to "2", the same value start()
                    // writes.
                    if (TextUtils.isEmpty(lastStatus)) {
                        logTools.setPlayStatus("2");
                    } else {
                        logTools.setPlayStatus(lastStatus);
                    }
                }
            }
            if (callBack != null)
                callBack.bufEnd();
        }
    }

    /**
     * The ad ended or failed: the ad SDK starts the real video, which may replace this page, so
     * nothing may follow this call.
     */
    private void endTea() {
        teaPrepare = false;
        CIBNAd.getInstance(context).onCompletion();
    }

    /**
     * Drops the current source and prepares path; onPrepared starts it.
     */
    private void openVideo(String path) {
        videoPrepare = false;
        teaPrepare = false;
        bufpause = false;
        if (mediaPlayer == null)
            return;
        // reset returns a used player to its idle state, which setDataSource needs.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // Returns at once; the result arrives later in onPrepared or onError. An IOException
            // from setDataSource is only printed, so the callback hears nothing of it.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url only stops the player. Otherwise the old session is closed at the old position
     * before the new source is opened; a startSeek above 0 is applied once prepared.
     */
    @Override
    public void setPlayDataSource(String url, long startSeek) {
        Lg.d(TAG, "cibn_page");
        if (TextUtils.isEmpty(url)) {
            stop();
            return;
        }
        this.url = url;
        // A zero or negative startSeek clears any pending seek; e.g. -5 gives isStartWithSeek
        // false and startSeek 0.
        isStartWithSeek = startSeek > 0;
        this.startSeek = startSeek > 0 ? startSeek : 0;

        // The new session must exist before getVideoDisc and setPlayerUrl write into it. It must
        // also close the old one while the old position can still be read, before openVideo resets
        // the player.
        reLogCatch();
        getVideoDisc();
        if (logTools != null)
            logTools.setPlayerUrl(url);

        openVideo(url);
    }

    /**
     * Plays the front ad; any running log session is closed first.
     */
    @Override
    public void setPlayDataSourceForTea(String url) {
        Lg.d(TAG, "cibn_page_tea");
        // The ad plays with logTools null, so nothing it does is logged. usetea is not set here,
        // so the caller must set it first for the ad path to run.
        stopLogCatch();
        this.url = url;
        isStartWithSeek = false;
        openVideo(url);
    }

    @Override
    public String getPlayDataSource() {
        return null;
    }

    /**
     * Re-opens the current url on a new player; the position to resume at comes through
     * setStartSeek right after this call.
     */
    @Override
    public void setPlayerDecode(int decode) {
        decodeType = decode;
        // The session goes on; the play up to here is counted before the position is lost.
        if (logTools != null)
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
        // The old player is released before initPlayer replaces the field; the session in logTools
        // is kept.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initPlayer();
        // Without a url, the new player stays idle until the next source is set.
        if (!TextUtils.isEmpty(url))
            openVideo(url);
    }

    @Override
    public void setStartSeek(long startSeek) {
        // Unlike setPlayDataSource, any value sets the flag; onPrepared still seeks only when
        // startSeek is above 0.
        this.isStartWithSeek = true;
        this.startSeek = startSeek;
    }

    /**
     * need2pauseForAct suppresses both play and the start callback.
     */
    @Override
    public void start() {
        Lg.d(TAG, "start");
        if (mediaPlayer == null)
            return;
        if (need2pauseForAct)
            return;
        mediaPlayer.start();
        if (callBack != null)
            callBack.start();
        if (logTools != null)
            logTools.setPlayStatus("2");
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (callBack != null)
                callBack.pause();
            if (logTools != null)
                logTools.setPlayStatus("3");
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            if (callBack != null)
                callBack.stop();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null)
            mediaPlayer.reset();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field turns later calls into no-ops and makes position and duration read
            // 0.
            mediaPlayer = null;
        }
    }

    /**
     * The position is logged before the seek. Playback resumes unless it is already playing or
     * need2pauseForAct is set.
     */
    @Override
    public void seekTo(long p) {
        if (mediaPlayer != null) {
            if (logTools != null) {
                // Play up to the old position is counted before the jump, and the status is set to
                // "2" in advance.
                logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
                logTools.setPlayStatus("2");
            }
            mediaPlayer.seekTo(p);
            // Checked after the seek call; a paused player restarts here unless need2pauseForAct
            // holds it.
            if (!mediaPlayer.isPlaying() && !need2pauseForAct) {
                start();
            }
            if (logTools != null)
                logTools.realAfterSeek(p);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public Object getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public void setPlayerCallback(PlayerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void playerIsSmall(boolean small, ViewGroup contentView) {
        // Only records the size; the box changes at the next setPlayerScreen call.
        isPlayerFull = !small;
    }

    /**
     * 0 自动 1 全屏 2 21:9 3 4:3, sized as in RealPlayerPage: call playerIsSmall first.
     */
    @Override
    public void setPlayerScreen(int screen) {
        // Without a player nothing changes, and a screen value outside 0 to 3 changes nothing
        // either.
        if (mediaPlayer != null) {
            int screenWidth;
            int screenHeight;
            if (isPlayerFull) {
                // Both sizes scale by width, so the box keeps the 16:9 design ratio on any screen.
                screenWidth = DisplayUtils.getPxOnHDpi(1920);
                screenHeight = DisplayUtils.getPxOnHDpi(1080);
            } else {
                screenWidth = DisplayUtils.getPxOnHDpi(911);
                screenHeight = DisplayUtils.getPxOnHDpi(495);
            }

            // The cast requires content_lay to sit in a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_lay
                    .getLayoutParams();
            if (screen == 1) {
                screenType = 1;
                layoutParams.height = screenHeight;
                layoutParams.width = screenWidth;
                content_lay.setLayoutParams(layoutParams);
            } else if (screen == 2) {
                screenType = 2;
                // E.g. full screen at 1920 wide: 1920 * 21 / 50 = 806, so the box is 1920x806.
                layoutParams.height = screenWidth * 21 / 50;
                layoutParams.width = screenWidth;
                content_lay.setLayoutParams(layoutParams);
            } else if (screen == 3) {
                screenType = 3;
                layoutParams.height = screenHeight;
                // E.g. small box on a 1920-wide screen: height 495, width 495 * 4 / 3 = 660. Only
                // this mode changes gravity.
                layoutParams.width = screenHeight * 4 / 3;
                layoutParams.gravity = android.view.Gravity.LEFT;
                content_lay.setGravity(android.view.Gravity.LEFT);
                content_lay.setLayoutParams(layoutParams);
            } else if (screen == 0) {
                screenType = 0;
                layoutParams.height = screenHeight;
                layoutParams.width = screenWidth;
                content_lay.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Records the position of the running session before stopping it, then always leaves a new
     * started catcher.
     */
    public void reLogCatch() {
        stopLogCatch();
        logTools = new PlayerLogCatchTools(context);
        logTools.startCatch();
    }

    /**
     * Closes the running session at the current position; logging stays off until the next
     * setPlayDataSource.
     */
    private void stopLogCatch() {
        if (logTools != null) {
            // The position is read here, so this must run before the player is reset or released.
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
            logTools.setPlayerCurrentPosition(getCurrentPosition());
            logTools.stopCatch();
            logTools = null;
        }
    }

    /**
     * Only stores the values; they reach the log at the next setPlayDataSource.
     */
    @Override
    public void setVideoDisc(long vid, long sid, String vname, int videoKind, String videotype, int category, String chId, String fid, String youkuVideoCode, int playType) {
        hasNewDisc = true;
        this.vid = vid;
        this.sid = sid;
        this.vname = vname;
        this.videoKind = videoKind;
        this.category = category;
        this.chId = chId;
        this.fid = fid;
        this.youkuVideoCode = youkuVideoCode;
        this.videotype = videotype;
        this.playType = playType;
    }

    @Override
    public void setHasNewDisc(boolean hasNewDisc) {
        this.hasNewDisc = hasNewDisc;
    }

    private void getVideoDisc() {
        // Runs only once per setVideoDisc. A second source with no new setVideoDisc call gets a
        // session without these values.
        if (logTools != null && hasNewDisc) {
            hasNewDisc = false;
            logTools.setPlayerVid(vid);
            // sid is cast to int, so values outside int range are truncated.
            logTools.setPlayerSid((int) sid);
            logTools.setPlayerVideoName(vname);
            logTools.setVideoKind(videoKind);
            logTools.setCategory(category);
            logTools.setChId(chId);
            logTools.setFid(fid);
            logTools.setYoukuVideoCode(youkuVideoCode);
            logTools.setVideoType(videotype);
            logTools.setPlayType(playType);
        }
    }

    /**
     * Falls back to chId when vid is zero or less, as YouKuPlayerPage does.
     */
    @Override
    public long getVidDisc() {
        // E.g. vid 0 and chId "15" give 15; a positive vid is returned as is.
        return (vid <= 0) ? Long.parseLong(chId) : vid;
    }

    @Override
    public void setErrorLogCatch(String errorCode, String errorMsg) {
        // Without an open session the error is not recorded; with one, it is recorded and the
        // session closes.
        if (logTools != null) {
            logTools.setPlayerError(errorCode, errorMsg);
            stopLogCatch();
        }
    }

    /**
     * Log the position before releasing the player, because getCurrentPosition returns 0 once
     * the player is gone.
     */
    @Override
    public void onActivityDestroy() {
        stopLogCatch();
        release();
    }

    @Override
    public void onTimeNetReceive(Context context, Intent intent) {
        // only the periodic tick, which is delivered without context and intent
        if (context == null && intent == null) {
            Lg.d(TAG, "ACTION_TIME_TICK");
            // Every minute, an open session writes one row holding the play up to the current
            // position.
            if (logTools != null && logTools.isLogStart) {
                logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
                logTools.setPlayerCurrentPosition(getCurrentPosition());
                // A stall that spans the tick is split across the two rows.
                if (bufpause) {
                    logTools.playerLoadingTime_end_A();
                }
                logTools.writeLogToDb();
                if (bufpause) {
                    logTools.playerLoadingNum_start_A();
                }
            }
        }
    }
}
