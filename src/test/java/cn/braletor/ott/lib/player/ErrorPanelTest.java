/*
 * Checks the texts the error panel shows for each way playback can fail. Each test drives
 * ExamplePlayerActivity through PlayerTestSupport, keeps the page's ShadowMediaPlayer in mp as it
 * is built, and then makes playback fail. The failure is a scheduled or injected player error, an
 * unopenable or empty URL, a long buffering stall, or a lost network. The panel's three lines are
 * read a simulated second or two later. The NormalPlayer and LivePlayer cases show that the same
 * codes lead to different texts in the two players.
 */
package cn.braletor.ott.lib.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import cn.braletor.ott.example.ExamplePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error panels of NormalPlayer and LivePlayer, fed by the page's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPanelTest {
    private static final String URL = "http://v/a.mp4";
    /**
     * Codes the panel must not react to at the position reached after two seconds of play; the
     * tests show that -10000 is reported once the position is moved to 500.
     */
    private static final int[] IGNORED = {-10000, -38, 100, 805306368, -10005};
    /** The MediaPlayer built last, that is the current page's. */
    private ShadowMediaPlayer mp;

    @Before
    public void watchPlayers() {
        // Each new MediaPlayer replaces mp, so after several start calls in one test mp refers to
        // the latest page's player. The listener has to be set before the activity is started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mp = shadow);
    }

    private static String text(ExamplePlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The full-size error panel's three lines, or "" while it is not on screen. */
    private static String panel(ExamplePlayerActivity a) {
        // Both the loading layer and the error layout must be visible; with either hidden the
        // panel counts as absent and "" is returned.
        if (a.findViewById(R.id.player_pre_lay).getVisibility() != View.VISIBLE
                || a.findViewById(R.id.player_error_lay).getVisibility() != View.VISIBLE) {
            return "";
        }
        // The lines are joined with "|" so one assertEquals checks all three at once.
        return text(a, R.id.player_error_tv1_max) + "|" + text(a, R.id.player_error_tv2_max) + "|"
                + text(a, R.id.player_error_tv3_max);
    }

    private static ExamplePlayerActivity playing(Intent intent) {
        // A 600000 ms duration keeps the video from ending during a test, and run(2000) covers the
        // 500 ms preparation delay set by media.
        media(URL, 600000);
        ExamplePlayerActivity a = start(intent).get();
        run(2000);
        return a;
    }

    /** The player reports code; the panel a second later. */
    private String error(ExamplePlayerActivity a, int code) {
        // The extra code is always 0, so only the what code can reach the panel.
        mp.invokeErrorListener(code, 0);
        run(1000);
        return panel(a);
    }

    private static void network(ExamplePlayerActivity a, NetworkInfo info) {
        // Setting null as the active network and broadcasting CONNECTIVITY_ACTION makes the
        // activity see no connection; run(2000) gives its receiver time to act.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(2000);
    }

    @Test
    public void normalPlayerErrorPanels() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 500);
        // The error fires 1000 ms into playback with what MEDIA_ERROR_UNKNOWN, which is 1 and is
        // the code the panel shows.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/bad.mp4"), info);
        ExamplePlayerActivity a = start(intent("http://v/bad.mp4", 0)).get();
        run(3000);
        assertEquals("服务器开小差啦~|请稍后重试或联系客服小姐姐！|（错误代码 1）", panel(a));

        // An empty URL produces its own panel, code 001, without any player error.
        a = start(intent("", 0)).get();
        run(1000);
        assertEquals("您观看的节目迷路了|请稍后重试！|（错误代码 001）", panel(a));

        // RealPlayer's page cannot open the stream.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://v/gone.rmvb"), new IOException("unreachable"));
        // Type 4 selects the RealPlayer page; the IOException from opening the source surfaces on
        // the panel as -1004.
        a = start(intent("http://v/gone.rmvb", 4)).get();
        run(1000);
        assertEquals("服务器开小差啦~|请稍后重试或联系客服小姐姐！|（错误代码 -1004）", panel(a));

        a = playing(intent(URL, 0));
        mp.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // Worked timing: after BUFFERING_START there is no panel at 15 s but there is one by 21 s,
        // so the stall limit lies between the two.
        run(15000);
        assertEquals("", panel(a));
        run(6000);
        assertEquals("您的网速不给力|请检查网络设置后重试！|（错误代码 003）", panel(a));

        a = playing(intent(URL, 0));
        // The current network is saved so that network(a, net) can restore it afterwards.
        NetworkInfo net = a.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // Losing the network pauses playback and shows code 110; restoring it hides the panel and
        // playback resumes.
        network(a, null);
        assertEquals("您的网络连接出错了|请检查网络设置后重试！|（错误代码 110）", panel(a));
        assertFalse(a.playerPage.isPlaying());
        network(a, net);
        assertEquals("", panel(a));
        assertTrue(a.playerPage.isPlaying());
    }

    @Test
    public void normalPlayerErrorCodes() {
        ExamplePlayerActivity a = playing(intent(URL, 0));
        for (int code : IGNORED) {
            assertEquals("", error(a, code));
        }
        // Moving the position to 500 makes -10000 reported where the same code was ignored just
        // before.
        mp.setCurrentPosition(500);
        assertEquals("服务器开小差啦~|请稍后重试或联系客服小姐姐！|（错误代码 -10000）", error(a, -10000));
        assertEquals("服务器开小差啦~|请稍后重试或联系客服小姐姐！|（错误代码 -1003）", error(a, -1003));
        assertEquals("您的设备在打盹儿|赶快重启叫醒它！|（错误代码 -2）", error(a, -2));
        assertEquals("哎呀，出错啦！|请重启应用或联系客服小姐姐！|（错误代码 -5）", error(a, -5));
    }

    @Test
    public void livePlayerErrorCodes() {
        ExamplePlayerActivity a = playing(intent(URL, 0).putExtra("live", true));
        for (int code : IGNORED) {
            assertEquals("", error(a, code));
        }
        mp.setCurrentPosition(500);
        assertEquals("网络服务中断|请检查网络设置后重试|（错误代码 -10000）", error(a, -10000));
        assertEquals("网络服务中断|请检查网络设置后重试|（错误代码 -1004）", error(a, -1004));
        assertEquals("发生了一个未知错误|请稍后重试或联系客服解决|（错误代码 -2）", error(a, -2));
    }
}
