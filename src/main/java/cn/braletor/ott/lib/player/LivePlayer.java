/*
 * Wraps a playback page in a TV-style live player view that adds a sliding title bar, a loading
 * and error preview panel in a large and a small variant, a buffering speed readout, a settings
 * menu and a paid-trial countdown. Delayed and cross-thread view changes go through one Handler
 * keyed by message numbers, so the background trial loop and the player callbacks can update the
 * screen by posting messages. The host must call initPlayer before any method that touches the
 * playback page. maxPlayer decides which preview variant popPreView and hiddenPreView act on.
 * Remote keys open the bar or the menu, or ask for payment during a trial, while the page's
 * callbacks hide the preview, show buffering, turn error codes into messages and start the trial
 * countdown.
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

import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.ToastUtils;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.player.widgets.LoadingBar;
import cn.braletor.ott.lib.player.widgets.PlayerMenuView2;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.NetWorkUtils;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;
import cn.braletor.ott.lib.wigdets.CLinearLayout;
import cn.braletor.ott.lib.wigdets.CRelativeLayout;
import cn.braletor.ott.lib.wigdets.CTextView;

import de.greenrobot.event.EventBus;

public class LivePlayer extends BasePlayer
{
    private static final String TAG = "LOG_PLAYER";

    private Context context;
    private View contextView;

    private MHandler handler;

    private BasePlayerPage playerPage;

    private CRelativeLayout player_lay;
    private CLinearLayout pb_lay;
    private CRelativeLayout pre_lay;
    private CRelativeLayout pre_lay_max;
    private CRelativeLayout pre_lay_min;
    private CRelativeLayout pre_msg_lay;
    private CRelativeLayout pre_msg_lay_max;
    private CRelativeLayout pre_msg_lay_min;
    private CRelativeLayout pre_error_lay;
    private CRelativeLayout pre_error_lay_max;
    private CRelativeLayout pre_error_lay_min;
    private CRelativeLayout top_lay;
    private AlwaysMarqueeTextView tv_title;
    private CTextView tv_pb;
    private CTextView tv_pre_title;
    private CTextView tv_pre_title_max;
    private CTextView tv_pre_title_min;
    private CTextView tv_error_max1;
    private CTextView tv_error_max2;
    private CTextView tv_error_max3;
    private CTextView tv_error_min1;
    private CTextView tv_error_min2;
    private CTextView tv_error_min3;
    private CTextView tv_pre_net;
    private CTextView tv_pre_net_max;
    private CTextView tv_pre_net_min;
    private CTextView tv_freetime;
    private CTextView tv_freetime2;
    private CRelativeLayout freetime_lay;
    private CRelativeLayout freetime_lay2;

    private PlayerMenuView2 menuView;

    private LoadingBar pre_loadbar;
    private LoadingBar pre_loadbar_max;
    private LoadingBar pre_loadbar_min;

    private int playerType;

    /**
     * Holds 1 while a trial is running and 0 otherwise; the countdown loop, keyDown_ok and
     * maxPlayer all test it.
     */
    private int isNeedPay = 0;//是否需要付费，需要付费时开启试看计时器

    private boolean isLayUp = true;//标题栏是否显示

    private boolean isMenuUp = false;//菜单是否上拉

    private boolean isPreUp = false;//预览界面是否展示

    /**
     * The value is in milliseconds because it goes to sendEmptyMessageDelayed, so the bar hides 4
     * seconds after the last call to hiddenDelay.
     */
    private final int HIDDEN_DELAY = 4000;//标题栏自动隐藏的延迟

    private boolean isPlayerMax = false;//播放器是否是最大化

    /**
     * Created in initView without a Looper argument, so it runs on the thread that built the view.
     * That lets the countdown thread and the player callbacks change views only by posting a
     * message number here.
     */
    private final class MHandler extends Handler
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                // Message 1 is the auto-hide that hiddenDelay schedules. Messages 2 and 3 stop and
                // restart the title marquee when the bar hides or shows.
                case 1:
                    hiddenLayout();
                    break;
                case 2:
                    if(tv_title != null)
                    {
                        tv_title.alwaysRun = false;
                        Utils.stopMarquee(tv_title);
                    }
                    break;
                case 3:
                    if(tv_title != null)
                    {
                        tv_title.alwaysRun = true;
                        Utils.startMarquee(tv_title);
                    }
                    break;
                // Messages 4 and 5 post themselves again every 1000 ms, so the speed text keeps
                // refreshing until removeMessages cancels the chain. hiddenPb cancels message 4,
                // the preview methods cancel message 5, and onActivityDestroy cancels both.
                case 4:
                    tv_pb.setText(NetWorkUtils.getNetSpeed(context) + "Kb/s");
                    handler.sendEmptyMessageDelayed(4, 1000);
                    break;
                case 5:
                    tv_pre_net.setText(NetWorkUtils.getNetSpeed(context) + "Kb/s");
                    handler.sendEmptyMessageDelayed(5, 1000);
                    break;
                // Sent by the countdown loop 500 ms after the trial reaches zero. It posts a
                // DetailEventBean with code 4 and shows the trial-ended toast.
                case 7:
                    EventBus.getDefault().post(new DetailEventBean(4, "0"));
                    ToastUtils.show_common_style(context, "您的试看已结束");
                    break;
                // Formats the remaining trial time and writes it to both trial labels, so
                // whichever one is visible stays current.
                case 8:
                    String time = TimeUtils.getCurTime(freetime);
                    tv_freetime.setText(time);
                    tv_freetime2.setText(time);
                    break;
                // Message 10 is sent when the data source URL is empty. It logs error 001, fills
                // both error panels and switches the preview to its error state.
                case 10:
                    if(playerPage != null)
                    {
                        playerPage.setErrorLogCatch("001","获取视频地址失败");
                    }

                    tv_error_max1.setText("获取视频地址失败");
                    tv_error_max2.setText("请稍后重试或联系客服解决");
                    tv_error_max3.setText("（错误代码 001）");

                    tv_error_min1.setText("获取视频地址失败");
                    tv_error_min2.setText("请稍后重试或联系客服解决");
                    tv_error_min3.setText("（错误代码 001）");

                    popPreView(false);
                    break;
                case 11:
                    popPreView(true);
                    break;
                case 12:
                    if(playerPage != null)
                    {
                        playerPage.setErrorLogCatch("110","网络已断开");
                    }

                    tv_error_max1.setText("网络已断开");
                    tv_error_max2.setText("请检查网络设置后重试");
                    tv_error_max3.setText("（错误代码 110）");

                    tv_error_min1.setText("网络已断开");
                    tv_error_min2.setText("请检查网络设置后重试");
                    tv_error_min3.setText("（错误代码 110）");

                    popPreView(false);
                    break;
                // Message 13 hides the preview. isprepared, ffStart and the network-restored
                // branch of onTimeNetReceive send it.
                case 13:
                    hiddenPreView();
                    break;
                // Messages 21 to 23 choose the trial-time badge: 21 hides both, 22 shows the
                // large-player badge and 23 shows the small-player badge.
                case 21:
                    freetime_lay.setVisibility(View.GONE);
                    freetime_lay2.setVisibility(View.GONE);
                    break;
                case 22:
                    freetime_lay.setVisibility(View.VISIBLE);
                    freetime_lay2.setVisibility(View.GONE);
                    break;
                case 23:
                    freetime_lay.setVisibility(View.GONE);
                    freetime_lay2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Inflates live_player into this view. The layout preview in the editor skips initView, so no
     * handler or view lookups run there.
     */
    public LivePlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        contextView = inflate(context, R.layout.live_player, this);

        this.context = context;

        if(!isInEditMode())
        {
            initView();
        }
    }

    @Override
    public void setPlayerType(int type)
    {
        Lg.d(TAG, "setPlayerType()");
        playerType = type;
    }

    /**
     * 初始化uiview
     */
    public void initView()
    {
        // The handler must exist before the calls at the end of this method, because they post and
        // remove messages.
        handler = new MHandler();
        player_lay = (CRelativeLayout)contextView.findViewById(R.id.live_player_content);
        menuView = (PlayerMenuView2) contextView.findViewById(R.id.player_menu_view);

        tv_title = (AlwaysMarqueeTextView) contextView.findViewById(R.id.live_player_title);
        tv_pb = (CTextView) contextView.findViewById(R.id.player_pb_net_speed);
        tv_pre_net_max = (CTextView)contextView.findViewById(R.id.player_pre_net);
        tv_pre_net_min = (CTextView)contextView.findViewById(R.id.player_pre_net2);

        top_lay = (CRelativeLayout)contextView.findViewById(R.id.player_top_lay);
        pre_lay_max = (CRelativeLayout)contextView.findViewById(R.id.player_pre_lay);
        pre_lay_min = (CRelativeLayout)contextView.findViewById(R.id.player_pre_lay2);
        pb_lay = (CLinearLayout)contextView.findViewById(R.id.player_pb_lay);
        pre_loadbar_max = (LoadingBar) contextView.findViewById(R.id.player_pre_loadbar);
        pre_loadbar_min = (LoadingBar) contextView.findViewById(R.id.player_pre_loadbar2);
        tv_pre_title_max = (CTextView) contextView.findViewById(R.id.player_pre_title);
        tv_pre_title_min = (CTextView) contextView.findViewById(R.id.player_pre_title2);

        tv_error_max1 = (CTextView) contextView.findViewById(R.id.player_error_tv1_max);
        tv_error_max2 = (CTextView) contextView.findViewById(R.id.player_error_tv2_max);
        tv_error_max3 = (CTextView) contextView.findViewById(R.id.player_error_tv3_max);

        tv_error_min1 = (CTextView) contextView.findViewById(R.id.player_error_tv1_min);
        tv_error_min2 = (CTextView) contextView.findViewById(R.id.player_error_tv2_min);
        tv_error_min3 = (CTextView) contextView.findViewById(R.id.player_error_tv3_min);

        pre_msg_lay_max = (CRelativeLayout) contextView.findViewById(R.id.player_pre_msg_lay);
        pre_msg_lay_min = (CRelativeLayout) contextView.findViewById(R.id.player_pre_msg_lay2);
        pre_error_lay_max = (CRelativeLayout) contextView.findViewById(R.id.player_error_lay);
        pre_error_lay_min = (CRelativeLayout) contextView.findViewById(R.id.player_error_lay2);

        freetime_lay2 = (CRelativeLayout) contextView.findViewById(R.id.player_freetime_lay2);
        tv_freetime2 = (CTextView) contextView.findViewById(R.id.player_freetime_time2);
        freetime_lay = (CRelativeLayout) contextView.findViewById(R.id.player_freetime_lay);
        tv_freetime = (CTextView) contextView.findViewById(R.id.player_freetime_time);

        // The order matters. maxPlayer(false, null) is the first place that assigns pre_lay,
        // pre_loadbar and tv_pre_net, so it must run before popPreView dereferences them.
        // hiddenLayout runs while isLayUp starts out true, so the bar really slides away.
        initMenu();
        hiddenLayout();
        maxPlayer(false, null);
        popPreView(true);
    }

    /**
     * Registers the callback before adding the page to the container, so the page can report
     * events as soon as it is attached. Every later call that uses playerPage depends on this
     * having run.
     */
    @Override
    public void initPlayer(BasePlayerPage page)
    {
        playerPage = page;
        playerPage.setPlayerCallback(callBack);
        player_lay.addView(playerPage);
    }

    @Override
    public void removePlayer()
    {
        if(player_lay != null) player_lay.removeAllViews();
    }

    /**
     * Clearing the run flag ends the countdown thread after its current pass. Removing messages 4
     * and 5 breaks the self-reposting speed refresh before the page is torn down.
     */
    @Override
    public void onActivityDestroy()
    {
        stopTryTimer();
        handler.removeMessages(4);
        handler.removeMessages(5);

        playerPage.onActivityDestroy();
    }

    @Override
    public void setMenu(boolean isOpenMenu, int currVideoScreen, int currVideoDecode)
    {
        if(menuView != null) menuView.initMenu(isOpenMenu, currVideoScreen, currVideoDecode);
    }

    /**
     * Maps menu selections to settings: 1 to 4 become screen modes 0 to 3, and 5 to 7 become
     * decode modes 0 to 2. Selection 0 and any other value do nothing.
     */
    private void initMenu()
    {
        menuView.setMenuCallback(new PlayerMenuView2.MenuCallback()
        {
            @Override
            public void backSetting(int select)
            {
                switch (select)
                {
                    case 0 :
                    default:
                        break;
                    case 1 :
                        setVideoScreen(0);
                        break;
                    case 2 :
                        setVideoScreen(1);
                        break;
                    case 3 :
                        setVideoScreen(2);
                        break;
                    case 4 :
                        setVideoScreen(3);
                        break;
                    case 5 :
                        setVideoDecode(0);
                        break;
                    case 6 :
                        setVideoDecode(1);
                        break;
                    case 7 :
                        setVideoDecode(2);
                        break;
                }
            }
        });
    }

    /**
     * 初始化freetime布局，主要显示试看时间，只在试看视频产生时才显示
     */
    @Override
    public void initFreeTimeLay(boolean isNeedPay, long freetime)
    {
        show_pay_page = false;

        if(isNeedPay)
        {
            this.isNeedPay = 1;
            this.freetime = freetime;
            showFreeLay2();
        }
        else
        {
            this.isNeedPay = 0;
            goneFreeLay();
        }
    }

    /**
     * Does nothing when the bar is already up. Otherwise it slides the bar in from one bar height
     * above its place. At scale 1 and a height of 80, the Y offset animates from -80 to 0. It then
     * restarts the marquee and schedules the auto-hide.
     */
    @Override
    public void popLayout()
    {
        if(!isLayUp)
        {
            TranslateAnimation anim = new TranslateAnimation(top_lay.getScaleX() - 1, top_lay.getScaleX() - 1, top_lay.getScaleY() - 1 - top_lay.getHeight(), top_lay.getScaleY() - 1);
            anim.setDuration(300);
            top_lay.startAnimation(anim);
            top_lay.setVisibility(View.VISIBLE);
            isLayUp = true;

            handler.sendEmptyMessage(3);

            hiddenDelay();
        }
    }

    /**
     * Does nothing when the bar is already hidden. Otherwise it slides the bar up by its height
     * and stops the marquee. It also drops any pending auto-hide, because that message would only
     * call back into this method.
     */
    @Override
    public void hiddenLayout()
    {
        if(isLayUp)
        {
            TranslateAnimation anim = new TranslateAnimation(top_lay.getScaleX() - 1, top_lay.getScaleX() - 1, top_lay.getScaleY() - 1, top_lay.getScaleY() - 1 - top_lay.getHeight());
            anim.setDuration(300);
            top_lay.startAnimation(anim);
            top_lay.setVisibility(View.GONE);
            isLayUp = false;

            handler.sendEmptyMessage(2);
            handler.removeMessages(1);
        }
    }

    /**
     * Removing the pending message first means repeated calls push the hide back to 4 seconds
     * after the latest call instead of stacking several hides.
     */
    @Override
    public void hiddenDelay()
    {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, HIDDEN_DELAY);
    }

    /**
     * Buffering start and end each show or hide the speed panel. They also start or stop its
     * message 4 refresh.
     */
    private void showPb()
    {
        pb_lay.setVisibility(VISIBLE);
        handler.sendEmptyMessage(4);
    }
    private void hiddenPb()
    {
        handler.removeMessages(4);
        pb_lay.setVisibility(GONE);
    }

    /**
     * Both branches show the preview container and mark it up. True shows the loading message with
     * a running loading bar and starts the preview speed refresh. False stops the refresh and the
     * loading bar, then swaps the message for the error panels whose texts the caller has already
     * set.
     */
    @Override
    public void popPreView(boolean isShowPre)
    {
        if(isShowPre)
        {
            isPreUp = true;

            // Removing any queued message 5 before sending a new one keeps only one refresh chain
            // alive. Otherwise each call would add another chain and speed up the updates.
            handler.removeMessages(5);
            handler.sendEmptyMessage(5);
            pre_lay.setVisibility(VISIBLE);
            pre_loadbar.startLoading();

            pre_msg_lay_max.setVisibility(VISIBLE);
            pre_msg_lay_min.setVisibility(VISIBLE);
            pre_error_lay_max.setVisibility(GONE);
            pre_error_lay_min.setVisibility(GONE);
        }
        else
        {
            isPreUp = true;

            handler.removeMessages(5);
            pre_lay.setVisibility(VISIBLE);
            pre_loadbar.stopLoading();

            pre_msg_lay_max.setVisibility(GONE);
            pre_msg_lay_min.setVisibility(GONE);
            pre_error_lay_max.setVisibility(VISIBLE);
            pre_error_lay_min.setVisibility(VISIBLE);
        }
    }

    private void hiddenPreView()
    {
        if(isPreUp)
        {
            isPreUp = false;

            handler.removeMessages(5);
            pre_lay.setVisibility(GONE);

            // Hides both size variants and not only the current pre_lay, so neither stays visible
            // when the other was active.
            pre_lay_max.setVisibility(GONE);
            pre_lay_min.setVisibility(GONE);

            pre_loadbar.stopLoading();
        }
    }

    /**
     * Repoints pre_lay, pre_loadbar, tv_pre_net and tv_pre_title to the variant for the new size,
     * so later preview calls act on the visible one. An open preview is moved across immediately,
     * and during a trial the matching badge (22 large, 23 small) is shown.
     */
    @Override
    public void maxPlayer(boolean max, ViewGroup viewGroup)
    {
        if(max)
        {
            if(playerPage != null) playerPage.playerIsSmall(false, viewGroup);

            isPlayerMax = true;

            pre_lay = pre_lay_max;
            pre_loadbar = pre_loadbar_max;
            tv_pre_net = tv_pre_net_max;
            tv_pre_title = tv_pre_title_max;

            if(isPreUp)
            {
                pre_lay_max.setVisibility(VISIBLE);
                pre_lay_min.setVisibility(GONE);
            }

            if(isNeedPay != 0) showFreeLay();
        }
        else
        {
            if(playerPage != null) playerPage.playerIsSmall(true, viewGroup);

            isPlayerMax = false;

            pre_lay = pre_lay_min;
            pre_loadbar = pre_loadbar_min;
            tv_pre_net = tv_pre_net_min;
            tv_pre_title = tv_pre_title_max;

            if(isPreUp)
            {
                pre_lay_max.setVisibility(GONE);
                pre_lay_min.setVisibility(VISIBLE);
            }

            if(isNeedPay != 0) showFreeLay2();
        }
    }

    @Override
    public void setPlayTitle(String name)
    {
        tv_title.setText(name);
        tv_pre_title_max.setText("正在加载  " + name);
        tv_pre_title_min.setText("正在加载  " + name);
    }

    /**
     * Both branches pass a start position of 0 to the page. An empty or null URL then shows the
     * 001 error through message 10, and any other URL shows the loading preview through message
     * 11.
     */
    @Override
    public void setPlayDataSource(String url, long pos)
    {
        handler.sendEmptyMessage(9);

        if(TextUtils.isEmpty(url))
        {
            playerPage.setPlayDataSource(url, 0);
            handler.sendEmptyMessage(10);
        }
        else
        {
            playerPage.setPlayDataSource(url, 0);
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * When playerType is 3 the page's decoder is not changed, but the base class still records the
     * choice.
     */
    @Override
    public void setVideoDecode(int select)
    {
        if(playerType != 3) playerPage.setPlayerDecode(select);

        super.setVideoDecode(select);
    }

    /**
     * Sets screen mode 0 on the page before applying the chosen mode. It then posts a
     * DetailEventBean with code 7 carrying the selection as text, and lets the base class record
     * it.
     */
    @Override
    public void setVideoScreen(int select)
    {
        playerPage.setPlayerScreen(0);
        playerPage.setPlayerScreen(select);

        EventBus.getDefault().post(new DetailEventBean(7, "" + select));

        super.setVideoScreen(select);
    }

    /**
     * Only ACTION_DOWN events are acted on. The menu key always returns true, and back returns
     * true only when it closed something. Every other key returns false, so the event is not
     * consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_left();
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_right();
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_up();
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_down();
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            return keyDown_menu();
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_ok();
        }
        else if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            keyDown_ok();
        }
        else if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            return keyDown_back();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
    {
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            keyUp_left();
        }
        else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            keyUp_right();
        }
        return false;
    }

    /**
     * While the menu is open, the arrow keys leave the bar alone. Otherwise they show the bar, and
     * the extra hiddenDelay restarts the 4-second countdown even when the bar was already up,
     * since popLayout schedules it only when it actually shows the bar.
     */
    public boolean keyDown_up()
    {
        if(!isMenuUp)
        {
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    public boolean keyDown_down()
    {
        if(!isMenuUp)
        {
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    public boolean keyDown_left()
    {
        if(!isMenuUp)
        {
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    public boolean keyDown_right()
    {
        if(!isMenuUp)
        {
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    /**
     * Hides the title bar before raising the menu, so the two never show together. isMenuUp then
     * blocks the arrow keys until back closes the menu.
     */
    public boolean keyDown_menu()
    {
        hiddenLayout();
        menuView.popUp();
        isMenuUp = true;
        return true;
    }

    /**
     * During a trial, OK posts a DetailEventBean with code 4 and an empty value instead of showing
     * the title bar.
     */
    @Override
    public boolean keyDown_ok()
    {
        if(isNeedPay == 1)
        {
            EventBus.getDefault().post(new DetailEventBean(4, ""));
        }
        else
        {
            popLayout();
            hiddenDelay();
        }
        return false;
    }

    /**
     * Back closes the open layer with the highest priority: the menu first, then the title bar.
     * When neither is up it returns false and leaves the key unhandled.
     */
    public boolean keyDown_back()
    {
        if(isMenuUp)
        {
            menuView.hiddenDown();
            isMenuUp = false;
            return true;
        }
        else if(isLayUp)
        {
            hiddenLayout();
            return true;
        }
        return false;
    }

    public boolean keyUp_left()
    {
        return false;
    }

    public boolean keyUp_right()
    {
        return false;
    }

    /**
     * try_timer_run is the loop's run flag, freetime is the remaining trial time, and last_t is
     * the highest playback position already charged against it. show_pay_page makes the
     * trial-ended message fire once per trial.
     */
    private boolean try_timer_run = false;
    private long freetime;
    private long last_t = 0;
    private boolean show_pay_page = false;

    /**
     * 开始计时器，此计时器主要用于试看
     */
    private void startTryTimer()
    {
        // Clearing the flag and waiting 100 ms gives an earlier loop, which sleeps 100 ms per
        // pass, a chance to see false and exit before a second thread starts with the flag set
        // again.
        try_timer_run = false;

        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        try_timer_run = true;

        new Thread(runnable).start();
    }

    /**
     * Runs on its own thread, polling about every 100 ms while the trial is active, and reaches
     * the UI only by posting messages 7 and 8.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            while (try_timer_run && isNeedPay == 1)
            {
                // Only forward progress smaller than 60 * 1000 position units past last_t is
                // charged. A larger jump, such as a seek, is skipped until playback falls back
                // within that range. A position of 0 resets last_t so a restart counts from the
                // beginning.
                if(playerPage.getCurrentPosition() >= 0 && playerPage.getCurrentPosition() - last_t < 60 * 1000)
                {
                    if(playerPage.getCurrentPosition() == 0) last_t = 0;

                    // 试看时间只减不增
                    long left = freetime - (playerPage.getCurrentPosition() - last_t);

                    // Example: freetime 30000, last_t 0 and position 5000 give left 25000, so
                    // freetime becomes 25000 and last_t becomes 5000. At position 5100, left is
                    // 24900. After a seek back to 3000, left would be 27000, which is larger, so
                    // freetime stays the same and last_t stays at 5000.
                    if(freetime > left) freetime = left;

                    if(playerPage.getCurrentPosition() > last_t) last_t = playerPage.getCurrentPosition();

                    handler.sendEmptyMessage(8);
                }

                // When the trial runs out, the remaining time is clamped to 0 and playback is
                // paused. Clearing the run flag ends this loop after its sleep.
                if(freetime <= 0)
                {
                    freetime = 0;

                    playerPage.pause();

                    stopTryTimer();

                    if(!show_pay_page)
                    {
                        show_pay_page = true;
                        handler.sendEmptyMessageDelayed(7, 500);
                    }
                }

                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public long getFreetime()
    {
        return freetime;
    }

    /**
     * 停止试看计时器
     */
    private void stopTryTimer()
    {
        try_timer_run = false;
    }

    private void goneFreeLay()
    {
        handler.sendEmptyMessage(21);
    }
    private void showFreeLay()
    {
        handler.sendEmptyMessage(22);
    }
    private void showFreeLay2()
    {
        handler.sendEmptyMessage(23);
    }

    private boolean isNetConn = true;
    private boolean error_net = false;

    /**
     * The page receives every broadcast first. Only connectivity changes are then handled here.
     */
    @Override
    public void onTimeNetReceive(Context context, Intent intent)
    {
        playerPage.onTimeNetReceive(context, intent);
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            isNetConn = NetWorkUtils.isNetworkAvailable(context);

            // Losing the network shows the code 110 panel and pauses playback. On the next
            // connected broadcast, the preview is hidden and seekTo the current position resumes
            // from where it paused.
            if(!isNetConn)
            {
                error_net = true;

                handler.sendEmptyMessage(12);
                playerPage.pause();
            }
            else if(error_net)
            {
                error_net = false;
                handler.sendEmptyMessage(13);
                playerPage.seekTo(playerPage.getCurrentPosition());
            }
        }
    }

    /**
     * Only isprepared, ffStart, error, bufStart and bufEnd do anything; the other callbacks are
     * left empty.
     */
    private PlayerCallBack callBack = new PlayerCallBack()
    {
        @Override
        public void start()
        {

        }

        @Override
        public void pause()
        {

        }

        @Override
        public void stop()
        {

        }

        // Once the stream is ready the loading preview is hidden, and the trial countdown starts
        // only when payment is needed.
        @Override
        public void isprepared()
        {
            handler.sendEmptyMessage(13);

            if(isNeedPay == 1)
            {
                startTryTimer();
            }
        }

        @Override
        public void ffStart()
        {
            handler.sendEmptyMessage(13);
        }

        // Every error is first reported to analytics with the current title and code. All panel
        // updates sit inside try, so an exception while handling one error is printed rather than
        // thrown back to the page.
        @Override
        public void error(int what, int extra, String msg)
        {
            UmengHelper.onPlayerError(context, tv_title.getText().toString(), what + "");
            try
            {
                // A -10000 error before position 1000 is shown as a network service interruption.
                // A -10000 error later in playback falls through both branches and shows nothing.
                if(what == -10000 && playerPage.getCurrentPosition() < 1000)
                {
                    if(playerPage != null)
                    {
                        playerPage.setErrorLogCatch(what + "", "服务器响应中断");
                    }
                    tv_error_max1.setText("网络服务中断");
                    tv_error_max2.setText("请检查网络设置后重试");
                    tv_error_max3.setText("（错误代码 " + what + "）");

                    tv_error_min1.setText("网络服务中断");
                    tv_error_min2.setText("请检查网络设置后重试");
                    tv_error_min3.setText("（错误代码 " + what + "）");

                    popPreView(false);
                }
                // 这些错误码不做提示
                else if((what != -10000 || playerPage.getCurrentPosition() <= 1000)
                        && what != -38 && what != 100 && what != 805306368 && what != -10005)
                {
                    // Codes 1, -1003, -1004 and -10102 share the network-interruption wording. Any
                    // other code that reaches this point is shown as an unknown error, with its
                    // code in the third line.
                    if(what != 1 && what != -1003 && what != -1004 && what != -10102)
                    {
                        if(playerPage != null)
                        {
                            playerPage.setErrorLogCatch(what + "", "发生了一个未知错误");
                        }

                        tv_error_max1.setText("发生了一个未知错误");
                        tv_error_max2.setText("请稍后重试或联系客服解决");
                        tv_error_max3.setText("（错误代码 " + what + "）");

                        tv_error_min1.setText("发生了一个未知错误");
                        tv_error_min2.setText("请稍后重试或联系客服解决");
                        tv_error_min3.setText("（错误代码 " + what + "）");

                        popPreView(false);
                    }
                    else
                    {
                        if(playerPage != null)
                        {
                            playerPage.setErrorLogCatch(what + "", "服务器响应中断");
                        }
                        tv_error_max1.setText("网络服务中断");
                        tv_error_max2.setText("请检查网络设置后重试");
                        tv_error_max3.setText("（错误代码 " + what + "）");

                        tv_error_min1.setText("网络服务中断");
                        tv_error_min2.setText("请检查网络设置后重试");
                        tv_error_min3.setText("（错误代码 " + what + "）");

                        popPreView(false);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void bufStart()
        {
            showPb();
        }

        @Override
        public void bufEnd()
        {
            hiddenPb();
        }

        @Override
        public void bufUpdate(int percent)
        {

        }

        @Override
        public void currUpdate(int curr)
        {

        }

        @Override
        public void completion()
        {

        }

        @Override
        public void youku_try_completion()
        {

        }

        @Override
        public void loadFail()
        {

        }

        @Override
        public void netchange(int what)
        {

        }
    };
}
