// Stand-in for RealPlayer's RMHDPlayer (obfuscated member names as RealPlayerPage calls them): plays on android.media.MediaPlayer.
package com.real.grailplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import java.io.IOException;

import standin.MediaPlayerHost;

/**
 * Listeners hear MediaPlayer's events on the main looper. The HLS bitrate and switching listeners
 * are kept but never called: MediaPlayer does not report those.
 */
public class RMHDPlayer {
    public interface OnPreparedListener {
        void onPrepared(RMHDPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(RMHDPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(RMHDPlayer player, int percent);
    }

    /**
     * Returning false lets completion follow, as with MediaPlayer.
     */
    public interface OnErrorListener {
        boolean onError(RMHDPlayer player, int what, int extra);
    }

    public interface OnHLSBitrateInfoListener {
        void onHLSBitrateInfoChanged(RMHDPlayer player, int[] bitrates, int rc);
    }

    public interface OnSwitchingStateUpdateListener {
        void onSwitchingStateUpdate(RMHDPlayer player, int currBW, int targetBW);
    }

    private final Context context;
    private final MediaPlayerHost host = new MediaPlayerHost(new MediaPlayerHost.Events() {
        @Override
        public void onPrepared() {
            preparedListener.onPrepared(RMHDPlayer.this);
        }

        @Override
        public void onCompletion() {
            completionListener.onCompletion(RMHDPlayer.this);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            bufferingUpdateListener.onBufferingUpdate(RMHDPlayer.this, percent);
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public boolean onError(int what, int extra) {
            return errorListener.onError(RMHDPlayer.this, what, extra);
        }
    });
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;
    private OnHLSBitrateInfoListener hlsBitrateInfoListener;
    private OnSwitchingStateUpdateListener switchingStateUpdateListener;
    private String path;
    private SurfaceView surfaceView;
    // Settings whose meaning the caller does not show; kept.
    private boolean settingC;
    private int settingB;
    private boolean settingB2;

    private RMHDPlayer(Context context) {
        this.context = context;
    }

    /** Factory: a new player. */
    public static RMHDPlayer a(Context context) {
        return new RMHDPlayer(context);
    }

    /** A setting; kept. */
    public void c(boolean value) {
        settingC = value;
    }

    /** A setting; kept. */
    public void b(int value) {
        settingB = value;
    }

    /** A setting, turned on for adaptive HLS; kept. */
    public void b(boolean value) {
        settingB2 = value;
    }

    /** setDataSource: keeps the path or URL for b() to open. */
    public void a(String path) {
        this.path = path;
    }

    /** prepare: opens the data source and prepares it asynchronously; OnPreparedListener follows. */
    public void b() throws IOException {
        host.open(path);
    }

    /** The SurfaceView the video shows on, created once on the context. */
    public SurfaceView l() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            host.showOn(surfaceView);
        }
        return surfaceView;
    }

    /** start */
    public void c() {
        host.start();
    }

    /** pause */
    public void e() {
        host.pause();
    }

    /** stop */
    public void f() {
        host.stop();
    }

    /** reset */
    public void h() {
        host.reset();
    }

    /** release */
    public void g() {
        host.release();
    }

    /** seekTo, in ms */
    public void a(int msec) {
        host.seekTo(msec);
    }

    /** isPlaying */
    public boolean i() {
        return host.isPlaying();
    }

    /** Current position in ms, 0 before prepared. */
    public int j() {
        return host.getCurrentPosition();
    }

    /** Duration in ms, 0 before prepared. */
    public int k() {
        return host.getDuration();
    }

    /** Video height */
    public int m() {
        return host.player.getVideoHeight();
    }

    /** Video width */
    public int n() {
        return host.player.getVideoWidth();
    }

    /** The stream is adaptive HLS: the URL's path ends with .m3u8. */
    public boolean p() {
        String urlPath = Uri.parse(path).getPath();
        return urlPath != null && urlPath.endsWith(".m3u8");
    }

    public void a(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void a(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void a(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void a(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Kept; never called by the stand-in. */
    public void a(OnHLSBitrateInfoListener listener) {
        hlsBitrateInfoListener = listener;
    }

    /** Kept; never called by the stand-in. */
    public void a(OnSwitchingStateUpdateListener listener) {
        switchingStateUpdateListener = listener;
    }
}
