// Stand-in helper shared by the YouKu player and RMHDPlayer stand-ins: the android.media.MediaPlayer both play on.
package standin;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * One MediaPlayer, whether it is prepared, and the SurfaceView it shows on. Until prepared (and
 * again after stop, reset, release or an error) position and duration read 0 and the playback
 * calls do nothing, as MediaPlayer allows them only once prepared.
 */
public class MediaPlayerHost {
    /**
     * The MediaPlayer events, for a stand-in to hand to its own listeners.
     */
    public interface Events {
        void onPrepared();

        void onCompletion();

        void onBufferingUpdate(int percent);

        void onInfo(int what, int extra);

        boolean onError(int what, int extra);
    }

    public final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private SurfaceHolder holder;
    // The picture goes to the surface while it exists.
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder h) {
            player.setDisplay(h);
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            player.setDisplay(null);
        }
    };

    public MediaPlayerHost(final Events events) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            events.onPrepared();
        });
        player.setOnCompletionListener(mp -> events.onCompletion());
        player.setOnBufferingUpdateListener((mp, percent) -> events.onBufferingUpdate(percent));
        player.setOnInfoListener((mp, what, extra) -> {
            events.onInfo(what, extra);
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return events.onError(what, extra);
        });
    }

    /**
     * Shows the video on view's surface, now if it already exists and whenever it is created.
     */
    public void showOn(SurfaceView view) {
        holder = view.getHolder();
        holder.addCallback(surfaceCallback);
        // Robolectric's surface holder has no Surface.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
    }

    /**
     * Resets, opens source and prepares it asynchronously; Events.onPrepared follows.
     */
    public void open(String source) throws IOException {
        reset();
        player.setDataSource(source);
        player.prepareAsync();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    /**
     * Only a playing MediaPlayer may be paused; otherwise there is nothing to pause.
     */
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * A stopped MediaPlayer needs a new open before it plays again.
     */
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    /**
     * Also lets go of the surface, so a later surface event does not reach the released player.
     */
    public void release() {
        prepared = false;
        if (holder != null) {
            holder.removeCallback(surfaceCallback);
        }
        player.release();
    }
}
