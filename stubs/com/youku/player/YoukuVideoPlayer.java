// Stand-in for the YouKu player SDK's YoukuVideoPlayer: plays on android.media.MediaPlayer and plays no ads.
package com.youku.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.error.IMediaError;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import standin.MediaPlayerHost;

/**
 * A video id is itself the MediaPlayer data source. Events reach the PlayerMonitor on the main
 * looper, as MediaPlayer sends them.
 */
public class YoukuVideoPlayer {
    private final MediaPlayerHost host = new MediaPlayerHost(new MediaPlayerHost.Events() {
        @Override
        public void onPrepared() {
            if (playItem.getStartPosition() > 0) {
                host.seekTo(playItem.getStartPosition());
            }
            monitor.onVideoType(videoPlayType);
            monitor.onPrepared();
        }

        @Override
        public void onCompletion() {
            monitor.onComplete();
        }

        @Override
        public void onBufferingUpdate(int percent) {
            monitor.onBufferingSize(percent);
        }

        @Override
        public void onInfo(int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                monitor.onBuffering(0, false, extra);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                monitor.onBuffering(2, false, extra);
            }
        }

        @Override
        public boolean onError(int what, int extra) {
            reportError(what, extra);
            return true;
        }
    });
    private PlayerMonitor monitor;
    private YoukuScreenView screenView;
    private PlayItemBuilder playItem;
    private VideoPlayType videoPlayType;
    // Set from the thread that fetched it.
    private volatile String accessToken = "";
    private int definition;
    private boolean needSkipHeader;
    private boolean needSkipTail;
    private boolean screenKeep;
    private int dimensionMode;

    public YoukuVideoPlayer(Context context) {
    }

    public void setScreenView(YoukuScreenView view) {
        screenView = view;
        host.showOn(view);
    }

    public void setPlayerMonitor(PlayerMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * The client id is not needed to play.
     */
    public void setUserCookieAccessTokenWithClientID(String token, String clientId) {
        accessToken = token;
    }

    /**
     * A video id opened without an access token plays as a trial (VIDEO_TRY). A source that
     * cannot be opened is reported through onError.
     */
    public void setDataSource(PlayItemBuilder builder) {
        playItem = builder;
        videoPlayType = builder.isVideoId() && TextUtils.isEmpty(accessToken)
                ? VideoPlayType.VIDEO_TRY : VideoPlayType.VIDEO_NORMAL;
        try {
            host.open(builder.getSource());
            monitor.onPreparing();
        } catch (IOException e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void reportError(final int code, final int extra) {
        monitor.onError(new IMediaError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getExtra() {
                return extra;
            }
        });
    }

    /**
     * Does nothing before prepared.
     */
    public void play() {
        if (host.isPrepared()) {
            host.start();
            monitor.onPlay();
        }
    }

    public void pause() {
        if (host.isPrepared()) {
            host.pause();
            monitor.onPause();
        }
    }

    public void stop() {
        host.stop();
        monitor.onStop();
    }

    public void release() {
        host.release();
    }

    public void seekTo(int msec) {
        host.seekTo(msec);
    }

    public int getCurrentPosition() {
        return host.getCurrentPosition();
    }

    public int getDuration() {
        return host.getDuration();
    }

    /**
     * Prepared and playing.
     */
    public boolean isPlaybackState() {
        return host.isPlaying();
    }

    public boolean isAdvertInPlayback() {
        return false;
    }

    public boolean canCloseTrueViewAdvert() {
        return false;
    }

    public boolean isTrueViewAdvert() {
        return false;
    }

    public void closeTrueViewAdvert() {
    }

    public void setPreferDefinition(int definition) {
        this.definition = definition;
    }

    public void changeDefinition(int definition) {
        this.definition = definition;
        monitor.onDefinitionChanged(definition);
    }

    public int getCurrentDefinition() {
        return definition;
    }

    /**
     * The stand-in has one definition per video: the current one.
     */
    public List<Integer> getSupportDefinitions() {
        return Collections.singletonList(definition);
    }

    public void setNeedSkipHeader(boolean needSkipHeader) {
        this.needSkipHeader = needSkipHeader;
    }

    public void setNeedSkipTail(boolean needSkipTail) {
        this.needSkipTail = needSkipTail;
    }

    public void setOnScreenKeep(boolean screenKeep) {
        this.screenKeep = screenKeep;
    }

    public void setDimensionMode(int mode) {
        dimensionMode = mode;
    }

    /**
     * Sizes the screen view to width x height where it already sits; parent is not used.
     */
    public void fullScreen(ViewGroup parent, int width, int height) {
        sizeScreen(width, height);
    }

    public void unFullScreen() {
        sizeScreen(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void sizeScreen(int width, int height) {
        ViewGroup.LayoutParams lp = screenView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        screenView.setLayoutParams(lp);
    }

    public void startSession(Activity act) {
    }

    public void endSession(Activity act) {
    }
}
