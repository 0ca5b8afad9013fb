/*
 * Static helpers set up the simulated device and drive the example screen, and an instance records
 * EventBus events. Tests call media before start so the player finds its source, then call run to
 * advance time. After recordEvents an instance must call stopRecording, because the default
 * EventBus outlives the test.
 */
package cn.braletor.ott.lib.player;

import android.content.Intent;
import android.os.Looper;

import cn.braletor.ott.eventBean.DetailEventBean;
import cn.braletor.ott.example.ExamplePlayerActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for tests and the example launcher: registers media on ShadowMediaPlayer,
 * starts the example player screen, lets simulated time pass, and records the EventBus events.
 */
public final class PlayerTestSupport {
    /** The DetailEventBean events posted since the recorder was registered. */
    public final List<DetailEventBean> events = new ArrayList<>();

    public static void media(String url, int durationMs) {
        // 500 is the preparation delay in ms, so a source becomes ready half a second into
        // simulated time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 500));
    }

    public static Intent intent(String url, int type) {
        // Every screen gets the title "Example", which the tests compare with the title views.
        return new Intent(RuntimeEnvironment.getApplication(), ExamplePlayerActivity.class)
                .putExtra("url", url).putExtra("type", type).putExtra("title", "Example");
    }

    public static ActivityController<ExamplePlayerActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume before run(0) drains what
        // those posted.
        ActivityController<ExamplePlayerActivity> controller = Robolectric.buildActivity(ExamplePlayerActivity.class, intent).setup();
        run(0);
        return controller;
    }

    /**
     * Lets ms of simulated time pass in 100 ms steps, giving the players' polling threads (the seek
     * bar, the live trial timer) a moment of real time after each step.
     */
    public static void run(long ms) {
        long done = 0;
        // The do-while makes even run(0) take one zero-length step and one real-time pause.
        do {
            // Worked: run(250) idles 100, 100 and then 50 ms, sleeping 15 ms of real time after
            // each step.
            long step = Math.min(100, ms - done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            done += step;
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (done < ms);
        // Runs anything that became due at the final instant.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public PlayerTestSupport recordEvents() {
        // EventBus finds onEvent by its name and delivers each posted DetailEventBean to it until
        // stopRecording.
        EventBus.getDefault().register(this);
        return this;
    }

    public void stopRecording() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(DetailEventBean event) {
        events.add(event);
    }

    /** The types of the recorded events, in order. */
    public List<Integer> eventTypes() {
        List<Integer> types = new ArrayList<>();
        for (DetailEventBean event : events) {
            types.add(event.getType());
        }
        return types;
    }
}
