/*
 * Wraps a YoukuVideoPlayer in a player page: it loads a source, turns the player's monitor events
 * into PlayerCallBack calls and playback-log updates, and switches the display between a small
 * window and full screen. setPlayDataSource picks between a URL path and a video-id path, and the
 * id path first fetches an access token over HttpRequest before handing the play item to the
 * player. The anonymous PlayerMonitor shares page fields with the public methods: isPlaying,
 * useteaforyouku, bufpause and ispre, plus logTools, which reLogCatch rebuilds for each new source
 * and which is set to null on completion, error or destroy. Full-screen and small-window changes
 * run as MHandler messages 1 and 2. Teardown runs pause, stop, reset and release in that order;
 * after it the null-guarded methods do nothing until initPlayer runs again.
 */
package cn.braletor.ott.lib.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.player.bean.YoukuErrorBean;
import cn.braletor.ott.lib.player.bean.YoukuTokenBean;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CLinearLayout;

import com.alibaba.fastjson.JSON;
import com.youku.player.PlayerMonitor;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.manager.VideoSourceType;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.error.IMediaError;

import java.util.List;

import net.wequick.small.Small;

public class YouKuPlayerPage extends BasePlayerPage {
    private static final String TAG = "LOG_PLAYER";
    /**
     * Set by onPrepared and cleared by onComplete, so one preparation yields at most one
     * completion report; a second onComplete without a new onPrepared is ignored.
     */
    public boolean ispre = false;
    /**
     * Registered with the player in initPlayer; its callbacks read and write the page fields
     * declared below it.
     */
    private final PlayerMonitor mPlayerMonitor = new PlayerMonitor() {
        public void onPlayItemIndex(int index) {

        }

        public void onAdRemainTime(int remainTime) {
        }

        public void onPreparing() {
        }

        // Reapplies the saved screen type when full screen, otherwise forces dimension mode 0. It
        // then starts playback, records duration in the log, and sends isprepared followed by
        // ffStart.
        public void onPrepared() {
            ispre = true;
            if (mYoukuVideoPlayer != null) {
                if (isPlayerFull) {
                    setPlayerScreen(screenType);
                } else {
                    mYoukuVideoPlayer.setDimensionMode(0);

                }
            }
            // The flag is true only when the player is both in playback state and playing an
            // advert; any other combination clears it. onPlay and onAdvertPlay apply the same
            // rule.
            if (mYoukuVideoPlayer.isPlaybackState() && mYoukuVideoPlayer.isAdvertInPlayback()) {
                useteaforyouku = true;
            } else {
                useteaforyouku = false;
            }
            // start() returns without playing while need2pauseForAct is set, but the log and
            // callbacks below still run.
            start();
            if (logTools != null) {
                logTools.setStartBufferTime();
                logTools.setPlayerDuration(getDuration());
            }
            if (callBack != null) {
                callBack.isprepared();
                callBack.ffStart();
            }

        }

        // The isPlaying field set here is what isPlaying() returns, rather than a value queried
        // from the player. Status "2" is also the status seekTo sets and the fallback that
        // buffering-end restores.
        public void onPlay() {
            Lg.d(TAG, "onplay");
            isPlaying = true;
            if (logTools != null) {
                logTools.setPlayStatus("2");
            }
            if (mYoukuVideoPlayer.isPlaybackState() && mYoukuVideoPlayer.isAdvertInPlayback()) {
                useteaforyouku = true;
            } else {
                useteaforyouku = false;
            }
        }

        // Status "3" here is saved as lastStatus if buffering starts while paused, and
        // buffering-end then restores it.
        public void onPause() {
            isPlaying = false;
            if (logTools != null) {
                logTools.setPlayStatus("3");
            }
        }

        public void onStop() {
            isPlaying = false;


        }

        // Runs only when a callback is set. It groups the player's error codes into five pairs of
        // user-facing messages, and unlisted codes fall to the default pair. Each second line ends
        // with the error's extra value in parentheses. The pair is serialized to JSON with
        // fastjson and passed along with the raw code and 0x0003. For example, code 200029201
        // produces the network-settings message.
        public void onError(IMediaError iMediaError) {

            if (callBack != null) {
                YoukuErrorBean errorBean = new YoukuErrorBean();
                switch (iMediaError.getCode()) {
                    case 100000100:
                    case 100002002:
                    case 101000110:
                    case 101001010:
                    case 110000100:
                    case 111000038:
                    case 220001000:
                    case 220001001:
                    case 220001002:
                    case 220001003:
                    case 220001100:
                    case 220001200:
                    case 220001300:
                    case 220001400:
                    case 231010000:
                    case 231010001:
                    case 231010002:
                    case 231010003:
                    case 231020000:
                    case 231030000:
                    case 231040000:
                    case 231050000:
                    case 231060000:
                    case 231060001:
                    case 231060002:
                    case 231060003:
                    case 231060004:
                    case 231060005:
                    case 231060006:
                    case 231080005:
                    case 231080006:
                    case 231090000:
                        errorBean.setDesc1("您的设备在打盹儿");
                        errorBean.setDesc2("赶快重启叫醒它！(" + iMediaError.getExtra() + ")");
                        break;
                    case 100000001:
                    case 100000300:
                    case 101001004:
                    case 111000007:
                    case 111001004:
                    case 200020101:
                    case 200020103:
                    case 200025001:
                    case 200026001:
                    case 200026003:
                    case 200026004:
                    case 200028001:
                    case 200029102:
                    case 200029104:
                    case 200029105:
                    case 200029106:
                    case 200029107:
                    case 200029108:
                    case 200029203:
                    case 200029204:
                    case 200029300:
                    case 200029301:
                    case 200029302:
                    case 200029303:
                    case 200029402:
                    case 200029403:
                    case 200029404:
                    case 200029405:
                    case 200029406:
                    case 200029407:
                    case 200029903:
                    case 200029907:
                    case 200029909:
                    case 200029910:
                    case 200029911:
                    case 200029912:
                    case 200029913:
                    case 201005001:
                    case 201006001:
                    case 201006003:
                    case 201006004:
                    case 201010000:
                    case 201010001:
                        errorBean.setDesc1("服务器开小差啦~");
                        errorBean.setDesc2("请稍后重试或联系客服小姐姐！(" + iMediaError.getExtra() + ")");
                        break;
                    // These two codes have no statements of their own, so they fall through and
                    // share the message pair of the group below.
                    case 200029100:
                    case 200029101:

                    case 120000001:
                    case 120000002:
                    case 120000004:
                    case 120000008:
                    case 120000256:
                    case 120000512:
                    case 120001024:
                    case 100000400:
                    case 100000500:
                    case 100000600:
                    case 100000700:
                    case 110000001:
                        errorBean.setDesc1("哎呀，出错啦！");
                        errorBean.setDesc2("请重启设备或联系客服小姐姐！(" + iMediaError.getExtra() + ")");
                        break;
                    case 101001007:
                    case 201001000:
                    case 201001001:
                    case 201001002:
                    case 201001003:
                    case 201001004:
                    case 201002001:
                    case 201002002:
                    case 201002003:
                    case 201002004:
                    case 201002005:
                    case 201003001:
                    case 201003002:
                    case 201003003:
                    case 201003004:
                    case 201003005:
                    case 201003006:
                    case 201003007:
                    case 201003008:
                    case 201003009:
                    case 201004001:
                    case 201004002:
                    case 201004003:
                    case 201004004:
                    case 201004005:
                    case 201004006:
                    case 201004007:
                    case 231080001:
                    case 231080002:
                    case 231080003:
                    case 231080004:
                        errorBean.setDesc1("您观看的节目迷路了");
                        errorBean.setDesc2("请稍后重试！(" + iMediaError.getExtra() + ")");
                        break;
                    case 200029200:
                    case 200029201:
                    case 200029202:
                        errorBean.setDesc1("您的网络连接出错了");
                        errorBean.setDesc2("请检查网络设置后重试！(" + iMediaError.getExtra() + ")");
                        break;
                    default:
                        errorBean.setDesc1("哎呀，出错啦！");
                        errorBean.setDesc2("请重启应用或联系客服小姐姐！(" + iMediaError.getExtra() + ")");
                        break;
                }
                callBack.error(iMediaError.getCode(), 0x0003, JSON.toJSONString(errorBean));
            }

        }

        public void onStartLoading() {
            Lg.d(TAG, "onStartLoading");
        }

        public void onLoadSuccess() {
            Lg.d(TAG, "onLoadSuccess");
        }

        // Each branch updates the log counters only if more than 100 ms have passed since the last
        // logged event of the same kind. For example, starts at 1000 ms and 1050 ms log only once,
        // because 50 is not above 100. The callback fires every time either way.
        public void onBuffering(int state, boolean flag, int extra) {
            Lg.d(TAG, "buff");
            // 0: 开始缓冲 2: 缓冲结束
            if (state == 0) {
                Lg.d(TAG, "BUFFERING_START");
                // Read by onTimeNetReceive to split a loading segment around each log write.
                bufpause = true;
                long cc = System.currentTimeMillis();
                if (cc - cctime2 > 100) {
                    if (logTools != null) {
                        logTools.playerLoadingNum_start_B();
                        logTools.playerLoadingNum_start_A();
                        // The timestamp moves only when logging actually happened, so while
                        // logTools is null the throttle window never advances.
                        cctime2 = cc;
                        // Saves the status in effect before buffering so the end branch can
                        // restore it after overwriting it with "4".
                        lastStatus = logTools.getPlayStatus();
                        logTools.setPlayStatus("4");
                    }
                }
                if (callBack != null) {
                    callBack.bufStart();
                }
            } else if (state == 2) {
                Lg.d(TAG, "BUFFERING_end");
                bufpause = false;
                long cc = System.currentTimeMillis();
                if (cc - cctime > 100) {
                    if (logTools != null) {
                        logTools.playerLoadingTime_end_B();
                        logTools.playerLoadingTime_end_A();
                        cctime = cc;
                        // If nothing was saved, or the saved status is empty, "2" is restored
                        // instead.
                        if (TextUtils.isEmpty(lastStatus)) {
                            logTools.setPlayStatus("2");
                        } else {
                            logTools.setPlayStatus(lastStatus);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.bufEnd();
                }
            }
        }


        public void onSeekComplete() {
            Lg.d(TAG, "onSeekComplete");
        }

        // Acts only after a matching onPrepared and only when youkuCon is 2. It flushes the log at
        // the final position and drops it before reporting completion.
        public void onComplete() {
            if (ispre) {
                ispre = false;
                if (youkuCon == 2) {
                    if (logTools != null) {
                        logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
                        logTools.setPlayerCurrentPosition(getCurrentPosition());
                        logTools.stopCatch();
                        logTools = null;
                    }

                    // The choice depends on the type last delivered to onVideoType. A non-normal
                    // video stores url in pay_com_url, so a later setPlayDataSource with that same
                    // url is ignored until a different url arrives.
                    if (mVideoPlayType == VideoPlayType.VIDEO_NORMAL) {
                        if (callBack != null)
                            callBack.completion();
                    } else {
                        if (callBack != null) {
                            pay_com_url = url;
                            callBack.youku_try_completion();
                        }
                    }
                }
            }

        }

        public void onProgressUpdated(int current, int duration, int extra) {
        }


        public void onSkipTail(int position) {

        }

        public void onSkipHeader(int position) {

        }

        public void onPlayOver(PlayItemBuilder playItem) {

        }

        public void onShowPauseAdvert() {

        }

        public void onDismissPauseAdvert() {

        }

        // Re-runs the current layout (message 1 for full screen, 2 for small) 100 ms after a
        // definition change.
        public void onDefinitionChanged(int definition) {
            if (isPlayerFull) {
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                handler.sendEmptyMessageDelayed(2, 100);
            }

        }

        public void onBufferingSize(int downBUf) {
            if (callBack != null) {
                callBack.bufUpdate(downBUf);
            }
        }

        public void onMidAdvertWillPlay() {
        }

        // Stored so that onComplete can choose between the completion and youku_try_completion
        // callbacks.
        public void onVideoType(VideoPlayType videoPlayType) {
            mVideoPlayType = videoPlayType;
            if (videoPlayType == VideoPlayType.VIDEO_NORMAL) {
                Lg.e("video_type", "VIDEO_NORMAL");
            } else if (videoPlayType == VideoPlayType.VIDEO_CANNOT_TRY) {
                Lg.e("video_type", "VIDEO_CANNOT_TRY");
            } else if (videoPlayType == VideoPlayType.VIDEO_TRY) {
                Lg.e("video_type", "VIDEO_TRY");
            }
        }

        // Only AD_SHOW_START sets the advert flag, sends ffStart and switches to dimension mode 1;
        // every other AdvertShow value just clears the flag.
        public void onAdvertPlay(AdvertType advertType, AdvertShow advertShow) {
            if (advertShow == AdvertShow.AD_SHOW_START) {
                useteaforyouku = true;
                if (callBack != null) {
                    callBack.ffStart();
                }
                if (mYoukuVideoPlayer != null) {
                    mYoukuVideoPlayer.setDimensionMode(1);
                }
            } else {
                useteaforyouku = false;
            }

        }

        public void onLanguageChanged(int language_code) {

        }
    };
    private View contextView;
    private VideoPlayType mVideoPlayType = VideoPlayType.VIDEO_NORMAL;
    private boolean isPlaying = false;
    private YoukuVideoPlayer mYoukuVideoPlayer;
    /**
     * Last source given to setPlayDataSource or changePlayDataSource; copied into pay_com_url when
     * a non-normal video completes.
     */
    private String url = "";
    /**
     * Holds the source whose non-normal playback completed. setPlayDataSource skips any url equal
     * to it and clears it for any other url.
     */
    private String pay_com_url = "";
    private boolean isPlayerFull = false;
    private YoukuScreenView mYoukuScreenView;
    private MHandler handler;
    /**
     * A pending start position, applied only by initPlayDataByVid and cleared there so it applies
     * once. The URL path always starts at 0.
     */
    private boolean isStartWithSeek = false;
    private long startSeek;
    /**
     * Stays -1 until setPlayerScreen receives 0 to 3. setPlayerScreen(-1) does nothing, so
     * full-screen layout before any choice keeps the current dimension mode.
     */
    private int screenType = -1;
    private PlayerLogCatchTools logTools;
    private IntentFilter filter;
    private int decodeType = 0;
    private Context context;
    private CLinearLayout content_lay;
    private PlayerCallBack callBack;
    private boolean bufpause = false;
    /**
     * Last logged buffering-end (cctime) and buffering-start (cctime2) times in milliseconds, kept
     * apart so a start and an end close together are both logged.
     */
    private long cctime, cctime2;
    private String lastStatus;
    /**
     * Marks metadata from setVideoDisc that has not yet been copied into a log; getVideoDisc
     * consumes it.
     */
    private boolean hasNewDisc = false;
    private long vid;
    private long sid;
    private String vname;
    private int videoKind;
    private int category;
    private String chId;
    private String fid;
    private String youkuVideoCode;
    private String videotype;
    private int playType;
    private boolean isNetConn = true;
    private boolean error_net = false;
    /**
     * Container for full screen given by playerIsSmall; when null, MHandler falls back to
     * content_lay.
     */
    private ViewGroup act_view;

    /**
     * Handler() with no arguments binds to the constructing thread's Looper, so posted
     * setDataSource calls and layout messages run there. The player is not built inside the layout
     * editor.
     */
    public YouKuPlayerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Lg.d(TAG, "YouKuPlayerPage");
        handler = new MHandler();
        contextView = inflate(context, R.layout.youku_frag_lay, this);
        this.context = context;
        content_lay = contextView.findViewById(R.id.youku_content_lay);

        if (!isInEditMode()) {
            initPlayer();
        }

    }


    /**
     * The log is flushed first because getCurrentPosition returns 0 once release has set the
     * player to null.
     */
    @Override
    public void onActivityDestroy() {
        if (logTools != null) {
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
            logTools.setPlayerCurrentPosition(getCurrentPosition());
            logTools.stopCatch();
            logTools = null;

        }
        destoryPlayer();

    }

    /**
     * Order matters: release sets the player to null, so the steps after it would do nothing.
     */
    public void destoryPlayer() {
        pause();
        stop();
        reset();
        release();
    }

    /**
     * Builds a fresh player on the application context obtained through Small. It sets preferred
     * definition 4, turns header and tail skipping off, keeps the screen on and starts in
     * dimension mode 2. cleanYouKuPlayer calls it again after release to rebuild.
     */
    public void initPlayer() {
        mYoukuScreenView = contextView.findViewById(R.id.youku_view);
        mYoukuVideoPlayer = new YoukuVideoPlayer(Small.getContext().getApplicationContext());
        mYoukuVideoPlayer.setScreenView(mYoukuScreenView);
        mYoukuVideoPlayer.setPlayerMonitor(mPlayerMonitor);
        mYoukuVideoPlayer.setPreferDefinition(4);
        mYoukuVideoPlayer.setNeedSkipHeader(false);
        mYoukuVideoPlayer.setNeedSkipTail(false);
        mYoukuVideoPlayer.setOnScreenKeep(true);
        mYoukuVideoPlayer.setDimensionMode(2);

    }

    @Override
    public YoukuVideoPlayer getVideoView() {

        return mYoukuVideoPlayer;
    }


    /**
     * Only the video-id path uses this. A later setPlayDataSource overwrites it with its own
     * startSeek argument.
     */
    @Override
    public void setStartSeek(long position) {
        this.startSeek = position;
        isStartWithSeek = true;

    }

    /**
     * An empty url does nothing beyond clearing pay_com_url. A url equal to pay_com_url does
     * nothing at all.
     */
    @Override
    public void setPlayDataSource(String url, long startSeek) {
        Lg.d(TAG, "youku_page");
        //清除pay记录
        if (!pay_com_url.equals(url)) {
            pay_com_url = "";
            if (!TextUtils.isEmpty(url)) {
                // The argument replaces any earlier setStartSeek: zero or negative clears the
                // pending seek.
                if (startSeek > 0) {
                    isStartWithSeek = true;
                    this.startSeek = startSeek;
                } else {
                    isStartWithSeek = false;
                    this.startSeek = 0;
                }
                Lg.d(TAG, url);
                this.url = url;

                // Only the exact prefix "http:" selects the URL path; any other string, including
                // one starting with "https:", is treated as a video id.
                if (this.url.startsWith("http:")) {
                    initPlayDataByURI(url);

                } else {
                    initPlayDataByVid(url);

                }
                // Starts a new log for this source, then copies any pending metadata from
                // setVideoDisc into it, so setVideoDisc must be called before this for the
                // metadata to attach.
                reLogCatch();
                getVideoDisc();
                if (logTools != null) {
                    logTools.setPlayerUrl(url);
                }

            }
        }
    }

    @Override
    public String getPlayDataSource() {
        return null;
    }

    @Override
    public void setPlayDataSourceForTea(String url) {

    }

    /**
     * Unlike setPlayDataSource, this skips the pay_com_url check and the log restart, and always
     * takes the video-id path.
     */
    public void changePlayDataSource(String url) {
        Lg.d(TAG, url);
        this.url = url;
        initPlayDataByVid(url);
    }

    /**
     * Stops current playback, builds the play item, and then requests a token. setDataSource is
     * posted in both the success and the error case, so the item plays with either the fetched
     * token or an empty one.
     */
    private void initPlayDataByVid(final String videoId) {
        pause();
        stop();
        if (mYoukuVideoPlayer != null) {
            final PlayItemBuilder builder = new PlayItemBuilder(videoId);
            // The pending seek is cleared once copied, so a later load without a new seek starts
            // from the beginning.
            if (isStartWithSeek) {
                builder.setStartPosition((int) startSeek);
                isStartWithSeek = false;
            }
            builder.setAdStartPosition(0);
            HttpRequest.getInstance().excute("getYouKuToken", new Object[]{1, BaseUrl.utermUrl, new HttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        YoukuTokenBean bean = JSON.parseObject(result, YoukuTokenBean.class);
                        // A token is set only when the code is the string "200", and it is empty
                        // if data is null. A parse exception skips the token call, but the post
                        // below still runs.
                        if (bean != null && "200".equals(bean.getCode())) {
                            mYoukuVideoPlayer.setUserCookieAccessTokenWithClientID(bean.getData() == null ? "" : bean.getData().getAccess_token(), "YOUR_YOUKU_CLIENT_ID");
                        }else {
                            mYoukuVideoPlayer.setUserCookieAccessTokenWithClientID("", "YOUR_YOUKU_CLIENT_ID");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posting moves setDataSource onto the handler's thread whichever thread the
                    // listener runs on. The inner null check covers a release that happens before
                    // the response arrives.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mYoukuVideoPlayer != null) {
                                mYoukuVideoPlayer.setDataSource(builder);

                            }
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    if (mYoukuVideoPlayer != null) {
                        mYoukuVideoPlayer.setUserCookieAccessTokenWithClientID("", "YOUR_YOUKU_CLIENT_ID");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mYoukuVideoPlayer != null) {
                                mYoukuVideoPlayer.setDataSource(builder);

                            }
                        }
                    });
                }
            }});
        }
    }

    /**
     * Plays a network URL directly from position 0, with no token request and ignoring any pending
     * seek.
     */
    private void initPlayDataByURI(final String url) {
        pause();
        stop();
        if (mYoukuVideoPlayer != null) {
            final PlayItemBuilder builder = new PlayItemBuilder(url, false, VideoSourceType.VIDEO_TYPE_NET);
            builder.setStartPosition(0);
            mYoukuVideoPlayer.setDataSource(builder);
        }
    }

    @Override
    public void closeAdView() {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        // The advert is closed only when the player reports both that it can be closed and that it
        // is a true-view advert.
        if (mYoukuVideoPlayer.canCloseTrueViewAdvert() && mYoukuVideoPlayer.isTrueViewAdvert()) {
            mYoukuVideoPlayer.closeTrueViewAdvert();
        }
    }

    /**
     * Stores the container and mode, then queues message 2 or 1 with no delay. The layout change
     * therefore runs from the handler queue after this call returns.
     */
    @Override
    public void playerIsSmall(boolean isSmall, ViewGroup viewGroup) {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        this.act_view = viewGroup;
        this.isPlayerFull = !isSmall;
        if (isSmall) {
            handler.sendEmptyMessageDelayed(2, 0);
        } else {
            handler.sendEmptyMessageDelayed(1, 0);
        }

    }


    public void setPreferDefinition(int definition) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setPreferDefinition(definition);
        }
    }

    public void changeDefinition(int definition) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.changeDefinition(definition);
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getCurrentDefinition() {
        if (mYoukuVideoPlayer != null) {
            return mYoukuVideoPlayer.getCurrentDefinition();
        }
        return 0;
    }

    /**
     * Returns null when no player exists.
     */
    public List<Integer> getSupportDefinitions() {
        if (mYoukuVideoPlayer != null) {
            return mYoukuVideoPlayer.getSupportDefinitions();
        }
        return null;
    }

    public void setNeedSkipHeader(boolean needSkipHeader) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setNeedSkipHeader(needSkipHeader);
        }
    }

    public void setNeedSkipTail(boolean needSkipTail) {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setNeedSkipTail(needSkipTail);
        }
    }

    public int getScreenType() {
        return screenType;
    }

    /**
     * Only types 0 to 3 are accepted, and each maps to the same dimension mode number. Any other
     * value leaves both screenType and the player unchanged.
     */
    @Override
    public void setPlayerScreen(int type) {
        if (mYoukuVideoPlayer != null) {
            if (type == 1) {
                screenType = 1;
                mYoukuVideoPlayer.setDimensionMode(1);
            } else if (type == 2) {
                screenType = 2;
                mYoukuVideoPlayer.setDimensionMode(2);
            } else if (type == 3) {
                screenType = 3;
                mYoukuVideoPlayer.setDimensionMode(3);
            } else if (type == 0) {
                screenType = 0;
                mYoukuVideoPlayer.setDimensionMode(0);
            }
        }
    }

    @Override
    public void setScreenNomral() {
        // Reapplies the saved type; it does nothing while screenType is still -1.
        setPlayerScreen(screenType);
    }

    //错误日志记录完直接置null
    @Override
    public void setErrorLogCatch(String eCode, String eMsg) {
        //播放出错，记录状态并停止
        if (logTools != null) {
            logTools.setPlayerError(eCode, eMsg);
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
            logTools.setPlayerCurrentPosition(getCurrentPosition());
            logTools.stopCatch();
            logTools = null;
        }
    }


    @Override
    public void setPlayerDecode(int isMediaCodec) {

    }

    @Override
    public void setPlayerCallback(PlayerCallBack callback) {
        this.callBack = callback;
    }

    @Override
    public void start() {
        Lg.d(TAG, "start");
        if (mYoukuVideoPlayer == null) {
            return;
        }
        // need2pauseForAct blocks both play and the start callback.
        if (need2pauseForAct) return;
        mYoukuVideoPlayer.play();
        if (callBack != null) {
            callBack.start();
        }
    }

    @Override
    public void pause() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.pause();
            if (callBack != null) {
                callBack.pause();
            }
        }
    }

    /**
     * Snapshots the log before the seek and after it. The msec value is narrowed to int, so values
     * above Integer.MAX_VALUE wrap.
     */
    @Override
    public void seekTo(long msec) {

        if (logTools != null) {
            //存储前一分钟数据
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
            //跳转更改状态前一秒
            logTools.setPlayStatus("2");
        }
        if (mYoukuVideoPlayer != null) {

            mYoukuVideoPlayer.seekTo((int) msec);
            if (logTools != null) {
                //存储跳完后一秒数据
                logTools.realAfterSeek(msec);
            }

        }
    }

    @Override
    public void stop() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.stop();
            if (callBack != null) {
                callBack.stop();
            }
        }
    }

    /**
     * Leaves full screen and sends bufEnd, so a buffering start reported earlier gets a matching
     * end.
     */
    @Override
    public void reset() {
        if (mYoukuVideoPlayer != null) {
            Lg.d(TAG, "reset");
            mYoukuVideoPlayer.unFullScreen();
            if (callBack != null) {
                callBack.bufEnd();
            }
        }
    }

    @Override
    public void release() {
        if (mYoukuVideoPlayer != null) {
            Lg.d(TAG, "relesae");
            // Setting the field to null turns later null-guarded calls into no-ops and makes
            // position and duration read as 0.
            mYoukuVideoPlayer.release();
            mYoukuVideoPlayer = null;
        }

    }

    @Override
    public long getCurrentPosition() {
        if (mYoukuVideoPlayer != null) {
            return mYoukuVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mYoukuVideoPlayer != null) {
            return mYoukuVideoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mYoukuVideoPlayer != null) {
            // Returns the flag kept by the monitor callbacks; after release it returns false
            // regardless of the flag.
            return isPlaying;
        }
        return false;
    }


    @Override
    public YoukuVideoPlayer getMediaPlayer() {
        if (mYoukuVideoPlayer != null) {
            return mYoukuVideoPlayer;
        }
        return null;
    }

    public void startSession(Activity act) {
        if (mYoukuVideoPlayer != null)
            mYoukuVideoPlayer.startSession(act);
    }

    public void endSession(Activity act) {
        if (mYoukuVideoPlayer != null)
            mYoukuVideoPlayer.endSession(act);
    }

    /**
     * Creates a log without calling startCatch; reLogCatch is the path that starts catching.
     */
    public void initLogCatch() {
        logTools = new PlayerLogCatchTools(context);
    }

    /**
     * Any existing log is flushed with the current position before being replaced, so each source
     * gets its own started log.
     */
    public void reLogCatch() {
        if (logTools != null) {
            logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
            logTools.setPlayerCurrentPosition(getCurrentPosition());
            logTools.stopCatch();
            logTools = null;
            logTools = new PlayerLogCatchTools(context);
            logTools.startCatch();

        } else {
            logTools = new PlayerLogCatchTools(context);
            logTools.startCatch();
        }

    }


    /**
     * what 1 goes full screen in act_view or content_lay at 1920x1080 converted by DisplayUtils,
     * then reapplies screenType. what 2 returns to mode 0 and leaves full screen. what 3 and 4 set
     * mode 0 and show the screen view. Exceptions in 1 and 2 are printed and swallowed.
     */
    private class MHandler extends Handler {


        // 1: 全屏 2: 小窗
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (mYoukuVideoPlayer != null) {
                            if (act_view != null) {
                                mYoukuVideoPlayer.fullScreen(act_view, DisplayUtils.getPxOnHDpi(1920), DisplayUtils.getPxOnHDpi(1080));
                            } else {
                                mYoukuVideoPlayer.fullScreen(content_lay, DisplayUtils.getPxOnHDpi(1920), DisplayUtils.getPxOnHDpi(1080));
                            }
                            setPlayerScreen(screenType);
                            mYoukuScreenView.setFocusable(false);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    try {
                        if (mYoukuVideoPlayer != null) {
                            mYoukuVideoPlayer.setDimensionMode(0);
                            mYoukuVideoPlayer.unFullScreen();
                            mYoukuScreenView.setFocusable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    mYoukuVideoPlayer.setDimensionMode(0);

                    break;
                case 4:
                    mYoukuScreenView.setVisibility(VISIBLE);
                    break;

            }
        }
    }


    /**
     * Only stores values and marks them pending; they reach the log on the next setPlayDataSource
     * through getVideoDisc.
     */
    @Override
    public void setVideoDisc(long vid, long sid, String vname, int videoKind, String videotype, int category, String chId, String fid, String youkuVideoCode,int playType) {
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
        this.playType=playType;
    }

    @Override
    public void setHasNewDisc(boolean hasNewDisc) {
        this.hasNewDisc = hasNewDisc;
    }

    /**
     * Copies pending metadata once and clears the flag, so a second call without new metadata does
     * nothing. sid is narrowed to int.
     */
    private void getVideoDisc() {
        if (logTools != null && hasNewDisc) {
            hasNewDisc = false;
            logTools.setPlayerVid(vid);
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
     * Falls back to parsing chId when vid is zero or negative; for example, vid 0 with chId "123"
     * returns 123. A null or non-numeric chId makes Long.parseLong throw.
     */
    @Override
    public long getVidDisc() {
        return (vid<=0)?Long.parseLong(chId):vid;
    }

    /**
     * Stops and releases without reset, then builds a new player. Callers must load a source
     * again, since the new player starts empty.
     */
    @Override
    public void cleanYouKuPlayer() {
        stop();
        release();
        initPlayer();
    }

    @Override
    public int getVideoWidth() {

        // Reports the screen view's laid-out size rather than the stream's resolution, so it reads
        // 0 before layout.
        return mYoukuScreenView == null ? 0 : mYoukuScreenView.getWidth();

    }

    @Override
    public int getVideoHeight() {
        return mYoukuScreenView == null ? 0 : mYoukuScreenView.getHeight();
    }

    /**
     * Acts only when both arguments are null, the case logged as the minute tick. If buffering is
     * in progress, the loading segment is closed before the log is written to the database and
     * reopened afterward, so a buffering period that spans a write is split between entries.
     */
    @Override
    public void onTimeNetReceive(Context context, Intent intent) {
        if (context == null && intent == null) {
            Lg.d(TAG, "ACTION_TIME_TICK");
            if (logTools != null && logTools.isLogStart) {
                logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
                logTools.setPlayerCurrentPosition(getCurrentPosition());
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
