/*
 * Sends player events to Umeng's MobclickAgent under fixed event ids: "player_error" with title
 * and code attributes, and "play_pause" with none.
 */
package cn.braletor.ott.lib;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Player events reported to Umeng analytics.
 */
public class UmengHelper {
    /**
     * A playback error: the program title and the error code.
     */
    public static void onPlayerError(Context context, String title, String code) {
        // A fresh map per call; null title or code values go in unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("code", code);
        MobclickAgent.onEvent(context, "player_error", map);
    }

    /**
     * The user paused playback.
     */
    public static void onPlayPause(Context context) {
        MobclickAgent.onEvent(context, "play_pause");
    }
}
