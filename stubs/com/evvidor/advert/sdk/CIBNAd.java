// Stand-in for the CIBN ad SDK: plays the configured front-ad URL, no pause ad.
package com.evvidor.advert.sdk;

import android.content.Context;

import java.util.List;

import cn.braletor.ott.bean.AdspaceBean;
import cn.braletor.ott.lib.player.BasePlayer;

public class CIBNAd {
    private static CIBNAd instance;
    private String frontAdUrl;
    private Listener.OnVideoAdvertListenner listener;

    public static synchronized CIBNAd getInstance(Context context) {
        if (instance == null) {
            instance = new CIBNAd();
        }
        return instance;
    }

    /**
     * The front ad's video URL; none means no front ad.
     */
    public void setFrontAdUrl(String url) {
        frontAdUrl = url;
    }

    /**
     * Without a front-ad URL the ad completes at once; otherwise the listener gets onStart and
     * onSource(url) and is kept until onCompletion or cancel.
     */
    public void requestFrontAd(String cid, String sid, String videoType, BasePlayer player,
                               List<AdspaceBean> list, Listener.OnVideoAdvertListenner l) {
        if (frontAdUrl == null || frontAdUrl.isEmpty()) {
            l.onCompletion();
            return;
        }
        listener = l;
        l.onStart();
        l.onSource(frontAdUrl);
    }

    /**
     * The ad video ended: tells the kept listener once.
     */
    public void onCompletion() {
        Listener.OnVideoAdvertListenner l = listener;
        listener = null;
        if (l != null) {
            l.onCompletion();
        }
    }

    public void cancel() {
        listener = null;
    }

    public void onVideoPause() {
    }

    public void onVideoReStart() {
    }
}
