// Stand-in for the YouKu player SDK's PlayerMonitor: the player's events.
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.yunos.tv.player.error.IMediaError;

public interface PlayerMonitor {
    void onPlayItemIndex(int index);

    void onAdRemainTime(int remainTime);

    void onPreparing();

    void onPrepared();

    void onPlay();

    void onPause();

    void onStop();

    void onError(IMediaError iMediaError);

    void onStartLoading();

    void onLoadSuccess();

    /**
     * state 0: buffering starts, 2: buffering ends.
     */
    void onBuffering(int state, boolean flag, int extra);

    void onSeekComplete();

    void onComplete();

    void onProgressUpdated(int current, int duration, int extra);

    void onSkipTail(int position);

    void onSkipHeader(int position);

    void onPlayOver(PlayItemBuilder playItem);

    void onShowPauseAdvert();

    void onDismissPauseAdvert();

    void onDefinitionChanged(int definition);

    void onBufferingSize(int downBUf);

    void onMidAdvertWillPlay();

    void onVideoType(VideoPlayType videoPlayType);

    void onAdvertPlay(AdvertType advertType, AdvertShow advertShow);

    void onLanguageChanged(int language_code);
}
