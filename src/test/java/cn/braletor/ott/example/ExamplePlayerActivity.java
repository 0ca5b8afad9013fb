/*
 * Builds a player screen from intent extras on top of BasePlayerActivity. It creates the player
 * view and attaches it full screen, then sets the title, the menu, an optional trial window, the
 * episode list and the front ad. It describes the video and hands over the source last. Keys go to
 * the player first and fall back to the activity. It registers with EventBus on create,
 * unregisters on destroy, and logs each DetailEventBean it receives on the main thread.
 */
package cn.braletor.ott.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.braletor.ott.bean.AdspaceBean;
import cn.braletor.ott.bean.DetailChildBean;
import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.lib.player.BasePlayerActivity;
import cn.braletor.ott.lib.player.bean.AdAddDate;
import cn.braletor.ott.lib.utils.Lg;

import com.evvidor.advert.sdk.CIBNAd;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host app's part: a player screen as an app writes it on the library's API. Extras: url,
 * type (0..2 CIBN page with that decode mode, 3 YouKu, 4 RealPlayer), live, title, seek, ad (a
 * front-ad URL), trial (free-trial window in ms), episodes (list style 1, 2 or 54007).
 */
public class ExamplePlayerActivity extends BasePlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that unregister, the bus would keep
        // holding this activity.
        EventBus.getDefault().register(this);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        Intent intent = getIntent();
        boolean live = intent.getBooleanExtra("live", false);
        int type = intent.getIntExtra("type", 0);
        long trial = intent.getLongExtra("trial", 0);
        int episodes = intent.getIntExtra("episodes", 0);
        String ad = intent.getStringExtra("ad");

        // normalPlayer is used only after this call.
        initPlayerView(live);
        root.addView(normalPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        normalPlayer.maxPlayer(true, root);
        normalPlayer.setPlayTitle(intent.getStringExtra("title"));
        // Types 3 and 4 are not decode modes, so the menu gets mode 0 for them.
        normalPlayer.setMenu(live, 0, type < 3 ? type : 0);
        // The live overload takes only the window length; the normal one takes an extra 0 before
        // it.
        if (trial > 0) {
            if (live) {
                normalPlayer.initFreeTimeLay(true, trial);
            } else {
                normalPlayer.initFreeTimeLay(true, 0, trial);
            }
        }
        if (episodes != 0) {
            List<DetailChildBean> list = new ArrayList<>();
            // Six beans with sids 1 to 6: i % 3 == 0 gives sids 3 and 6 price type 2 and i % 2
            // limits the odd sids, so sid 3 is paid with a limit and sid 6 is paid without one.
            for (int i = 1; i <= 6; i++) {
                DetailChildBean bean = new DetailChildBean();
                bean.setSid(i);
                bean.setContentId("c" + i);
                bean.setDisplayName("第" + i + "集");
                bean.setYear("2026");
                bean.setPeriod("2026120" + i);
                bean.setSname("节目" + i);
                bean.setPriceType(i % 3 == 0 ? 2 : 1);
                bean.setIsLimitTime(i % 2);
                list.add(bean);
            }
            normalPlayer.setBottomMsgStyle(episodes);
            normalPlayer.initEpisode(list);
            // Style 54007 passes 0 and the other styles pass 1.
            normalPlayer.setEpisodeSelect(episodes == 54007 ? 0 : 1);
        }
        // Only with an ad URL: the SDK gets the URL, one empty ad space and the program ids, with
        // the type as the video type.
        if (ad != null) {
            CIBNAd.getInstance(this).setFrontAdUrl(ad);
            setAdspaceBeanList(Collections.singletonList(new AdspaceBean()));
            AdAddDate adAddDate = new AdAddDate();
            adAddDate.setCid("1");
            adAddDate.setSid("1");
            adAddDate.setVideoType("" + type);
            setAdAddDate(adAddDate);
        }
        // Only the title and the type come from the intent here; the other arguments are fixed.
        setVideoDisc(1, 1, intent.getStringExtra("title"), 1, "" + type, 1, "1", "0", "", type);
        // Playback is handed over last, after the menu, the list and the ad are set up, seeking to
        // the seek extra in ms (default 0).
        setPlayDataSource(type, intent.getStringExtra("url"), intent.getLongExtra("seek", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees each key first; only keys it leaves unused reach the activity's default
        // handling.
        return normalPlayer.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return normalPlayer.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Found by EventBus through its method name and called on the main thread for each
     * DetailEventBean.
     */
    public void onEventMainThread(DetailEventBean event) {
        Lg.d("ExamplePlayerActivity", "event " + event.getType() + " " + event.getMsg());
    }
}
