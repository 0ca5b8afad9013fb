/*
 * Exercises NormalPlayer on a 1920-wide screen through the activity's key handlers: play and
 * pause, seek steps, showing and hiding the bars, the menu, and the free trial with its pay page.
 * play registers the media, starts the activity and keeps its controller so tearDown can destroy
 * it after each test. The seeking tests rely on awaitSeekBar, because the seek bar reads the
 * page's position on its own polling thread. A step taken before that read would start from a
 * stale thumb. press drains the main looper after the key-up, which is when a seek reaches the
 * page.
 */
package cn.braletor.ott.lib.player;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.example.ExamplePlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NormalPlayer's remote keys, menu and free trial. The screen is 1920 wide, so the seek bar's
 * travel is 1580 px and one LEFT/RIGHT step is 0.4% of the duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class NormalPlayerTest {
    private static final String URL = "http://v/normal.mp4";
    private ActivityController<ExamplePlayerActivity> controller;

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle so this test's activity is destroyed before the next test
        // starts.
        controller.pause().stop().destroy();
    }

    private ExamplePlayerActivity play(int durationMs, Intent intent, long ms) {
        media(URL, durationMs);
        // Kept in the field so tearDown can finish this activity.
        controller = start(intent);
        run(ms);
        return controller.get();
    }

    /** Presses the key times (LEFT/RIGHT held), then releases it. */
    private static void press(ExamplePlayerActivity a, int code, int times) {
        // Repeated ACTION_DOWN events without an up stand for a held key, so each one moves the
        // seek thumb one step.
        for (int i = 0; i < times; i++) {
            a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
        // The single key-up ends the press; for LEFT and RIGHT that is when the accumulated seek
        // is applied.
        a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        run(0);
    }

    /**
     * Waits (in real time, at most 3 s) until the seek bar's polling thread has read the page's
     * position twice, so its thumb stands there before a LEFT/RIGHT step.
     */
    private static void awaitSeekBar(ExamplePlayerActivity a) throws InterruptedException {
        long position = a.playerPage.getCurrentPosition();
        int[] reads = {0};
        ((NormalPlayer) a.normalPlayer).setVideoTime(l -> reads[0] += l == position ? 1 : 0);
        // At most 300 waits of 10 ms, so 3 s of real time; on timeout the test goes on without the
        // guarantee.
        for (int i = 0; i < 300 && reads[0] < 2; i++) {
            Thread.sleep(10);
        }
    }

    private static boolean back(ExamplePlayerActivity a) {
        // Sent to normalPlayer directly. The result tells whether BACK was consumed: true while a
        // menu or bar is open, false once nothing is left to close.
        return a.normalPlayer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static int icon(ExamplePlayerActivity a) {
        // Reads which drawable resource the state icon was created from, so the pause and play
        // icons can be told apart.
        return shadowOf(((ImageView) a.findViewById(R.id.player_state_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int shown(ExamplePlayerActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void remoteKeysPauseSeekShowBarsAndBack() throws InterruptedException {
        ExamplePlayerActivity a = play(60000, intent(URL, 0), 3000);
        // The first centre press pauses and shows icon1; the second resumes and shows icon2.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertFalse(a.playerPage.isPlaying());
        assertEquals(R.drawable.player_state_icon1, icon(a));
        press(a, KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertTrue(a.playerPage.isPlaying());
        assertEquals(R.drawable.player_state_icon2, icon(a));

        awaitSeekBar(a);
        long before = a.playerPage.getCurrentPosition();
        // Worked example: one step is 0.4% of 60000 ms, which is 240 ms. Ten RIGHT steps move 2400
        // ms, and five LEFT steps bring it back to 1200 ms past the start. The 300 ms tolerance
        // covers play between the reads.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertEquals(before + 2400, a.playerPage.getCurrentPosition(), 300);
        // Waited again so the thumb follows the new position before stepping back.
        awaitSeekBar(a);
        press(a, KeyEvent.KEYCODE_DPAD_LEFT, 5);
        assertEquals(before + 1200, a.playerPage.getCurrentPosition(), 300);

        // After 5 s without keys the bars have hidden again.
        run(5000);
        assertEquals(View.GONE, shown(a, R.id.normal_player_top));
        press(a, KeyEvent.KEYCODE_DPAD_UP, 1);
        assertEquals(View.VISIBLE, shown(a, R.id.normal_player_top));
        assertEquals(View.VISIBLE, shown(a, R.id.normal_player_bottom));
        // With the menu open, BACK closes the menu first. UP and then BACK hides the bars, and a
        // third BACK finds nothing to close and returns false.
        press(a, KeyEvent.KEYCODE_MENU, 1);
        assertTrue(back(a));
        assertEquals(View.GONE, shown(a, R.id.player_menu_view));
        press(a, KeyEvent.KEYCODE_DPAD_UP, 1);
        assertTrue(back(a));
        assertEquals(View.GONE, shown(a, R.id.normal_player_bottom));
        assertFalse(back(a));
    }

    @Test
    public void menuSetsScreenAndDecodeAndPostsCollect() {
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        ExamplePlayerActivity a = play(60000, intent(URL, 0), 3000);
        press(a, KeyEvent.KEYCODE_MENU, 1);
        assertEquals(View.VISIBLE, shown(a, R.id.player_menu_view));
        a.findViewById(R.id.player_menu_btn2).performClick();
        a.findViewById(R.id.player_menu2_bs3).performClick();
        View content = a.findViewById(R.id.content_lay);
        // Choosing bs3 sets the content area's height to 21/50 of its width; for example, a width
        // of 1000 gives 420.
        assertEquals(content.getLayoutParams().width * 21 / 50, content.getLayoutParams().height);
        a.findViewById(R.id.player_menu_btn1).performClick();
        // The screen choice and the collect button post DetailEventBean events of type 7 and then
        // 5, the first with message "2".
        assertEquals(Arrays.asList(7, 5), rec.eventTypes());
        assertEquals("2", rec.events.get(0).getMsg());

        Object oldPlayer = a.playerPage.getMediaPlayer();
        long position = a.playerPage.getCurrentPosition();
        // Choosing decoder bc3 rebuilds the media player. Playback stops at once, and a second
        // later a new player plays from no more than 1200 ms past the old position.
        a.findViewById(R.id.player_menu_btn3).performClick();
        a.findViewById(R.id.player_menu2_bc3).performClick();
        assertFalse(a.isNormalPlaying());
        run(1000);
        assertNotSame(oldPlayer, a.playerPage.getMediaPlayer());
        assertTrue(a.playerPage.isPlaying());
        long resumed = a.playerPage.getCurrentPosition();
        assertTrue(resumed + " after " + position, resumed >= position && resumed < position + 1200);
        rec.stopRecording();
    }

    @Test
    public void trialCountsDownThenShowsThePayPage() {
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        // A trial of 10000 ms; after 3 s of simulated time, including the 500 ms preparation, the
        // countdown reads between 6 and 9 seconds.
        ExamplePlayerActivity a = play(60000, intent(URL, 0).putExtra("trial", 10000L), 3000);
        TextView countdown = a.findViewById(R.id.player_freetime_time);
        assertEquals(View.VISIBLE, shown(a, R.id.player_freetime_lay));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:0[6-9]"));
        // A centre press during the trial posts one event of type 4 and leaves playback running.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertEquals(Arrays.asList(4), rec.eventTypes());
        assertTrue(a.playerPage.isPlaying());

        // Nine more seconds pass the trial's end. The pay page opens, playback stops, the
        // countdown shows 00:00, a second type 4 event is posted and the toast checked below is
        // shown.
        run(9000);
        assertEquals(View.VISIBLE, shown(a, R.id.player_pay_lay));
        assertFalse(a.playerPage.isPlaying());
        assertEquals("00:00", countdown.getText().toString());
        assertEquals(Arrays.asList(4, 4), rec.eventTypes());
        assertEquals("您的试看已结束", ShadowToast.getTextOfLatestToast());
        rec.stopRecording();
    }

    /** seekTime = dur * thumbX / 1580, thumbX capped at 1570 and floored at 0, sought on key-up. */
    @Test
    public void seekBarStepCapAndFloorReachThePage() throws InterruptedException {
        // A duration of 1580000 ms makes each pixel of the 1580 px travel worth 1000 ms.
        ExamplePlayerActivity a = play(1580000, intent(URL, 0), 1000);
        awaitSeekBar(a);
        long position = a.playerPage.getCurrentPosition();
        // Worked: one step is 0.4% of 1580000, that is 6320 ms.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertEquals(position + 6320, a.playerPage.getCurrentPosition(), 2);
        // 300 steps would pass the end, but thumbX stops at 1570, so the seek lands at 1570 *
        // 1580000 / 1580 = 1570000.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 300);
        assertEquals(1570000, a.playerPage.getCurrentPosition(), 2);
        // 300 LEFT steps floor thumbX at 0, so the seek lands exactly at 0.
        press(a, KeyEvent.KEYCODE_DPAD_LEFT, 300);
        assertEquals(0, a.playerPage.getCurrentPosition());
    }

    /** In a trial, LEFT/RIGHT act only while freelosttime > 0: not before the first progress, not after the end. */
    @Test
    public void trialBlocksSeekingBeforeFirstProgressAndAfterTheEnd() throws InterruptedException {
        // With run(0) nothing has progressed yet, so the first RIGHT press is ignored and does not
        // even show the bar.
        ExamplePlayerActivity a = play(1580000, intent(URL, 0).putExtra("trial", 5000L), 0);
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertEquals(View.GONE, shown(a, R.id.normal_player_bottom));
        run(1500);
        awaitSeekBar(a); // the first progress
        // One step of 6320 ms jumps past the 5000 ms trial.
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        assertTrue(a.playerPage.getCurrentPosition() > 5000);
        // Within two seconds the trial's end shows the pay page; after that LEFT and RIGHT leave
        // the position unchanged and playback stays stopped.
        run(2000);
        assertEquals(View.VISIBLE, shown(a, R.id.player_pay_lay));
        long end = a.playerPage.getCurrentPosition();
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        press(a, KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals(end, a.playerPage.getCurrentPosition());
        assertFalse(a.playerPage.isPlaying());
    }

    @Test
    public void downShowsTheBarsWhenNoEpisodeStyleIsSet() {
        // After 6 s the bars have hidden. DOWN shows them, and with no episode style set the
        // episode list stays hidden.
        ExamplePlayerActivity a = play(60000, intent(URL, 0), 6000);
        assertEquals(View.GONE, shown(a, R.id.normal_player_bottom));
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 1);
        assertEquals(View.VISIBLE, shown(a, R.id.normal_player_bottom));
        assertEquals(View.GONE, shown(a, R.id.player_episode_view));
    }
}
