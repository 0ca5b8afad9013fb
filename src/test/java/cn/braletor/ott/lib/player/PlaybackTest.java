/*
 * Plays media on each kind of page the example can open and checks what the screen shows. This
 * covers the loading layer, the titles and the progress reported to NormalPlayer. It also covers
 * the front ad handing over to the video, the RealPlayer page, live play with a trial, the full
 * and small layer sizes, the loading speed ticker, a decoder switch and live trial accounting. All
 * tests use PlayerTestSupport to register media, start the activity and advance simulated time.
 * The live trial tests also wait in real time for the trial timer's thread.
 */
package cn.braletor.ott.lib.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.example.ExamplePlayerActivity;

import com.evvidor.advert.sdk.CIBNAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.atomic.AtomicLong;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;

/**
 * Playing a video on each page, the front ad, live play with its trial, and the two sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final String URL = "http://v/a.mp4";

    private static String text(ExamplePlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(ExamplePlayerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void vodPlaysOnCibnPage() {
        media(URL, 60000);
        ExamplePlayerActivity a = start(intent(URL, 0)).get();
        AtomicLong time = new AtomicLong(-1);
        ((NormalPlayer) a.normalPlayer).setVideoTime(time::set);
        assertTrue(shown(a, R.id.player_pre_lay));
        assertFalse(a.isNormalPlaying());
        // 1500 ms covers the 500 ms preparation, after which the loading layer hides and playback
        // starts.
        run(1500);
        assertTrue(a.isNormalPlaying() && a.playerPage.isPlaying());
        assertFalse(shown(a, R.id.player_pre_lay));
        assertEquals("Example", text(a, R.id.normal_player_title));
        long t = time.get();
        run(2000);
        // The reported time must grow over two more seconds, so progress keeps being delivered.
        assertTrue(t >= 0 && time.get() > t);
    }

    @Test
    public void frontAdPlaysBeforeVideo() {
        media("http://v/ad.mp4", 3000);
        media(URL, 60000);
        try {
            // Type 1 with an "ad" extra first plays the ad on a page of type 0 with usetea set,
            // while the normal player waits.
            ExamplePlayerActivity a = start(intent(URL, 1).putExtra("ad", "http://v/ad.mp4")).get();
            run(1500);
            BasePlayerPage adPage = a.playerPage;
            assertEquals(0, a.getPlayerType());
            assertTrue(adPage.usetea && adPage.isPlaying());
            assertFalse(a.isNormalPlaying());
            // The ad lasts 3000 ms, so 4 s later the activity has switched to type 1 with a new
            // page playing the video.
            run(4000);
            assertEquals(1, a.getPlayerType());
            assertNotSame(adPage, a.playerPage);
            assertTrue(a.isNormalPlaying() && a.playerPage.isPlaying());
        } finally {
            // Clears the front ad URL on the CIBNAd instance even when an assertion fails, so
            // later tests start without it.
            CIBNAd.getInstance(null).setFrontAdUrl(null);
        }
    }

    @Test
    public void realPlayerPagePlays() {
        media(URL, 60000);
        // Type 4 opens a RealPlayerPage.
        ExamplePlayerActivity a = start(intent(URL, 4)).get();
        assertTrue(a.playerPage instanceof RealPlayerPage);
        run(1500);
        assertTrue(a.playerPage.isPlaying() && a.playerPage.getCurrentPosition() > 0);
        assertFalse(shown(a, R.id.player_pre_lay));
    }

    @Test
    public void livePlaysUntilTrialEnds() {
        media(URL, 600000);
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        ExamplePlayerActivity a = start(intent(URL, 0).putExtra("live", true).putExtra("trial", 5000L)).get();
        assertTrue(a.normalPlayer instanceof LivePlayer);
        run(2000);
        assertTrue(a.isNormalPlaying() && a.playerPage.isPlaying());
        assertFalse(shown(a, R.id.player_pre_lay));
        assertEquals("Example", text(a, R.id.live_player_title));
        // After 2 s some of the 5000 ms trial has been used, but not all of it.
        long left = a.normalPlayer.getFreetime();
        assertTrue(left > 0 && left < 5000);
        // Eight more seconds use up the trial. Playback stops, the timer shows 00:00:00, the toast
        // is shown and a type 4 event is among those recorded.
        run(8000);
        rec.stopRecording();
        assertFalse(a.playerPage.isPlaying());
        assertEquals("00:00:00", text(a, R.id.player_freetime_time));
        assertEquals("您的试看已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.eventTypes().contains(4));
    }

    /** Loading layer full/small, pay message full/small: V shown, - not. */
    private static String layers(ExamplePlayerActivity a) {
        // Worked: "V-V-" means the full loading layer and the full pay message are shown and the
        // small ones hidden.
        String s = "";
        for (int id : new int[]{R.id.player_pre_lay, R.id.player_pre_lay2, R.id.player_pay_msg_lay_max, R.id.player_pay_msg_lay_min}) {
            s += shown(a, id) ? "V" : "-";
        }
        return s;
    }

    @Test
    public void maxPlayerSwitchesLayerSizes() {
        // A source that never gets ready keeps the loading layer up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, -1));
        ExamplePlayerActivity a = start(intent(URL, 0)).get();
        // The parent of normalPlayer is passed back as the root that maxPlayer takes.
        ViewGroup root = (ViewGroup) a.normalPlayer.getParent();
        // The pay page and loading layer start at full size; maxPlayer(false) moves both to their
        // small layers and maxPlayer(true) moves them back.
        a.normalPlayer.showPayPage(true);
        assertEquals("V-V-", layers(a));
        a.normalPlayer.maxPlayer(false, root);
        run(0);
        assertEquals("-V-V", layers(a));
        a.normalPlayer.maxPlayer(true, root);
        run(0);
        assertEquals("V-V-", layers(a));
    }

    /** The loading layer's speed, updated each second, stops with the screen in both players. */
    @Test
    public void loadingSpeedStopsWithTheScreen() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, -1));
        // Runs once with NormalPlayer and once with LivePlayer.
        for (boolean live : new boolean[]{false, true}) {
            ActivityController<ExamplePlayerActivity> c = start(intent(URL, 0).putExtra("live", live));
            TextView speed = c.get().findViewById(R.id.player_pre_net);
            run(1500);
            assertTrue(speed.getText().toString().endsWith("Kb/s"));
            c.pause().stop().destroy();
            // The text is cleared after destroy, so any further update within the next 3 s would
            // refill it and fail the check.
            speed.setText("");
            run(3000);
            assertEquals("", speed.getText().toString());
        }
    }

    @Test
    public void decoderSwitchResumesAtPosition() {
        media(URL, 600000);
        ExamplePlayerActivity a = start(intent(URL, 0)).get();
        run(5000);
        long at = a.playerPage.getCurrentPosition();
        // Decoder 2 replaces the player with an AndroidMediaPlayer; playback stops at once and
        // resumes within 2 s of the old position.
        a.normalPlayer.setVideoDecode(2);
        assertFalse(a.isNormalPlaying());
        run(1000);
        assertTrue(a.playerPage.getMediaPlayer() instanceof AndroidMediaPlayer);
        assertTrue(a.isNormalPlaying());
        long pos = a.playerPage.getCurrentPosition();
        assertTrue(at > 4000 && pos >= at && pos < at + 2000);
    }

    /**
     * The live trial time once the polling thread has caught up: the same three times in a row,
     * 100 ms apart in real time.
     */
    private static long settledFreetime(ExamplePlayerActivity a) throws InterruptedException {
        long last = -1;
        // At most 50 reads, 5 s of real time; on timeout the last read is returned even if it has
        // not settled.
        for (int same = 0, i = 0; same < 3 && i < 50; i++) {
            Thread.sleep(100);
            long now = a.normalPlayer.getFreetime();
            same = now == last ? same + 1 : 0;
            last = now;
        }
        return last;
    }

    /** The polling thread charges only forward play of less than 60 s. */
    @Test
    public void liveTrialChargesOnlyForwardPlay() throws Exception {
        media(URL, 600000);
        ExamplePlayerActivity a = start(intent(URL, 0).putExtra("live", true).putExtra("trial", 30000L)).get();
        run(3000);
        long left = settledFreetime(a);
        // 3 s of play, of which 500 ms is preparation, leaves at most 28000 of the 30000 ms.
        assertTrue(left <= 28000);
        // A jump back to 1000 is not charged.
        a.playerPage.seekTo(1000);
        run(500);
        assertEquals(left, settledFreetime(a));
        // A jump forward of about 197 s exceeds 60 s, so it is not charged either.
        a.playerPage.seekTo(200000);
        run(1000);
        assertEquals(left, settledFreetime(a));
    }
}
