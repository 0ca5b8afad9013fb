/*
 * Hosts a playback screen that pairs a player page, which does the playback, with a BasePlayer
 * controller view, and may play a front ad before the main video. A subclass sets the video fields
 * with setVideoDisc, creates the controller with initPlayerView, then calls setPlayDataSource.
 * That method stores the url, seek position and requested type, then asks the ad SDK for a front
 * ad. The ad plays on a type-0 page through startTeaPlay. On completion, startRealPlay builds a
 * page of the requested type and passes it the stored fields, url and seek position. player_type
 * records which kind of page exists, so a page is rebuilt only when the type changes. onStart and
 * onStop register and release a connectivity receiver and a 60-second timer.
 */
package cn.braletor.ott.lib.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.braletor.ott.bean.AdspaceBean;
import cn.braletor.ott.eventBean.TestBean;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.player.bean.AdAddDate;
import cn.braletor.ott.lib.utils.Lg;

import com.evvidor.advert.sdk.CIBNAd;
import com.evvidor.advert.sdk.Listener.OnVideoAdvertListenner;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BasePlayerActivity extends BaseActivity {

    protected int video_C;
    protected int video_P;
    /**
     * Copied into each new page by initPlayer.
     */
    protected boolean need2pause4baseAct = false;

    /**
     * 视频类型
     */
    private int videoKind;

    private int category;
    /**
     * 频道id
     */
    private String chId;
    /**
     * 专辑ID
     */
    protected long sid;

    /**
     * 视频ID
     */
    protected long vid;

    /**
     * 视频名字
     */
    private String vname;

    /**
     * 父id
     */
    private String fid;

    private String youkuVideoCode;
    private String videotype;

    /**
     * 播放类型
     */
    private int playType;
    /**
     * Empty means no source; onResume replays a YouKu page only when this is non-empty, and
     * onDestroy resets it.
     */
    protected String url = "";
    /**
     * Saved from the page position in onPause; onResume and startRealPlay reuse it.
     */
    private long startSeek = 0L;

    protected BasePlayerPage playerPage;
    protected BasePlayer normalPlayer;
    private boolean isPlayTea = false;

    /**
     * Kept so the ad callback, or the no-ad path, can start the main video with the type the
     * subclass asked for.
     */
    private int requestedPlayerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reset to -1 so the next startRealPlay rebuilds the page even if the type is the same,
        // unless -1 itself is requested.
        player_type = -1;
        if (normalPlayer != null) {
            normalPlayer.stopSeekBar();


            normalPlayer.showPayPage(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        url = "";
        // The controller is told to destroy if it exists; the page is destroyed directly only when
        // there is no controller.
        if (normalPlayer != null) {
            normalPlayer.stopSeekBar();
            normalPlayer.onActivityDestroy();
        } else if (playerPage != null) {
            playerPage.setVisibility(View.INVISIBLE);
            playerPage.onActivityDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registeTimerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisteTimerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A YouKu page restarts by reloading the url at the saved position; other pages resume
        // with start().
        if (playerPage != null) {
            if (playerPage instanceof YouKuPlayerPage) {
                if (!TextUtils.isEmpty(url)) {
                    playerPage.setPlayDataSource(url, startSeek);
                }
            } else {
                playerPage.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerPage != null) {
            // The position is read before stopTeaAdv cancels the ad.
            startSeek = playerPage.getCurrentPosition();
        }
        stopTeaAdv();
        if (normalPlayer != null) {
            normalPlayer.stopSeekBar();
        }
    }

    private List<AdspaceBean> adspaceBeanList;
    private AdAddDate adAddDate;

    public void setAdspaceBeanList(List<AdspaceBean> adspaceBeanList) {
        this.adspaceBeanList = adspaceBeanList;
    }

    public void setAdAddDate(AdAddDate adAddDate) {
        this.adAddDate = adAddDate;
    }

    private void startTeaAdv() {
        // An ad is requested only with a non-empty ad list and an AdAddDate; otherwise the main
        // video starts at once.
        if (adspaceBeanList != null && adspaceBeanList.size() > 0 && adAddDate != null) {
            CIBNAd.getInstance(this).requestFrontAd(adAddDate.getCid(), adAddDate.getSid(),
                    adAddDate.getVideoType(),
                    normalPlayer, adspaceBeanList, new OnVideoAdvertListenner() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSource(final String url) {
                            // The Handler uses the looper of the thread running the callback and
                            // calls startTeaPlay 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startTeaPlay(url);
                                }
                            }, 500);
                        }

                        @Override
                        public void onCompletion() {
                            startRealPlay(requestedPlayerType);
                        }
                    });
        } else {
            startRealPlay(requestedPlayerType);
        }
    }

    private void stopTeaAdv() {
        if (playerPage != null) {
            playerPage.usetea = false;
        }
        CIBNAd.getInstance(this).cancel();
    }

    /**
     * Stored so startRealPlay can hand all ten values to each newly built page.
     */
    protected void setVideoDisc(long vid, long sid, String vname, int videoKind, String videotype, int category, String chId, String fid, String youkuVideoCode, int playType) {
        try {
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
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected void setPlayDataSource(int playerType, String url, long seek) {
        this.url = url;
        startSeek = seek;
        requestedPlayerType = playerType;
        startTeaAdv();
    }


    private void startRealPlay(int playerType) {
        // Example: after the front ad player_type is 0, so a request for type 3 rebuilds a YouKu
        // page, while a request for type 0 keeps the ad's page.
        if (player_type != playerType) {
            initPlayer(playerType);
        }
        if (playerPage != null) {
            playerPage.usetea = false;
            // The page gets the video fields; the url and seek position go to the controller.
            playerPage.setVideoDisc(vid, sid, vname, videoKind, videotype, category, chId, fid, youkuVideoCode, playType);
        }
        if (normalPlayer != null) {
            normalPlayer.setPlayDataSource(url, startSeek);
        }
    }

    private void startTeaPlay(String url) {
        // The front ad always plays on a type-0 page, which initPlayer builds as a CIBNPlayerPage.
        if (player_type != 0) {
            initPlayer(0);
        }
        if (playerPage != null) {
            playerPage.usetea = true;
            playerPage.setPlayDataSourceForTea(url);
        }
    }

    private int player_type = -1;

    protected int getPlayerType() {
        return player_type;
    }

    protected void initPlayer(int playerType) {
        // 4 builds a RealPlayerPage and 3 a YouKuPlayerPage; any other value builds a
        // CIBNPlayerPage that receives the type. The old page is destroyed first in each branch.
        if (playerType == 4) {
            if (playerPage != null) {
                playerPage.onActivityDestroy();
                playerPage = null;
            }
            playerPage = new RealPlayerPage(this, null);
        } else if (playerType == 3) {
            if (playerPage != null) {
                playerPage.onActivityDestroy();
                playerPage = null;
            }
            playerPage = new YouKuPlayerPage(this, null);
        } else {
            if (playerPage != null) {
                playerPage.onActivityDestroy();
                playerPage = null;
            }
            playerPage = new CIBNPlayerPage(this, null, playerType);
        }
        // The controller detaches the old page, attaches the new one and learns its type.
        if (normalPlayer != null) {
            normalPlayer.removePlayer();
            normalPlayer.initPlayer(playerPage);
            normalPlayer.setPlayerType(playerType);
        }
        // playerPage is non-null here because every branch above assigns it.
        playerPage.need2pauseForAct = need2pause4baseAct;
        player_type = playerType;
    }

    protected void initPlayerView(boolean liveOperation) {
        // The old controller is detached only when a page exists; the new one is then attached to
        // that same page.
        if (normalPlayer != null && playerPage != null) {
            normalPlayer.removePlayer();
        }
        if (liveOperation) {
            normalPlayer = new LivePlayer(this, null);
        } else {
            normalPlayer = new NormalPlayer(this, null);
        }
        if (playerPage != null) {
            normalPlayer.initPlayer(playerPage);
        }
    }


    /**
     * 判断是否是正片
     */
    public boolean isNormalPlaying() {
        // Returns false with no page or while usetea is set. A YouKu page counts only when ispre
        // is true and useteaforyouku is false. A CIBN page counts once videoPrepare is true. Any
        // other page counts as soon as it exists.
        if (playerPage == null) {
            return false;
        }
        if (playerPage.usetea) {
            return false;
        } else {
            if (playerPage instanceof YouKuPlayerPage) {
                return ((YouKuPlayerPage) playerPage).ispre && !playerPage.useteaforyouku;
            } else if (playerPage instanceof CIBNPlayerPage) {
                return ((CIBNPlayerPage) playerPage).videoPrepare;
            }
            return true;
        }
    }

    private IntentFilter filter;
    private Timer timer;

    /**
     * 注册时间广播，网络状态广播
     */
    private void registeTimerReceiver() {
        // A new filter and timer are made on each onStart, matching the teardown in onStop.
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(timer_netReceiver, filter);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (playerPage != null) {
                        // Runs on the Timer's background thread, not the main thread, and passes
                        // null for both context and intent.
                        playerPage.onTimeNetReceive(null, null);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first run starts at once, then repeats every 60000 ms until onStop cancels the
        // timer.
        timer.schedule(task, 0, 60000);
    }

    /**
     * 取消注册时间广播，网络状态广播
     */
    private void unRegisteTimerReceiver() {
        unregisterReceiver(timer_netReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private BroadcastReceiver timer_netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity broadcast goes to the controller when one exists, and to the page
            // only when there is none.
            if (normalPlayer != null) {
                normalPlayer.onTimeNetReceive(context, intent);
            } else if (playerPage != null) {
                playerPage.onTimeNetReceive(context, intent);
            }
        }
    };


    /**
     * 来自eventBus的事件
     *
     * @param bean
     */
    protected void onEventMainThread(TestBean bean) {
        // Only logs the event message.
        Lg.d("onEventMainThread-->msg:" + bean.getMsg());
    }

}
