/*
 * A remote-control video player view that wraps a BasePlayerPage and turns its playback callbacks
 * and key presses into on-screen UI: top and bottom control bars, a loading/error overlay, a
 * buffering speed readout, an episode list, a settings menu, a free-trial countdown and a pay
 * prompt. initPlayer attaches the page and installs the callback, setPlayDataSource starts a load
 * and shows the loading overlay, and callbacks and seek-bar progress ticks then hide the overlay,
 * show errors or end the trial. Shared boolean flags record which overlay is up, and key handling
 * reads them to decide what a key does. Most UI changes go through numbered MHandler messages, and
 * some of them are delayed watchdogs or self-repeating refresh loops. maxPlayer switches the pre_*
 * aliases between the full-screen and small-window view sets, so the views the overlay code
 * touches depend on the last window-size call.
 */
package cn.braletor.ott.lib.player;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.braletor.ott.bean.AdspaceBean;
import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.jni.JNIInterface;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.player.bean.AdAddDate;
import cn.braletor.ott.lib.player.bean.YoukuErrorBean;
import cn.braletor.ott.lib.player.widgets.EpisodeTvView;
import cn.braletor.ott.lib.player.widgets.LiveSeekBar;
import cn.braletor.ott.lib.player.widgets.LoadingBar;
import cn.braletor.ott.lib.player.widgets.PlayerMenuView2;
import cn.braletor.ott.lib.utils.IPv4Utils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.NetWorkUtils;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.vca.model.OnVideoLayoutListener;
import cn.braletor.ott.lib.vca.utils.GetClientIP;
import cn.braletor.ott.lib.vca.view.VideoItemFrameLayout;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;
import cn.braletor.ott.lib.wigdets.CImageView;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;
import cn.braletor.ott.lib.wigdets.CTextView;

import com.alibaba.fastjson.JSON;
import com.evvidor.advert.sdk.CIBNAd;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 播放器UI及业务逻辑处理类
 *
 */
public class NormalPlayer extends BasePlayer {


    private static final String TAG = "LOG_PLAYER";
    /**
     * inflate with this view as root returns this view, so lookups through contextView search the
     * children inflated from normal_player.
     */
    private View contextView;
    /**
     * 子view
     */
    private CLinearLayout player_lay;
    /**
     * pre_lay is not bound from the layout; maxPlayer points it at pre_lay_max or pre_lay_min, and
     * the overlay code shows and hides whichever one is current.
     */
    private CRelativeLayout top_lay,bottom_lay,pre_lay,pre_lay_max,pre_lay_min;
    private CLinearLayout pb_lay;
    private AlwaysMarqueeTextView tv_title;
    private CTextView tv_pb,tv_freetime,tv_freetime2,tv_pre_title,tv_pre_title_max,tv_pre_title_min;
    private CTextView tv_error_max1,tv_error_max2,tv_error_max3,tv_error_max4,tv_error_max5,tv_error_max6;
    private CTextView tv_error_min1,tv_error_min2,tv_error_min3;
    /**
     * tv_pre_net is an alias for the max or min speed text chosen by maxPlayer, and message 5
     * writes the speed into it.
     */
    private CTextView tv_pre_net,tv_pre_net_max,tv_pre_net_min;
    private CImageView img_state,player_pre_bg,player_pre_bg2,player_error_img,player_error_img2;
    private CTextView tv_m1;
    private CImageView m1_ico;
    /**
     * pre_loadbar is an alias set by maxPlayer to the max or min loading bar; popPreView(true)
     * starts only the current one, while the stop paths stop both real bars as well.
     */
    private LoadingBar pre_loadbar,pre_loadbar_max,pre_loadbar_min;
    /**
     * pre_msg_lay and pre_error_lay are aliases assigned together with pre_lay in maxPlayer; the
     * overlay code mostly works on the explicit max and min copies.
     */
    private CRelativeLayout pre_msg_lay,pre_msg_lay_max,pre_msg_lay_min,pre_error_lay,pre_error_lay_max,pre_error_lay_min;
    private CRelativeLayout freetime_lay,freetime_lay2;
    private CRelativeLayout pay_lay;
    private CLinearLayout pay_msg_max,pay_msg_min;
    private CImageView pay_logo;
    private LiveSeekBar seekBar;
    private EpisodeTvView episode_lay;
    private PlayerMenuView2 menuView;
    private Context context;

    /**
     * When set to 1, left/right seeking works only while freelosttime is positive, and OK posts a
     * DetailEventBean with code 4 instead of toggling playback.
     */
    private int isNeedPay = 0;//是否开启免费,0:表示关闭,1:表示开启

    /**
     * 播放控制业务相关
     */
    private boolean isLayUp = true,isMenuUp = false,isPreUp = false,isEpisodeUp=false;
    /**
     * True when the trial window given to initFreeTimeLay has a positive length; cleared when the
     * trial ends or the pay page appears, and only while it is true does trial end post message
     * 24.
     */
    private boolean freeStart = false;
    /**
     * freelosttime is milliseconds left in the trial, 0 after a reset and -1 once the trial has
     * ended; freetime_start and freetime_end bound the trial window; now_current is the last
     * progress tick; startSeek is the start offset of the current url; l_sid is the episode
     * selection; ss_tl is the last progress value counted toward hiding the overlay.
     */
    private long freelosttime,freetime_start,freetime_end,now_current,startSeek,l_sid,ss_tl = 0;
    /**
     * Delay in milliseconds that hiddenDelay uses before message 1 hides the control bars.
     */
    private final int HIDDEN_DELAY = 4000;//多少时间后自动隐藏
    /**
     * ss_ta counts progress steps of more than one second seen while the overlay is up;
     * episode_type is the style from setBottomMsgStyle, which the one-argument initEpisode passes
     * to the list.
     */
    private int ss_ta = 0,episode_type = 0;
    /**
     * Created in initView on the constructing thread, so every numbered message below runs on that
     * thread's Looper.
     */
    private MHandler handler;
    private BasePlayerPage playerPage;
    /**
     * Type 3 is handled separately in maxPlayer, ffStart and setVideoDecode.
     */
    private int playerType;
    private boolean payPageIsShow = false,isPlayerMax=false;
    /**
     * Last accepted address; starting as an empty string lets the equals check in
     * setPlayDataSource run before the first load, and message 18 replays it with startSeek.
     */
    private String url = "";
    /**
     * Cleared when vca_lay consumes a key-down, so that onKeyUp swallows the matching key-up once
     * and then sets it back.
     */
    private boolean canVcaUp=true;
    /**
     * Playback events from the page arrive here once initPlayer has installed this object with
     * setPlayerCallback.
     */
    private PlayerCallBack callBack = new PlayerCallBack() {
        @Override
        public void start() {
            // In trial mode the loading overlay is hidden one second after playback starts,
            // because the overlay-hiding progress heuristic may not run first.
            if(isNeedPay == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hiddenPreView();
                    }
                },1000);
            }
            // A freelosttime of -1 means the trial already ran out, so playback that restarts is
            // paused straight away and the overlay removed, leaving the pay page in front.
            if (isNeedPay == 1 && freelosttime == -1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerPage.pause();
                        hiddenPreView();
                    }
                }, 0);
            }
            // Message 6 sets the state icon to its playing form.
            handler.sendEmptyMessage(6);
        }

        @Override
        public void stop() {

        }

        @Override
        public void isprepared() {
            // Starts progress polling on the page's media player; its getCurrentTime ticks drive
            // the trial countdown and the overlay-hiding heuristic.
            seekBar.startProgress(playerPage.getMediaPlayer());
            // A positive trial start offset makes playback jump to the beginning of the trial
            // window once the media is prepared.
            if (isNeedPay == 1 && freetime_start > 0) {
                playerPage.seekTo(freetime_start);
            }
        }

        @Override
        public void pause() {
            // Message 7 switches the state icon to its paused form.
            handler.sendEmptyMessage(7);
        }

        @Override
        public void error(int extra,int what,String result) {
            // Picks the message for an error code, logs it on the page, clears the ad state when
            // usetea is set, fills both the max and min error texts, shows the overlay in error
            // mode and reports the code with the title; any exception in this work is only
            // printed.
            try {
                if (what == 3) {
                    // With what equal to 3, extra 32 ends the trial the same way as
                    // youku_try_completion, but also stops the page before resetting it.
                    if (extra == 32) {
                        if (freeStart) {
                            // The trial-end event and toast go out 500 ms later, and only if a
                            // trial with a positive length was running.
                            handler.sendEmptyMessageDelayed(24, 500);
                        }
                        freelosttime = -1;
                        freeStart = false;
                        handler.sendEmptyMessage(8);
                        handler.sendEmptyMessage(14);

                        if (playerPage != null) {
                            playerPage.stop();
                            playerPage.reset();
                        }
                    } else {
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("" + extra, "优酷异常");
                            // When usetea is set, teaPrepare is cleared and the ad SDK gets
                            // onCompletion, the same step every displayed-error branch takes.
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        // result is parsed as JSON. Plain text, like a null bean, falls back to
                        // generic text and shows the raw result string as the second line.
                        YoukuErrorBean youkuErrorBean = JSON.isValidObject(result) ? JSON.parseObject(result, YoukuErrorBean.class) : null;
                        if(youkuErrorBean !=null){
                            tv_error_max1.setText(youkuErrorBean.getDesc1());
                            tv_error_max2.setText(youkuErrorBean.getDesc2());
                            tv_error_max3.setText("（错误代码 " + extra + "）");
                            player_error_img.setVisibility(View.VISIBLE);
                            player_error_img2.setVisibility(View.GONE);
                            tv_error_min1.setText(youkuErrorBean.getDesc1());
                            tv_error_min2.setText(youkuErrorBean.getDesc2());
                            tv_error_min3.setText("（错误代码 " + extra + "）");
                        }else{
                            tv_error_max1.setText("播放异常，请退出重试");
                            tv_error_max2.setText(result);
                            tv_error_max3.setText("（错误代码 " + extra + "）");
                            player_error_img.setVisibility(View.VISIBLE);
                            player_error_img2.setVisibility(View.GONE);
                            tv_error_min1.setText("播放异常，请退出重试");
                            tv_error_min2.setText(result);
                            tv_error_min3.setText("（错误代码 " + extra + "）");
                        }
                        // Switches the overlay to its error layout; both max and min texts were
                        // filled first so a later window-size change still shows the same message.
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    }
                } else {
                    // Code -10000 counts as a server error only in the first second of playback;
                    // for example at position 800 it shows this message, at 1500 it falls into the
                    // ignored group below, and at exactly 1000 neither test holds, so it reaches
                    // the final generic branch.
                    if (extra == -10000 && playerPage.getCurrentPosition() < 1000) {
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("-10000", "服务器响应中断");
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        tv_error_max1.setText("服务器开小差啦~");
                        tv_error_max2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_max3.setText("（错误代码 " + extra + "）");
                        player_error_img.setVisibility(View.GONE);
                        player_error_img2.setVisibility(View.VISIBLE);
                        tv_error_min1.setText("服务器开小差啦~");
                        tv_error_min2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_min3.setText("（错误代码 " + extra + "）");
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    } else if ((extra == -10000 && playerPage.getCurrentPosition() > 1000) || extra == -38 || extra == 100
                            || extra == 805306368 || extra == -10005) {
                        // 这些错误码不做处理
                    } else if (extra == 1) {
                        // Code 1 shows the server text with the second image but logs the reason
                        // as a player failure.
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("" + extra, "播放器异常");
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        tv_error_max1.setText("服务器开小差啦~");
                        tv_error_max2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_max3.setText("（错误代码 " + extra + "）");
                        player_error_img.setVisibility(View.GONE);
                        player_error_img2.setVisibility(View.VISIBLE);
                        tv_error_min1.setText("服务器开小差啦~");
                        tv_error_min2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_min3.setText("（错误代码 " + extra + "）");
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    } else if (extra == -1003 || extra == -1004 || extra == -10102) {
                        // These three codes share the server text and are logged with the same
                        // reason as the early -10000 case.
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("" + extra, "服务器响应中断");
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        tv_error_max1.setText("服务器开小差啦~");
                        tv_error_max2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_max3.setText("（错误代码 " + extra + "）");
                        player_error_img.setVisibility(View.GONE);
                        player_error_img2.setVisibility(View.VISIBLE);
                        tv_error_min1.setText("服务器开小差啦~");
                        tv_error_min2.setText("请稍后重试或联系客服小姐姐！");
                        tv_error_min3.setText("（错误代码 " + extra + "）");
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    } else if (extra == -2) {

                        // Code -2 is the only branch outside the what-3 path that shows the first
                        // error image, with the device-restart text.
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("" + extra, "发生了一个未知错误");
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        tv_error_max1.setText("您的设备在打盹儿");
                        tv_error_max2.setText("赶快重启叫醒它！");
                        tv_error_max3.setText("（错误代码 " + extra + "）");
                        player_error_img.setVisibility(View.VISIBLE);
                        player_error_img2.setVisibility(View.GONE);
                        tv_error_min1.setText("您的设备在打盹儿");
                        tv_error_min2.setText("赶快重启叫醒它！");
                        tv_error_min3.setText("（错误代码 " + extra + "）");
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    } else {
                        // Any remaining code shows the generic text with the second image.
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("" + extra, "发生了一个未知错误");
                            if (playerPage.usetea) {
                                playerPage.teaPrepare = false;
                                CIBNAd.getInstance(context).onCompletion();
                            }
                        }
                        tv_error_max1.setText("哎呀，出错啦！");
                        tv_error_max2.setText("请重启应用或联系客服小姐姐！");
                        tv_error_max3.setText("（错误代码 " + extra + "）");
                        player_error_img.setVisibility(View.GONE);
                        player_error_img2.setVisibility(View.VISIBLE);
                        tv_error_min1.setText("哎呀，出错啦！");
                        tv_error_min2.setText("请重启应用或联系客服小姐姐！");
                        tv_error_min3.setText("（错误代码 " + extra + "）");
                        popPreView(false);
                        UmengHelper.onPlayerError(context,tv_title.getText().toString(),""+extra);
                    }
                }

            }catch (Exception e){
                // Failures while building the error display are only printed, leaving the overlay
                // in whatever state it had reached.
                e.printStackTrace();
            }
        }

        @Override
        public void bufStart() {
            // Cancels any pending stall and reload messages and arms message 17, so if buffering
            // lasts 20 seconds without bufEnd the stall error 003 appears; showPb starts the speed
            // refresh loop.
            handler.removeMessages(16);
            handler.removeMessages(17);
            handler.removeMessages(18);
            handler.sendEmptyMessageDelayed(17,20000);
            showPb();
        }

        @Override
        public void bufEnd() {
            // Buffering ended, so the stall watchdogs are dropped, message 13 hides the loading
            // overlay and the speed readout stops.
            handler.removeMessages(16);
            handler.removeMessages(17);
            handler.removeMessages(18);
            handler.sendEmptyMessage(13);
            hiddenPb();
        }

        @Override
        public void bufUpdate(int i) {

        }

        @Override
        public void currUpdate(int i) {

        }

        @Override
        public void ffStart() {
            // Drops the watchdogs and hides the overlay; only in full screen, without usetea, are
            // the control bars shown, except that type 3 with useteaforyouku hides them at once
            // without animation.
            handler.removeMessages(16);
            handler.removeMessages(17);
            handler.removeMessages(18);

            handler.sendEmptyMessage(13);
            if (isPlayerMax) {
                if (playerPage != null && playerPage.usetea == false) {
                    if (playerType == 3 && playerPage.useteaforyouku) {
                        quick_hiddenLayout();
                    } else {
                        popLayout();
                    }
                }
            }
        }

        @Override
        public void completion() {
            // Completion is reported through EventBus as a DetailEventBean with code 2.
            EventBus.getDefault().post(new DetailEventBean(2,""));
        }

        @Override
        public void loadFail() {

        }

        @Override
        public void youku_try_completion() {
            // Ends the trial: freelosttime becomes -1, which later blocks seeking and makes
            // start() pause, message 8 shows zero time left and message 14 brings up the pay page.
            if(freeStart){
                handler.sendEmptyMessageDelayed(24, 500);
            }
            freelosttime = -1;
            freeStart = false;
            handler.sendEmptyMessage(8);
            handler.sendEmptyMessage(14);
            if (playerPage != null) {
                playerPage.reset();
            }
        }

        @Override
        public void netchange(int i) {

        }
    };

    /**
     * Only the two-argument constructor inflates the layout and binds the views.
     */
    public NormalPlayer(Context context) {
        super(context);
    }

    public NormalPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextView = inflate(context, R.layout.normal_player, this);
        this.context = context;
        // In the layout editor the views are inflated but none of the binding, handler or message
        // setup runs.
        if (!this.isInEditMode()) {
            initView();
        }
    }

    /**
     * 设置播放器类型
     * @param type
     */
    @Override
    public void setPlayerType(int type){
        Lg.d(TAG, "setPlayerType()");
        playerType = type;
    }

    private void initView(){
        // The handler must exist before initVca, initSeekBar and the messages sent at the end of
        // this method.
        handler = new MHandler();
        player_lay = (CLinearLayout)contextView.findViewById(R.id.normal_player_content);
        seekBar = (LiveSeekBar) contextView.findViewById(R.id.player_seekbar);
        menuView = (PlayerMenuView2) contextView.findViewById(R.id.player_menu_view);
        top_lay = (CRelativeLayout) contextView.findViewById(R.id.normal_player_top);
        bottom_lay = (CRelativeLayout) contextView.findViewById(R.id.normal_player_bottom);
        pre_lay_max = (CRelativeLayout) contextView.findViewById(R.id.player_pre_lay);
        pre_lay_min = (CRelativeLayout) contextView.findViewById(R.id.player_pre_lay2);
        pb_lay = (CLinearLayout) contextView.findViewById(R.id.player_pb_lay);
        tv_title = (AlwaysMarqueeTextView) contextView.findViewById(R.id.normal_player_title);
        tv_pb = (CTextView) contextView.findViewById(R.id.player_pb_net_speed);
        tv_pre_net_max = (CTextView) contextView.findViewById(R.id.player_pre_net);
        tv_pre_net_min = (CTextView) contextView.findViewById(R.id.player_pre_net2);
        img_state = (CImageView) contextView.findViewById(R.id.player_state_icon);
        player_pre_bg = (CImageView) contextView.findViewById(R.id.player_pre_bg);
        player_pre_bg2 = (CImageView) contextView.findViewById(R.id.player_pre_bg2);
        player_error_img = (CImageView) contextView.findViewById(R.id.player_error_img);
        player_error_img2 = (CImageView) contextView.findViewById(R.id.player_error_img2);
        freetime_lay = (CRelativeLayout) contextView.findViewById(R.id.player_freetime_lay);
        freetime_lay2 = (CRelativeLayout) contextView.findViewById(R.id.player_freetime_lay2);
        tv_freetime = (CTextView) contextView.findViewById(R.id.player_freetime_time);
        tv_freetime2 = (CTextView) contextView.findViewById(R.id.player_freetime_time2);
        pre_loadbar_max = (LoadingBar) contextView.findViewById(R.id.player_pre_loadbar);
        pre_loadbar_min = (LoadingBar) contextView.findViewById(R.id.player_pre_loadbar2);
        pre_loadbar_max.setName("max");
        pre_loadbar_min.setName("min");
        tv_pre_title_max = (CTextView) contextView.findViewById(R.id.player_pre_title);
        tv_pre_title_min = (CTextView) contextView.findViewById(R.id.player_pre_title2);
        tv_error_max1 = (CTextView) contextView.findViewById(R.id.player_error_tv1_max);
        tv_error_max2 = (CTextView) contextView.findViewById(R.id.player_error_tv2_max);
        tv_error_max3 = (CTextView) contextView.findViewById(R.id.player_error_tv3_max);
        tv_error_max4 = (CTextView) contextView.findViewById(R.id.player_error_tv4_max);
        tv_error_max5 = (CTextView) contextView.findViewById(R.id.player_error_tv5_max);
        tv_error_max6 = (CTextView) contextView.findViewById(R.id.player_error_tv6_max);
        // The identity lines under the full-screen error text are filled once here and never
        // change afterwards.
        tv_error_max4.setText("TID："+BaseApplication.publicTID);
        tv_error_max5.setText("软件版本：V"+BaseApplication.versionName);
        tv_error_max6.setText("渠道ID："+BaseApplication.channelId);
        tv_error_min1 = (CTextView) contextView.findViewById(R.id.player_error_tv1_min);
        tv_error_min2 = (CTextView) contextView.findViewById(R.id.player_error_tv2_min);
        tv_error_min3 = (CTextView) contextView.findViewById(R.id.player_error_tv3_min);
        pre_msg_lay_max = (CRelativeLayout) contextView.findViewById(R.id.player_pre_msg_lay);
        pre_msg_lay_min = (CRelativeLayout) contextView.findViewById(R.id.player_pre_msg_lay2);
        pre_error_lay_max = (CRelativeLayout) contextView.findViewById(R.id.player_error_lay);
        pre_error_lay_min = (CRelativeLayout) contextView.findViewById(R.id.player_error_lay2);
        m1_ico = (CImageView) contextView.findViewById(R.id.player_botom_m1_ico);
        tv_m1 = (CTextView) contextView.findViewById(R.id.player_botom_m1_tv);
        episode_lay = (EpisodeTvView) contextView.findViewById(R.id.player_episode_view);
        pay_lay = (CRelativeLayout) contextView.findViewById(R.id.player_pay_lay);
        pay_msg_max = (CLinearLayout) contextView.findViewById(R.id.player_pay_msg_lay_max);
        pay_msg_min = (CLinearLayout) contextView.findViewById(R.id.player_pay_msg_lay_min);
        pay_logo = (CImageView) contextView.findViewById(R.id.player_pay_logo);
        // initVca must run before maxPlayer below, since showVca dereferences vca_lay.
        initVca();
        initSeekBar();
        initMenu();
        //自动隐藏
        handler.sendEmptyMessageDelayed(1,300);
        //默认为小窗
        maxPlayer(false,null);
        // popPreView uses pre_loadbar and pre_lay, which the preceding maxPlayer(false, null) call
        // assigns to the small-window views, so the order of these calls matters.
        popPreView(true);
    }

    @Override
    public void initPlayer(BasePlayerPage basePlayerPage){
        // Must be called before any method that dereferences playerPage; the callback is installed
        // first so events from the page reach this view once it is in player_lay.
        playerPage = basePlayerPage;
        playerPage.setPlayerCallback(callBack);
        player_lay.addView(playerPage);
    }

    @Override
    public void removePlayer() {
        if (player_lay != null) {
            // Only the page's view is detached here; the playerPage field and its callback stay
            // set.
            player_lay.removeAllViews();
        }
    }

    @Override
    public void onActivityDestroy(){
        // Stops progress polling, both speed loops and the stall/reload watchdogs, lets the page
        // clean up, then stops both loading bars and the vca timers.
        seekBar.stopProgress();
        handler.removeMessages(16);
        handler.removeMessages(17);
        handler.removeMessages(18);
        handler.removeMessages(4);
        handler.removeMessages(5);
        if (playerPage != null) {
            playerPage.onActivityDestroy();
        }
        pre_loadbar_max.stopLoading();
        pre_loadbar_min.stopLoading();
        stopVca();
    }

    private void initSeekBar(){
        // User seeks from the bar are forwarded to the page; when no page is attached they are
        // dropped.
        seekBar.setSeekTimeCallback(new LiveSeekBar.SeekTimeCallback() {
            @Override
            public void getSeekTime(long l) {
                if(playerPage != null){
                    playerPage.seekTo(l);
                }
            }

            @Override
            public void getCurrentTime(long l) {
                // now_current is what the vca listener reports as progress, and videoTimeInterface
                // receives every tick too.
                now_current = l;
                if (videoTimeInterface != null) {
                    videoTimeInterface.getVideoTime(l);
                }
                // While the overlay is up, three ticks that each advance more than one second past
                // the last counted value hide it; for example from ss_tl 0, ticks 1200, 2300 and
                // 3400 count 1, 2 and 3, then message 13 fires and ss_ta resets, but ss_tl keeps
                // 3400.
                if (isPreUp) {
                    if (ss_ta < 3) {
                        if (l > ss_tl + 1000) {
                            ss_tl = l;
                            ss_ta++;
                        }
                    }
                    if (ss_ta >= 3) {
                        ss_ta = 0;
                        handler.sendEmptyMessage(13);
                    }
                }

                //显示免费试播剩余时间
                if (playerPage.isPlaying() && isNeedPay == 1 && playerPage != null && l > 0 && l <= playerPage.getDuration()) {
                    // For YouKuPlayerPage the trial end is taken as the full duration, so its
                    // countdown runs to the end of the stream and the early-end branch below skips
                    // it.
                    if (playerPage instanceof YouKuPlayerPage) {
                        freetime_end = playerPage.getDuration();
                    }
                    // With a window from 0 to 360000 and a tick of 300000, freelosttime is 60000,
                    // which message 8 formats for both countdown texts.
                    freelosttime = freetime_end - l;
                    //剩余时间小于等于零且不是优酷播放器时结束试看
                    if (freelosttime <= 0 && (!(playerPage instanceof YouKuPlayerPage))) {
                        // When the countdown reaches zero on a non-YouKu page, the trial is marked
                        // ended with -1, the countdown shows zero, the pay page appears and
                        // playback pauses.
                        if (freeStart) {
                            handler.sendEmptyMessageDelayed(24, 500);
                        }
                        freelosttime = -1;//设置-1标识
                        freeStart = false;
                        handler.sendEmptyMessage(8);
                        handler.sendEmptyMessage(14);
                        playerPage.pause();
                    } else {
                        handler.sendEmptyMessage(8);
                    }
                }
            }
        });
    }

    /**
     * 初始化菜单状态
     */
    @Override
    public void setMenu(boolean isMax,int screen,int quality){
        if (menuView != null) {
                // Forwards the current window size, screen mode and quality to the settings menu
                // so it can show the matching state.
                menuView.initMenu(isMax, screen, quality);
        }
    }

    /**
     * 设置相关点击响应
     */
    private void initMenu(){
        menuView.setMenuCallback(new PlayerMenuView2.MenuCallback() {
            @Override
            public void backSetting(int code) {
                // Menu codes 1 to 4 select screen modes 0 to 3, and codes 5 to 7 select decode
                // modes 0 to 2; any other code is ignored.
                switch (code) {
                    case 1:
                        setVideoScreen(0);
                        break;
                    case 2:
                        setVideoScreen(1);
                        break;
                    case 3:
                        setVideoScreen(2);
                        break;
                    case 4:
                        setVideoScreen(3);
                        break;
                    case 5:
                        setVideoDecode(0);
                        break;
                    case 6:
                        setVideoDecode(1);
                        break;

                    case 7:
                        setVideoDecode(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 免费试看剩余时间
     */
    @Override
    public void initFreeTimeLay(boolean isFree,long start,long end){
        // For start 60000 and end 360000 the trial length is 300000, so freeStart becomes true; an
        // end at or before the start leaves it false but still turns trial mode on.
        long freetime;
        if (isFree) {
            freetime = end - start;
            if (freetime>0) {
                freeStart = true;
            }else {
                freeStart = false;
            }
            // freelosttime goes back to 0, which blocks left/right seeking until the first
            // progress tick computes a positive remainder.
            freelosttime = 0;
            isNeedPay = 1;
            freetime_start = start;
            freetime_end = end;
            // The countdown box matches the current window size; maxPlayer switches it later if
            // the size changes.
            if (isPlayerMax) {
                showFreeLay();
            }else {
                showFreeLay2();
            }
        }else {
            // Turning the trial off hides both countdown boxes and clears the trial flags, but the
            // stored window bounds are kept.
            isNeedPay = 0;
            goneFreeLay();
            freeStart = false;
            freelosttime = 0;
        }

    }
    /**
     * 选集点播
     */
    @Override
    public void initEpisode( List<DetailChildBean> time_list) {
        // Uses the style last set by setBottomMsgStyle, so that call should come first.
        episode_lay.addDatas(time_list, episode_type);
    }

    public void initEpisode( List<DetailChildBean> time_list,int sty) {
        // Style 54007 gets an episode list 300 px tall, as converted by DisplayUtils, before the
        // data is added.
        if (sty == 54007) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) episode_lay.getLayoutParams();
            lp.height = DisplayUtils.getPxOnHDpi(300);
            episode_lay.setLayoutParams(lp);
        }
        episode_lay.addDatas(time_list, sty);
    }

    public void notifyEpisode(List<DetailChildBean> time_list,int sid,boolean showNew) {
        // The selection is remembered only when showNew is true; otherwise the list is refreshed
        // but l_sid keeps its earlier value.
        if(showNew){
            this.l_sid = sid;
        }
        episode_lay.notifyAdapter(time_list, sid,showNew);
    }

    @Override
    public void setEpisodeSelect(long sid){
        // The stored id is applied again every time popEpisodeLay opens the list.
        this.l_sid = sid;
        episode_lay.setSelect(l_sid);
    }
    public void setEpisodeSelectPosition(int position){
        // The position is kept in l_sid, and popEpisodeLay later passes it to setSelect.
        l_sid = position;
        episode_lay.setSelectPosition(position);
    }

    /**
     * Message1样式设置
     * @param sty
     */
    @Override
    public void setBottomMsgStyle(int sty){
        // Style 0 hides the bottom message and its icon, 54007 leaves their visibility unchanged,
        // and any other style shows both.
        this.episode_type = sty;
        if(episode_type == 0){
            tv_m1.setVisibility(INVISIBLE);
            m1_ico.setVisibility(INVISIBLE);
        }else if((episode_type == 54007)){
        } else {
            tv_m1.setVisibility(VISIBLE);
            m1_ico.setVisibility(VISIBLE);
        }
    }


    /**
     * 显示 动画
     */
    @Override
    public void popLayout(){
        // Only acts when the bars are hidden; it slides the top bar down from one bar height above
        // and the bottom bar up from one height below over 300 ms, starts the title marquee and
        // arms the auto-hide.
        if(!isLayUp){
            // getScaleX() - 1 is zero at normal scale, so the bars move only vertically.
            TranslateAnimation animation= new TranslateAnimation(top_lay.getScaleX()-1, top_lay.getScaleX()-1, top_lay.getScaleY() - 1 - top_lay.getHeight(), top_lay.getScaleY() - 1);
            animation.setDuration(300);
            top_lay.startAnimation(animation);
            top_lay.setVisibility(VISIBLE);
            TranslateAnimation a2 = new TranslateAnimation(bottom_lay.getScaleX()-1, bottom_lay.getScaleX()-1, bottom_lay.getScaleY() + bottom_lay.getHeight(), bottom_lay.getScaleY());
            a2.setDuration(300);
            bottom_lay.startAnimation(a2);
            bottom_lay.setVisibility(VISIBLE);
            isLayUp = true;
            handler.sendEmptyMessage(3);
            hiddenDelay();
        }
    }

    @Override
    public void hiddenLayout(){
        // Reverses popLayout, stops the title marquee and cancels any pending auto-hide so it
        // cannot run against bars that are already hidden.
        if(isLayUp){
            TranslateAnimation animation= new TranslateAnimation(top_lay.getScaleX()-1, top_lay.getScaleX()-1, top_lay.getScaleY() - 1, top_lay.getScaleY() - 1 - top_lay.getHeight());
            animation.setDuration(300);
            top_lay.startAnimation(animation);
            top_lay.setVisibility(GONE);
            TranslateAnimation a2 = new TranslateAnimation(bottom_lay.getScaleX()-1, bottom_lay.getScaleX()-1, bottom_lay.getScaleY(), bottom_lay.getScaleY() + bottom_lay.getHeight());
            a2.setDuration(300);
            bottom_lay.startAnimation(a2);
            bottom_lay.setVisibility(GONE);
            isLayUp = false;
            handler.sendEmptyMessage(2);
            handler.removeMessages(1);
        }
    }
    //无动画快速隐藏顶部和底部栏
    public void quick_hiddenLayout(){
        // Same state changes as hiddenLayout without the slide, used when an ad or special page
        // owns the screen.
        if (isLayUp) {
            top_lay.setVisibility(GONE);
            bottom_lay.setVisibility(GONE);
            isLayUp = false;
            handler.sendEmptyMessage(2);
            handler.removeMessages(1);
        }
    }

    @Override
    public void hiddenDelay(){
        // Removing message 1 first keeps a single auto-hide pending, so each call restarts the
        // four-second countdown.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,HIDDEN_DELAY);
    }

    private void popEpisodeLay(){
        // Slides the episode list up from below and re-applies the stored selection every time it
        // opens.
        if(!isEpisodeUp){
            isEpisodeUp = true;
            TranslateAnimation animation = new TranslateAnimation(episode_lay.getScaleX()-1, episode_lay.getScaleX()-1, episode_lay.getScaleY() + episode_lay.getHeight(), episode_lay.getScaleY());
            animation.setDuration(300);
            episode_lay.startAnimation(animation);
            episode_lay.setVisibility(VISIBLE);
            episode_lay.setSelect(l_sid);
        }
    }




    private void hiddenEpisodeLay(){
        // Slides the list back down and clears isEpisodeUp so the key handlers return to the
        // normal controls.
        if(isEpisodeUp){
            isEpisodeUp = false;
            TranslateAnimation animation = new TranslateAnimation(episode_lay.getScaleX()-1, episode_lay.getScaleX()-1, episode_lay.getScaleY(), episode_lay.getScaleY() + episode_lay.getHeight());
            animation.setDuration(300);
            episode_lay.startAnimation(animation);
            episode_lay.setVisibility(GONE);
        }
    }

    private void goneFreeLay(){
        // Visibility of the countdown boxes is changed through messages 21 to 23 so the change
        // runs on the handler thread.
        handler.sendEmptyMessage(21);
    }

    private void showFreeLay(){
        handler.sendEmptyMessage(22);
    }

    private void showFreeLay2(){
        handler.sendEmptyMessage(23);
    }

    private void showPb(){
        // Message 4 starts a loop that refreshes the speed text every second until hiddenPb
        // removes it.
        pb_lay.setVisibility(VISIBLE);
        handler.sendEmptyMessage(4);
    }

    private void hiddenPb(){
        // Removing message 4 ends the speed refresh loop before the readout is hidden.
        handler.removeMessages(4);
        pb_lay.setVisibility(GONE);
    }

    @Override
    public void popPreView(boolean yes){
        // Loading mode: the speed loop is restarted, message 27 reveals the current overlay, the
        // loading bar runs, the message layouts show instead of the error layouts, the episode
        // list closes 300 ms later and the menu is closed.
        if(yes){
            isPreUp = true;
            // Removing message 5 before sending it keeps exactly one refresh loop running.
            handler.removeMessages(5);
            handler.sendEmptyMessage(5);
            handler.sendEmptyMessageDelayed(27,0);
            pre_loadbar.startLoading();
            ImageFetcher.getInstance().loadLocalImage(R.drawable.shape_player_pre_bg,player_pre_bg);
            ImageFetcher.getInstance().loadLocalImage(R.drawable.shape_player_pre_bg,player_pre_bg2);
            pre_msg_lay_max.setVisibility(VISIBLE);
            pre_msg_lay_min.setVisibility(VISIBLE);
            pre_error_lay_max.setVisibility(GONE);
            pre_error_lay_min.setVisibility(GONE);
            handler.sendEmptyMessageDelayed(19,300);
            if (menuView != null) {
                menuView.hiddenDown();
            }
        }else {
            // Error mode still sets isPreUp, so the progress heuristic or bufEnd can later hide
            // the error overlay; the speed loop is stopped and the overlay is revealed one second
            // later.
            isPreUp = true;
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(27,1000);
            pre_loadbar.stopLoading();
            pre_loadbar_max.stopLoading();
            pre_loadbar_min.stopLoading();
            pre_msg_lay_max.setVisibility(GONE);
            pre_msg_lay_min.setVisibility(GONE);
            pre_error_lay_max.setVisibility(VISIBLE);
            pre_error_lay_min.setVisibility(VISIBLE);
            ImageFetcher.getInstance().loadLocalImage(R.drawable.player_error_inco_icon,player_error_img);
            ImageFetcher.getInstance().loadLocalImage(R.drawable.player_error_inco_icon1,player_error_img2);
        }
    }

    private void hiddenPreView(){
        // Does nothing when the overlay is already down; otherwise it hides it, stops all loading
        // bars and clears the background and error images.
        if(isPreUp){
            isPreUp = false;
            handler.removeMessages(5);
            pre_lay.setVisibility(GONE);
            pre_msg_lay_min.setVisibility(GONE);
            pre_msg_lay_max.setVisibility(GONE);
            pre_loadbar.stopLoading();
            pre_loadbar_max.stopLoading();
            pre_loadbar_min.stopLoading();
            player_pre_bg.setImageResource(0);
            player_pre_bg2.setImageResource(0);
            player_error_img.setImageResource(0);
            player_error_img2.setImageResource(0);
        }
    }

    //显示支付页面
    @Override
    public void showPayPage(boolean yes){
        // Showing is ignored while the pay page is already up, and hiding is ignored while it is
        // down; the max message and logo are used in full screen and the min message otherwise.
        super.showPayPage(yes);
        if(yes){
            if(!payPageIsShow){
                if(isPlayerMax){
                    pay_msg_max.setVisibility(VISIBLE);
                    ImageFetcher.getInstance().loadLocalImage(R.drawable.player_pay_logo_icon, pay_logo);
                    pay_msg_min.setVisibility(GONE);
                }else {
                    pay_msg_max.setVisibility(GONE);
                    pay_logo.setImageResource(0);
                    pay_msg_min.setVisibility(VISIBLE);
                }
                pay_lay.setVisibility(VISIBLE);
                payPageIsShow = true;
                // Showing the pay page clears freeStart, so a later trial end will not post
                // message 24 again.
                freeStart = false;
            }
        }else {
            if(payPageIsShow){
                pay_lay.setVisibility(GONE);
                pay_logo.setImageResource(0);
                payPageIsShow = false;
            }
        }
    }

    @Override
    public void setCollect(boolean isc) {
        menuView.setCollect(isc);
    }

    /**
     * 切换大小屏
     * @param isMax
     * @param player_lan
     */
    @Override
    public void maxPlayer(boolean isMax,ViewGroup player_lan) {
        // Switches vca service, page size, control bars and every overlay alias between
        // full-screen and small-window sets.
        showVca(isMax);
        if(isMax){
            if (playerPage != null) {
                playerPage.playerIsSmall(false, player_lan);
            }
            // With no page, or with usetea, the bars are hidden at once; checking for null first
            // keeps the else branch from dereferencing a missing page.
            if (playerPage == null || playerPage.usetea) {
                quick_hiddenLayout();
            } else {
                if (playerType == 3 && playerPage.useteaforyouku) {
                    quick_hiddenLayout();
                } else if (playerType == 3) {
                    // Type 3 without useteaforyouku queues popLayout as message 9 instead of
                    // calling it directly, so it runs after the current work finishes.
                    handler.sendEmptyMessageDelayed(9, 0);
                } else {
                    popLayout();
                }
            }
            isPlayerMax = true;
            // Redirects the overlay aliases to the full-screen views; if the overlay is up, it
            // moves over to the max copy.
            pre_lay = pre_lay_max;
            pre_loadbar = pre_loadbar_max;
            tv_pre_net = tv_pre_net_max;
            tv_pre_title = tv_pre_title_max;
            pre_msg_lay = pre_msg_lay_max;
            pre_error_lay = pre_error_lay_max;
            if (isPreUp) {
                pre_lay_max.setVisibility(VISIBLE);
                pre_lay_min.setVisibility(GONE);
            }
            // Trial mode and the pay prompt follow the window size, switching to their full-screen
            // versions.
            if(isNeedPay != 0){
                showFreeLay();
            }
            if(payPageIsShow){
                pay_msg_max.setVisibility(VISIBLE);
                ImageFetcher.getInstance().loadLocalImage(R.drawable.player_pay_logo_icon, pay_logo);
                pay_msg_min.setVisibility(GONE);
            }
        }else {
            if (playerPage != null) {
                playerPage.playerIsSmall(true, player_lan);
            }
            isPlayerMax = false;
            // Redirects the overlay aliases to the small-window views and, if the overlay is up,
            // moves it to the min copy.
            pre_lay = pre_lay_min;
            pre_loadbar = pre_loadbar_min;
            tv_pre_net = tv_pre_net_min;
            tv_pre_title = tv_pre_title_min;
            pre_msg_lay = pre_msg_lay_min;
            pre_error_lay = pre_error_lay_min;
            if (isPreUp) {
                pre_lay_max.setVisibility(GONE);
                pay_logo.setImageResource(0);
                pre_lay_min.setVisibility(VISIBLE);
            }
            // A small window closes the menu, the episode list and the control bars.
            menuView.hiddenDown();
            hiddenEpisodeLay();
            hiddenLayout();
            if(isNeedPay != 0){
                showFreeLay2();
            }
            if(payPageIsShow){
                pay_msg_max.setVisibility(GONE);
                pay_msg_min.setVisibility(VISIBLE);
            }
        }
    }

    private void setStateIcon(int sty){
        // 0 is set on start and resume, 1 on pause; any other value leaves the icon unchanged.
        if (sty == 0) {
            img_state.setImageResource(R.drawable.player_state_icon2);
        }else {
            if (sty == 1) {
                img_state.setImageResource(R.drawable.player_state_icon1);
            }
        }
    }

    @Override
    public void setPlayTitle(String str) {
        // The title text is also read by every error branch for its error report, and both overlay
        // titles show it after a loading prefix.
        tv_title.setText(str);
        tv_pre_title_max.setText("正在加载  " + str);
        tv_pre_title_min.setText("正在加载  " + str);
    }


    /**
     * 播放地址更新
     * @param url
     */
    @Override
    public void setPlayDataSource(String url,long start) {
        // The decode option in the menu is turned off for YouKuPlayerPage and on for every other
        // page.
        if (playerPage instanceof YouKuPlayerPage) {
            menuView.enableDecodeBtn(false);
        } else {
            menuView.enableDecodeBtn(true);
        }
        /*
         * 免费试看中且地址未变时不重新加载
         */
        if (isNeedPay == 1 && this.url.equals(url) && !freeStart) {

        } else {
            // While the pay page is showing, a new address is dropped entirely; otherwise the
            // address and start offset are stored and freelosttime is reset, which blocks seeking
            // until the next tick.
            if (!payPageIsShow) {
                handler.sendEmptyMessage(20);
                this.url = url;
                startSeek = start;
                freelosttime = 0;
                if (!TextUtils.isEmpty(url)) {
                    // Message 11 shows the loading overlay; youkuCon is set to 2 and vca starts
                    // for the new video.
                    handler.sendEmptyMessage(11);
                    playerPage.setPlayDataSource(url, start);
                    playerPage.youkuCon = 2;
                    startVca();
                }else {
                    // An empty address is still handed to the page when there is one, then message
                    // 10 shows error 001.
                    if (playerPage != null) {
                        playerPage.setPlayDataSource(url,start);
                    }
                    handler.sendEmptyMessage(10);
                }
            }
        }
    }

    private void setPlayDataSourceForReal(String url,long start){
        // Used by message 18: vca timers are stopped, then the address is reloaded with a 20
        // second stall watchdog (message 16) armed beforehand.
        stopVca();
        if (TextUtils.isEmpty(url)) {
            playerPage.setPlayDataSource(url,start);
            handler.sendEmptyMessage(10);
        }else {
            handler.removeMessages(16);
            handler.removeMessages(17);
            handler.removeMessages(18);
            handler.sendEmptyMessageDelayed(16,20000);
            playerPage.setPlayDataSource(url,start);
            playerPage.youkuCon = 2;
            handler.sendEmptyMessage(11);
            startVca();
        }
    }

    @Override
    public void setVideoDecode(int decode_sty) {
        // Except for type 3, the position is saved before the decoder changes so the page can
        // resume from the same point.
        if(playerType != 3){
                long tmp = playerPage.getCurrentPosition();
                seekBar.stopProgress();
                playerPage.setPlayerDecode(decode_sty);
                playerPage.setStartSeek(tmp);
        }
        super.setVideoDecode(decode_sty);
    }

    @Override
    public  void setVideoScreen(int screen_sty){
        // Mode 0 is applied before the requested mode, then the choice is broadcast as
        // DetailEventBean code 7.
        playerPage.setPlayerScreen(0);//自动模式
        playerPage.setPlayerScreen(screen_sty);
        EventBus.getDefault().post(new DetailEventBean(7,screen_sty+""));
        super.setVideoScreen(screen_sty);
    }

 

    public int getKEYCODE_DPAD_LEFT() {
        // Returns 0 when the menu flag is off, 1 when it is on but the menu view is not visible,
        // and 2 when both are true.
        int res = 0;
        if (isMenuUp) {
            res = 1;
            if (menuView != null && menuView.getMenueVisible()) {
                res = 2;
            }
        }
        return res;
    }

    @Override
    public void stopSeekBar() {
        // Also stops this view's progress polling, which ends the getCurrentTime ticks.
        super.stopSeekBar();
        if (seekBar != null) {
            seekBar.stopProgress();
        }
    }

    private void handleKeyDown(int keyCode,KeyEvent event){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While vca_lay is hidden, keys go to the normal handlers; left and right are skipped
        // while canVcaUp is false.
        if (vca_lay.isHide) {
            // With usetea or useteaforyouku only back and down are handled, and down closes the ad
            // view instead of opening the controls.
            if (playerPage != null && (playerPage.usetea || playerPage.useteaforyouku)) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyDown_back();
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    playerPage.closeAdView();
                }
            } else {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canVcaUp) {
                        keyDown_left();
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canVcaUp) {
                        keyDown_right();
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyDown_up();
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyDown_down();
                } else if ((keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyDown_menu();
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyDown_ok();
                } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyDown_ok();
                } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return keyDown_back();
                }
            }
        } else {
            // Show type 2 consumes any key to hide the vca form, and canVcaUp is cleared so the
            // key-up is swallowed too.
            if (vca_lay.getVcaShowType() == 2) {
                vca_lay.hideForm();
                canVcaUp = false;
                return true;
            } else if (vca_lay.getVcaShowType() == 1 && !isMenuUp && !isEpisodeUp) {
                // In show type 1 with no menu or episode list open, vca_lay gets the key first;
                // only keys it declines reach the normal handlers.
                if (vca_lay.onKeyDown(keyCode, event)) {
                    canVcaUp = false;
                    return true;
                } else {
                    if (playerPage != null && (playerPage.usetea || playerPage.useteaforyouku)) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return keyDown_back();
                        }else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            playerPage.closeAdView();
                        }
                    } else {
                        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyDown_left();
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyDown_right();
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyDown_up();
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            keyDown_down();
                        } else if ((keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return keyDown_menu();
                        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return keyDown_ok();
                        } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return keyDown_ok();
                        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                            return keyDown_back();
                        }
                    }
                }
            }else {
                if (playerPage != null && (playerPage.usetea || playerPage.useteaforyouku)) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return keyDown_back();
                    }else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        playerPage.closeAdView();
                    }
                } else {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDown_left();
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDown_right();
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDown_up();
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDown_down();
                    } else if ((keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return keyDown_menu();
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return keyDown_ok();
                    } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return keyDown_ok();
                    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return keyDown_back();
                    }
                }
            }
        }
        // Arrow keys handled above still return false, so the event goes on to the framework.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-ups are consumed while vca show type 2 is visible, or once after vca took the
        // key-down, which restores canVcaUp.
        if (vca_lay.isHide == false) {
            if (vca_lay.getVcaShowType() == 2) {
                return true;
            }
        } else {
            if (!canVcaUp) {
                canVcaUp = true;
                return true;
            }
        }
        
        // During ads the key-up is not handled so seek release actions do not fire.
        if (playerPage != null && (playerPage.usetea || playerPage.useteaforyouku)){
        	return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
            keyUp_left();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
            keyUp_right();
        }
        return false;
    }

    public boolean keyDown_up(){
        // Up only shows the bars and restarts the auto-hide when neither the menu nor the episode
        // list is open.
        if(!isMenuUp && !isEpisodeUp){
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    public boolean keyDown_down(){
        // Down shows the control bars for style 0 and opens the episode list for other styles;
        // with the list already open it moves focus to its right-hand list, if there is one.
        if(!isMenuUp){
            if(!isEpisodeUp) {
                if(episode_type == 0) {
                    popLayout();
                    hiddenDelay();
                } else {
                    popEpisodeLay();
                    hiddenLayout();
                }
            } else if(isEpisodeUp){
                if(episode_lay.listHasRight()){
                    episode_lay.setListRightFocus();
                }
            }else {
                popLayout();
                hiddenDelay();
            }
        }
        return false;
    }

    public boolean keyDown_left(){
        // In trial mode seeking is allowed only while freelosttime is positive, so it is blocked
        // after a reset to 0 and after the trial ends at -1.
        if(isNeedPay == 0 || freelosttime > 0){
            if(isMenuUp || isEpisodeUp){

            }else {
                popLayout();
                hiddenDelay();
                if(seekBar != null){
                    seekBar.seekLeft();
                }
            }
        }
        return false;
    }

    public boolean keyDown_right(){
        if(isNeedPay == 0 || freelosttime > 0){
            if(isMenuUp || isEpisodeUp){
                if(isEpisodeUp){
                    // With the episode list open, right moves focus into the list instead of
                    // seeking.
                    episode_lay.setListRightFocus();
                }
            } else {
                popLayout();
                hiddenDelay();
                if(seekBar != null){
                    seekBar.seekRight();
                }
            }
        }
        return false;
    }

    public boolean keyDown_menu(){
        // Menu does nothing while the episode list is open, otherwise it toggles the settings
        // menu, hiding the bars when it opens, and the key is always consumed.
        if(isEpisodeUp){

        }else {
            if(isMenuUp){
                menuView.hiddenDown();
                isMenuUp = false;
            }else {
                hiddenLayout();
                menuView.popUp();
                isMenuUp = true;
            }
        }
        return true;
    }

    @Override
    public boolean keyDown_ok(){
        // In trial mode with no overlay open, OK posts DetailEventBean code 4 instead of toggling
        // playback.
        if(isNeedPay == 1 && !isMenuUp && !isEpisodeUp){
            EventBus.getDefault().post(new DetailEventBean(4,""));
        }else {
            if (playerPage != null) {
                if (playerPage.isPlaying()) {
                    playerPage.pause();
                    setStateIcon(1);
                    UmengHelper.onPlayPause(context);
                    // The ad SDK hears about a pause only when isDetailForShopping is false, but
                    // resume always notifies it.
                    if(!BasePlayer.isDetailForShopping){
                        CIBNAd.getInstance(context).onVideoPause();
                    }
                } else {
                    CIBNAd.getInstance(context).onVideoReStart();
                    setStateIcon(0);
                    playerPage.start();
                }
                popLayout();
                hiddenDelay();
            } else {
                // Without a page the key is not consumed.
                return false;
            }
        }
        return true;
    }

    public boolean keyDown_back(){
        // Back closes the topmost open part: first the menu, then the episode list, then the
        // control bars; with none open it returns false so the host handles back.
        if(isMenuUp){
            menuView.hiddenDown();
            isMenuUp = false;
        }else if(isEpisodeUp){
            hiddenEpisodeLay();
        } else if(isLayUp){
            hiddenLayout();
        }else {
            return false;
        }
        return true;
    }


    public boolean keyUp_left(){
        // Releasing left or right after a seek sets the playing icon, tells the ad SDK that
        // playback restarted and hides the seek point, under the same trial gate as the key-down.
        if(isNeedPay == 0 || freelosttime > 0){
            if(isMenuUp || isEpisodeUp){
            }else {
                setStateIcon(0);
                CIBNAd.getInstance(context).onVideoReStart();
                seekBar.hiddenPoint();
            }
        }
        return false;
    }

    public boolean keyUp_right(){
        if(isNeedPay == 0 || freelosttime > 0){
            if(isMenuUp || isEpisodeUp){

            }else {
                setStateIcon(0);
                CIBNAd.getInstance(context).onVideoReStart();
                seekBar.hiddenPoint();
            }
        }
        return false;
    }

    @Override
    public void onTimeNetReceive(Context context, Intent intent) {
        // The page sees the broadcast first; only connectivity changes are handled here.
        playerPage.onTimeNetReceive(context,intent);
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            isNetConn = NetWorkUtils.isNetworkAvailable(context);
            // Losing the network shows error 110 and pauses; error_net records this so only a
            // reconnect after a loss hides the overlay and seeks to the current position to
            // resume.
            if(!isNetConn){
                error_net = true;
                handler.sendEmptyMessage(12);
                playerPage.pause();
            }else {
                if(error_net){
                    error_net = false;
                    handler.sendEmptyMessage(13);
                    playerPage.seekTo(playerPage.getCurrentPosition());
                }
            }
        }
    }

    /**
     * isNetConn holds the last connectivity result; error_net is true between a detected loss and
     * the next reconnect.
     */
    private boolean isNetConn = true,error_net = false;

    /**
     * Optional listener that receives every progress tick from the seek bar; null means nobody is
     * notified.
     */
    private VideoTimeInterface videoTimeInterface = null;

    public interface VideoTimeInterface{
        void getVideoTime(long l);
    }

    //视频点播时，当前进度回调
    public void setVideoTime(VideoTimeInterface videoTimeInterface) {
        this.videoTimeInterface = videoTimeInterface;
    }


    /**
     * 互动广告
     */
    private VideoItemFrameLayout vca_lay;
    private boolean isShowVca = false;
    /**
     * These ids and the host are passed to vca_lay.prepare; video_id is replaced by setVcaVideoId
     * and cleared after each start.
     */
    private String media_channel_id = "1003",video_id = "";
    private String hostUrl = "http://api.bjvca.com";
    private int vca_type = 3;
    private AdAddDate adAddDate;
    private List<AdspaceBean> adspaceBeanList;
    private void initVca(){
        // The client IP is set from the JNI outer address before the layout listener is installed.
        GetClientIP.setNetIp(IPv4Utils.intToIp(JNIInterface.getInstance().getOutIP(BaseApplication.handleId)));
        vca_lay = (VideoItemFrameLayout) findViewById(R.id.vca_lay);
        vca_lay.setOnVideoLayoutListener(new OnVideoLayoutListener() {
            @Override
            public long progress() {
                // Progress comes from now_current, the last seek-bar tick, and is 0 while no page
                // is attached.
                if (playerPage == null) {
                    return 0;
                }
                return now_current;
            }

            @Override
            public int videoWidth() {
                if (player_lay == null) {
                    return 0;
                }
                // Sizes are measured values, so they stay 0 until player_lay has been laid out.
                return player_lay.getMeasuredWidth();
            }

            @Override
            public int videoHeight() {
                if (player_lay == null) {
                    return 0;
                }
                return player_lay.getMeasuredHeight();
            }

            @Override
            public boolean isStart() {
                if (playerPage.isPlaying()) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setVcaVideoId(boolean isShowVca, String video_id) {
        // The flag and id stored here are consumed by the next startVca.
        super.setVcaVideoId(isShowVca, video_id);
        this.isShowVca = isShowVca;
        this.video_id = video_id;
    }

    private void startVca(){
        // Skipped on devices flagged isWebKitErrorDevices; otherwise it needs both the flag and a
        // non-empty id, then clears them so one setVcaVideoId leads to at most one prepare.
        if (!BaseApplication.isWebKitErrorDevices) {
            if (isShowVca && !TextUtils.isEmpty(video_id)) {
                // The context must be a BasePlayerActivity, because it is cast here.
                vca_lay.prepare((BasePlayerActivity) context, hostUrl, video_id, media_channel_id, vca_type, 1, "", "", "");
                vca_lay.initView();
                isShowVca = false;
                video_id = "";
            }
        }
    }

    private void stopVca(){
        // Both timers are cancelled only when the task timer exists.
        if (vca_lay != null && vca_lay.task_video_timer != null) {
            vca_lay.task_video_timer.cancel();
            vca_lay.timer_video_time.cancel();
        }
    }

    private void showVca(boolean isShow){
        // Hiding clears the current vca items before the service is disabled.
        if(!isShow){
            vca_lay.clearItemView();
        }
        vca_lay.setVcaServiceEnable(isShow);
    }
    /**
     * 是否开启付费，控制选集
     *
     * @param isFuFi
     */
    public void setFuFei(boolean isFuFi) {
        // Passes the paid flag on to the episode list when the list has been bound.
        if (episode_lay != null) {
            episode_lay.setFuFei(isFuFi);
        }
    }

    @Override
    public void setAdspaceBeanList(List<AdspaceBean> adspaceBeanList) {
        this.adspaceBeanList = adspaceBeanList;
    }

    @Override
    public void setAdAddDate(AdAddDate adAddDate) {
        this.adAddDate = adAddDate;
    }

    /**
     * 获取选集Lay
     *
     * @return
     */
    public View getEpisodeLay() {
        if (episode_lay != null) {
            return episode_lay;
        }
        return null;
    }


    /**
     * Every UI change that callbacks or delayed watchdogs request is run here by message number on
     * the handler's thread.
     */
    private class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://自动隐藏
                    hiddenLayout();
                    break;
                case 2://标题停止滚动
                    if (tv_title != null) {
                        tv_title.alwaysRun = false;
                        Utils.stopMarquee(tv_title);
                    }
                    break;
                case 3://标题开启滚动
                    if (tv_title != null) {
                        tv_title.alwaysRun = true;
                        Utils.startMarquee(tv_title);
                    }
                    break;
                // Messages 4 and 5 repost themselves every 1000 ms. They stop only when removed by
                // hiddenPb, popPreView, hiddenPreView or onActivityDestroy.
                case 4:
                    // Speed text for the buffering readout, refreshed every second.
                    tv_pb.setText(NetWorkUtils.getNetSpeed(context) + "Kb/s");
                    handler.sendEmptyMessageDelayed(4,1000);
                    break;
                case 5:
                    tv_pre_net.setText(NetWorkUtils.getNetSpeed(context) + "Kb/s");
                    handler.sendEmptyMessageDelayed(5,1000);
                    break;
                case 6:
                    setStateIcon(0);
                    break;
                case 7:
                    setStateIcon(1);
                    break;
                case 8:
                    // Negative remaining time, such as the -1 end marker, is shown as zero on both
                    // countdown texts.
                    tv_freetime.setText(TimeUtils.getCurTime5(freelosttime < 0 ? 0 : freelosttime));
                    tv_freetime.invalidate();
                    tv_freetime2.setText(TimeUtils.getCurTime5(freelosttime < 0 ? 0 : freelosttime));
                    tv_freetime2.invalidate();
                    break;
                case 9:
                    popLayout();
                    break;
                case 10:
                    // Message 10 shows error 001 for an empty play address.
                    if (playerPage != null) {
                    playerPage.setErrorLogCatch("001", "获取视频地址失败");
                    }
                    tv_error_max1.setText("您观看的节目迷路了");
                    tv_error_max2.setText("请稍后重试！");
                    tv_error_max3.setText("（错误代码 001）");
                    player_error_img.setVisibility(View.VISIBLE);
                    player_error_img2.setVisibility(View.GONE);
                    tv_error_min1.setText("您观看的节目迷路了");
                    tv_error_min2.setText("请稍后重试！");
                    tv_error_min3.setText("（错误代码 001）");
                    popPreView(false);
                    break;
                case 11:
                    popPreView(true);
                    break;
                // Message 12 shows error 110 after the connectivity receiver detects a lost
                // network.
                case 12:
                    if (playerPage != null) {
                        playerPage.setErrorLogCatch("110", "网络已断开");
                    }
                    tv_error_max1.setText("您的网络连接出错了");
                    tv_error_max2.setText("请检查网络设置后重试！");
                    tv_error_max3.setText("（错误代码 110）");
                    player_error_img.setVisibility(View.VISIBLE);
                    player_error_img2.setVisibility(View.GONE);
                    tv_error_min1.setText("您的网络连接出错了");
                    tv_error_min2.setText("请检查网络设置后重试！");
                    tv_error_min3.setText("（错误代码 110）");
                    popPreView(false);
                    break;
                case 13:
                    hiddenPreView();
                    break;
                case 14:
                    showPayPage(true);
                    break;
                case 16:
                    // Stall error 003 after a reload watchdog; it is skipped when the error layout
                    // is already visible so an earlier error is not overwritten.
                    if (pre_error_lay_max.getVisibility() == GONE) {
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("003", "数据阻塞");
                        }
                        tv_error_max1.setText("您的网速不给力");
                        tv_error_max2.setText("请检查网络设置后重试！");
                        tv_error_max3.setText("（错误代码 003）");
                        player_error_img.setVisibility(View.VISIBLE);
                        player_error_img2.setVisibility(View.GONE);
                        tv_error_min1.setText("您的网速不给力");
                        tv_error_min2.setText("请检查网络设置后重试！");
                        tv_error_min3.setText("（错误代码 003）");
                        popPreView(false);
                    }
                    break;
                case 17:
                    // Same stall error as message 16, armed by bufStart when buffering lasts 20
                    // seconds.
                    if (pre_error_lay_max.getVisibility() == GONE) {
                        if (playerPage != null) {
                            playerPage.setErrorLogCatch("003", "数据阻塞");
                        }
                        tv_error_max1.setText("您的网速不给力");
                        tv_error_max2.setText("请检查网络设置后重试！");
                        tv_error_max3.setText("（错误代码 003）");
                        player_error_img.setVisibility(View.VISIBLE);
                        player_error_img2.setVisibility(View.GONE);
                        tv_error_min1.setText("您的网速不给力");
                        tv_error_min2.setText("请检查网络设置后重试！");
                        tv_error_min3.setText("（错误代码 003）");
                        popPreView(false);
                    }
                    break;
                case 18:
                    // Reloads the last accepted address with its start offset through
                    // setPlayDataSourceForReal.
                    setPlayDataSourceForReal(url,startSeek);
                    break;
                case 19:
                    hiddenEpisodeLay();
                    break;
                case 20:
                    showPayPage(false);
                    break;
                case 21:
                    // Messages 21 to 23 hide both countdown boxes, show the full-screen one, or
                    // show the small-window one.
                    freetime_lay.setVisibility(GONE);
                    freetime_lay2.setVisibility(GONE);
                    break;
                case 22:
                    freetime_lay.setVisibility(VISIBLE);
                    freetime_lay2.setVisibility(GONE);
                    break;
                case 23:
                    freetime_lay.setVisibility(GONE);
                    freetime_lay2.setVisibility(VISIBLE);
                    break;
                case 24:
                    // Announces the end of the trial with DetailEventBean code 4 and value "0",
                    // plus a toast.
                    EventBus.getDefault().post(new DetailEventBean(4,"0"));
                    ToastUtils.show_common_style(context, "您的试看已结束");
                    break;
                case 25:
                    hiddenPb();
                    break;
                case 26:
                    showPb();
                    break;
                case 27:
                    // pre_lay may still be null before maxPlayer has run, hence the check.
                    if(pre_lay != null){
                        pre_lay.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

}
