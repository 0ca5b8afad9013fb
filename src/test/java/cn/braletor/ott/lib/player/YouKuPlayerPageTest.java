/*
 * Drives ExamplePlayerActivity with page type 3 under Robolectric: a plain URL, a video id that
 * waits for a token answer, a scheduled media error, error-code texts, trial end and a token reply
 * after the screen closed. Each test starts its own TerminalServer and points the static
 * BaseUrl.utermUrl at it or at another address, and stopServer puts the saved value back. The id
 * tests need real time as well as run(), because the token answer comes on a background thread
 * (awaitPlaying). panel() and shown() read only view visibility and text, so the checks hold
 * however the page reaches those states.
 */
package cn.braletor.ott.lib.player;

import android.view.View;
import android.widget.TextView;

import cn.braletor.ott.example.ExamplePlayerActivity;
import cn.braletor.ott.lib.BaseUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uterm.TerminalServer;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;

/**
 * The YouKu page (type 3): URLs, video ids with the terminal server's token, its error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class YouKuPlayerPageTest {
    private static final String URL = "http://v/yk.mp4";
    private static final String VID = "XMTAwMDAwMA==";
    /**
     * Read when the instance is built (JUnit builds one per test method) and restored in
     * stopServer, since several tests overwrite this static field for the whole JVM.
     */
    private final String utermUrl = BaseUrl.utermUrl;
    private TerminalServer server;

    @Before
    public void startServer() {
        // Tests take the address from server.getUrl(), never a fixed one, so the value passed here
        // does not appear in any URL below.
        server = TerminalServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        // Without this restore, a later test class would send its token requests to this test's
        // stopped server or to the "/refused" path.
        BaseUrl.utermUrl = utermUrl;
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    private static boolean shown(ExamplePlayerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The full-size error panel's three lines, or "" while it is not on screen. */
    private static String panel(ExamplePlayerActivity a) {
        // Both layers must be VISIBLE; if either is hidden the result is "", which no expected
        // panel text equals.
        if (!shown(a, R.id.player_pre_lay) || !shown(a, R.id.player_error_lay)) {
            return "";
        }
        String s = "";
        for (int id : new int[]{R.id.player_error_tv1_max, R.id.player_error_tv2_max, R.id.player_error_tv3_max}) {
            // The separator is skipped while s is still empty, so texts A, B, C give "A|B|C"; if
            // the first line were empty, the second would get no leading "|".
            s += (s.isEmpty() ? "" : "|") + ((TextView) a.findViewById(id)).getText();
        }
        return s;
    }

    /** The token answer comes on a background thread: a little real time between the steps. */
    private static void awaitPlaying(ExamplePlayerActivity a) throws InterruptedException {
        // At most 40 rounds of 50 ms real sleep (about 2 s) let the background thread deliver the
        // token; run(100) after each sleep gives the main thread's queued work its turn before the
        // next check.
        for (int i = 0; i < 40 && !a.isNormalPlaying(); i++) {
            Thread.sleep(50);
            run(100);
        }
        // Fails the test if 40 rounds pass without normal playback, rather than looping on.
        assertTrue(a.isNormalPlaying());
    }

    @Test
    public void youKuPagePlays() throws Exception {
        // A plain URL needs no token request, so this first part runs before utermUrl is changed.
        media(URL, 60000);
        ExamplePlayerActivity a = start(intent(URL, 3)).get();
        assertTrue(a.playerPage instanceof YouKuPlayerPage);
        run(1000);
        assertTrue(a.isNormalPlaying());
        // The pre layer (which also hosts the error panel) is hidden once playback runs.
        assertFalse(shown(a, R.id.player_pre_lay));

        // From here the video id's token request goes to this test's server, which grants a token.
        BaseUrl.utermUrl = server.getUrl();
        media(VID, 3000);
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        a = start(intent(VID, 3)).get();
        // Checked right after start: without the token answer the id has not started playing yet.
        assertFalse(a.isNormalPlaying());
        awaitPlaying(a);
        // run(4000) goes past the 3000 given to media(VID, ...), so playback can reach its end
        // within this step.
        run(4000);
        rec.stopRecording();
        // With the token the id plays in full: a completion, not the end of a trial.
        assertTrue(rec.eventTypes().contains(2));
        // The pay layer stays hidden, unlike the trial end in
        // trialEndKeepsTheSameUrlFromReloading.
        assertFalse(shown(a, R.id.player_pay_lay));

        // Robolectric MediaInfo(duration 60000 ms, preparation delay 500 ms); the error is raised
        // 1000 ms into playback with what 231010000 and extra 7.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 500);
        info.scheduleErrorAtOffset(1000, 231010000, 7);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/bad.mp4"), info);
        a = start(intent("http://v/bad.mp4", 3)).get();
        // 3000 ms covers the 500 ms preparation plus the 1000 ms offset, so the error has fired by
        // now.
        run(3000);
        // The extra (7) closes the second line and the code fills the third; 231010000 gets its
        // own two-line text.
        assertEquals("您的设备在打盹儿|赶快重启叫醒它！(7)|（错误代码 231010000）", panel(a));
    }

    @Test
    public void errorCodeGroupsAndTrialEndCode() {
        // A one-element array, so the lambda can store a value while the captured variable stays
        // effectively final; it holds the shadow of the last MediaPlayer created.
        ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mp[0] = shadow);
        media(URL, 60000);
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        ExamplePlayerActivity a = start(intent(URL, 3).putExtra("trial", 600000L)).get();
        run(1500);
        // Each code is raised with extra 4 on the same player, one after another; 100000001, for
        // example, must give "服务器开小差啦~|请稍后重试或联系客服小姐姐！(4)|（错误代码 100000001）", and 12345 gets the
        // last, generic text.
        int[] codes = {100000001, 200029100, 101001007, 200029200, 12345};
        String[] texts = {"服务器开小差啦~|请稍后重试或联系客服小姐姐！", "哎呀，出错啦！|请重启设备或联系客服小姐姐！",
                "您观看的节目迷路了|请稍后重试！", "您的网络连接出错了|请检查网络设置后重试！", "哎呀，出错啦！|请重启应用或联系客服小姐姐！"};
        for (int i = 0; i < codes.length; i++) {
            mp[0].invokeErrorListener(codes[i], 4);
            // Every error replaces the panel's text, so each assertion sees only the latest code.
            run(1000);
            assertEquals(texts[i] + "(4)|（错误代码 " + codes[i] + "）", panel(a));
        }
        // Code 32 ends the trial: the pay layer, the toast and event 4 instead of a panel.
        mp[0].invokeErrorListener(32, 0);
        run(1000);
        rec.stopRecording();
        assertTrue(shown(a, R.id.player_pay_lay));
        assertEquals("您的试看已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(rec.eventTypes().contains(4));
    }

    /** The token request fails only after the screen closed and released the player. */
    @Test
    public void tokenFailureAfterCloseIsQuiet() throws Exception {
        // A copy-on-write list, because the handler adds from the request's thread while the test
        // thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // An uncaught exception on any thread now lands in crashes, where the final assertion can
        // see it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Bound to loopback on a port the OS picks (0), with a backlog of 5; the request waits
        // unaccepted until the activity is gone.
        try (ServerSocket held = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            BaseUrl.utermUrl = "http://127.0.0.1:" + held.getLocalPort();
            media(VID, 3000);
            // The whole lifecycle ends before accept(), so the token answer can only arrive after
            // the player was released.
            start(intent(VID, 3)).pause().stop().destroy();
            // accept() throws after 10 s instead of hanging the build if no request ever comes.
            held.setSoTimeout(10000);
            try (Socket request = held.accept()) {
                request.setSoTimeout(10000);
                // A 404 with an empty body, sent only after destroy: this is the failing token
                // answer.
                request.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                // The client closes the connection once its listener has run.
                while (request.getInputStream().read() != -1) {
                }
            }
            // Gives a crash up to 500 ms to reach the handler after the connection closed; the
            // loop stops early once one is recorded.
            for (int i = 0; i < 10 && crashes.isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Restored in finally, so a failure here cannot leave later tests with this handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Compared with an empty list, so a failure message prints the recorded exceptions.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void trialEndKeepsTheSameUrlFromReloading() throws Exception {
        // The server refuses the token, so the id plays as a trial.
        BaseUrl.utermUrl = server.getUrl() + "/refused";
        media(VID, 3000);
        // A second id with a longer duration, opened at the end to show that a different URL still
        // loads.
        media("XMjAwMDAwMA==", 60000);
        ActivityController<ExamplePlayerActivity> c = start(intent(VID, 3));
        ExamplePlayerActivity a = c.get();
        awaitPlaying(a);
        // run(4000) goes past the 3000 given to media(VID, ...), so the trial has ended by now.
        run(4000);
        assertTrue(shown(a, R.id.player_pay_lay));
        long end = a.playerPage.getCurrentPosition();
        // onResume hands the page its url again.
        c.pause().resume();
        run(1000);
        // A positive end position proves playback moved, so the equality below means no reload
        // back to 0.
        assertTrue(end > 0);
        assertEquals(end, a.playerPage.getCurrentPosition());
        assertFalse(a.isNormalPlaying());
        // A different id is not held back: it loads and plays although the same-URL reload was
        // refused.
        a.playerPage.setPlayDataSource("XMjAwMDAwMA==", 0);
        awaitPlaying(a);
    }
}
