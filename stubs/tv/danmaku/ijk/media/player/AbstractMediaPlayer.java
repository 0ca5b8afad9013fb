// Stand-in for ijkplayer's AbstractMediaPlayer: every IMediaPlayer call runs on an android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Like ijkplayer, the controls and the position/duration getters only act once the source is
 * prepared (before that they do nothing or return 0), where MediaPlayer would report a state
 * error. The MediaPlayer posts its callbacks to the looper of the thread that built this object.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    // Read by LiveSeekBar's polling thread.
    private volatile boolean prepared = false;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    public AbstractMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        // The position stays readable in the error listener.
        player.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(this, what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        prepared = false;
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    /**
     * A player still preparing is reset instead, which drops the pending preparation.
     */
    @Override
    public void stop() {
        if (prepared) {
            player.stop();
        } else {
            player.reset();
        }
        prepared = false;
    }

    @Override
    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        if (prepared) {
            // android.media.MediaPlayer.seekTo takes an int, so the long is narrowed here, while
            // ijkplayer's IjkMediaPlayer.seekTo hands the long to its native player.
            player.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
