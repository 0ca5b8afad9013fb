/*
 * Drives the example player screen end to end inside Robolectric and prints a text report of what
 * it shows. launch reads the system properties, registers the media with the shadow player, starts
 * a terminal server and points BaseUrl at it, then starts the activity with window focus and no
 * touch mode. It moves simulated time forward through pass, which prints each change in the page's
 * play state, and sends the key and network steps with a gap after each. It then reports the
 * layers, the state icon, the seek position, the recorded events, the toasts and a PNG of the
 * screen. Last, it closes the screen and prints the play-log rows.
 */
package cn.braletor.ott.example;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.player.BasePlayerPage;
import cn.braletor.ott.lib.player.NormalPlayer;
import cn.braletor.ott.lib.player.PlayerLogCatchTools;
import cn.braletor.ott.lib.player.PlayerTestSupport;
import cn.braletor.ott.lib.player.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import uterm.TerminalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's host and device: starts ExamplePlayerActivity with the -Dexample.* properties
 * (README, "Example"), plays the URLs on ShadowMediaPlayer, lets simulated time pass, presses the
 * remote's keys and prints what the screen shows. Run on request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    private ExamplePlayerActivity activity;
    private ViewGroup content;
    /**
     * time is the simulated time passed so far, in ms, for the report lines; position is the last
     * value the player gave to setVideoTime.
     */
    private long time, position;
    /**
     * The last play-state line printed; it starts empty, so the first step always prints.
     */
    private String playing = "";

    @Test
    public void launch() throws Exception {
        // url defaults to empty, while ad has no default and stays null when unset.
        String url = System.getProperty("example.url", "");
        String ad = System.getProperty("example.ad");
        boolean live = Boolean.getBoolean("example.live");
        // Both sources get the same duration; a null or empty entry is skipped, and the empty url
        // is left to the exception registered below.
        for (String media : new String[]{url, ad}) {
            if (media != null && !media.isEmpty()) {
                PlayerTestSupport.media(media, Integer.getInteger("example.duration", 60000));
            }
        }
        // As on a device, the empty source cannot be opened: it fails with IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no source"));
        // Carries the extras that ExamplePlayerActivity reads; seek and trial are longs, episodes
        // is an int, and ad may be null.
        Intent intent = PlayerTestSupport.intent(url, Integer.getInteger("example.type", 0))
                .putExtra("live", live)
                .putExtra("title", System.getProperty("example.title", "Example"))
                .putExtra("seek", Long.getLong("example.seek", 0L))
                .putExtra("trial", Long.getLong("example.trial", 0L))
                .putExtra("episodes", Integer.getInteger("example.episodes", 0))
                .putExtra("ad", ad);
        TerminalServer server = TerminalServer.start(0);
        // Set before the activity starts, so anything that reads BaseUrl.utermUrl while the screen
        // is created already sees this server.
        BaseUrl.utermUrl = server.getUrl();
        // Recording starts before the activity so that events posted during startup are kept.
        PlayerTestSupport recorder = new PlayerTestSupport().recordEvents();
        // A TV has no touch mode and its player window has focus: keys go to the focused view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<ExamplePlayerActivity> controller = PlayerTestSupport.start(intent);
        activity = controller.get();
        // Keys are dispatched through this root below, the way a device delivers them, rather than
        // through the activity's key methods.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.windowFocusChanged(true);
        PlayerTestSupport.run(0);
        // The live and normal players use different content containers; page() reads the first
        // child of whichever one is used.
        content = (ViewGroup) activity.findViewById(live ? R.id.live_player_content : R.id.normal_player_content);
        // Only the normal player reports a seek position; it sits two parents above its content
        // view, and its callback stores the value in position.
        if (!live) {
            ((NormalPlayer) content.getParent().getParent()).setVideoTime(l -> position = l);
        }
        // example.seconds defaults to 5, so 5000 ms pass before the first key.
        pass(Integer.getInteger("example.seconds", 5) * 1000);
        for (String key : System.getProperty("example.keys", "").split(",")) {
            if (!key.isEmpty()) {
                // Keys are given by short name, e.g. "DPAD_DOWN" becomes KEYCODE_DPAD_DOWN; an
                // unknown name gives KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                // A down followed by an up makes one press; step then prints it and lets the key
                // gap pass.
                root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                step("key " + key);
            }
        }
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The network connected at startup, kept so that a later step other than "lost" can put it
        // back.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        for (String net : System.getProperty("example.net", "").split(",")) {
            if (!net.isEmpty()) {
                // "lost" installs a disconnected network and any other word restores the saved
                // one; the broadcast then tells receivers that connectivity changed.
                shadowOf(cm).setActiveNetworkInfo(net.equals("lost") ? ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, 0, 0, true, NetworkInfo.State.DISCONNECTED) : connected);
                activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                step("network " + net);
            }
        }
        // example.after, 2 s by default, lets the last step settle before the report.
        pass(Integer.getInteger("example.after", 2) * 1000);

        out("title: " + ((TextView) activity.findViewById(live ? R.id.live_player_title : R.id.normal_player_title)).getText());
        layer("loading", R.id.player_pre_msg_lay);
        layer("error", R.id.player_error_lay);
        layer("pay", R.id.player_pay_lay);
        // One layer may span several views; it counts as visible if any of them is shown.
        layer("trial time", R.id.player_freetime_lay, R.id.player_freetime_lay2);
        layer("bars", R.id.normal_player_top, R.id.normal_player_bottom, R.id.player_top_lay);
        layer("menu", R.id.player_menu_view);
        layer("episode list", R.id.player_episode_view);
        if (!live) {
            Drawable icon = ((ImageView) activity.findViewById(R.id.player_state_icon)).getDrawable();
            // 0 when nothing is drawn; otherwise the resource the drawable came from tells which
            // icon is up.
            int res = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
            // icon2 reads as playing, icon1 as paused and anything else as none.
            out("state icon: " + (res == R.drawable.player_state_icon2 ? "playing" : res == R.drawable.player_state_icon1 ? "paused" : "none"));
            out("seek bar: " + position + " / " + page().getDuration() + " ms");
        }
        // Each event is printed as type:"msg", in recorded order.
        out("events: " + recorder.events.stream().map(e -> e.getType() + ":\"" + e.getMsg() + "\"").collect(Collectors.toList()));
        out("toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
        View decor = activity.getWindow().getDecorView();
        // Draws the whole decor view at its laid-out size; the PNG at target/example.png is
        // overwritten on each run.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out("png: target/example.png");

        // Leaving the screen ends the log session: it writes its last row.
        controller.pause().stop().destroy();
        recorder.stopRecording();
        server.stop();
        // A new helper opens the same database file that the log wrote to.
        PlayerLogCatchTools.LogDbHelper helper = new PlayerLogCatchTools.LogDbHelper(activity);
        // Ordered by _id, which is insert order.
        Cursor c = helper.getReadableDatabase().query(PlayerLogCatchTools.TABLE, null, null, null, null, null, "_id");
        out("play log rows (screen closed): " + c.getCount());
        while (c.moveToNext()) {
            String row = " ";
            // Starting at 1 skips _id; each value is printed in its string form.
            for (int i = 1; i < c.getColumnCount(); i++) {
                row += " " + c.getColumnName(i) + "=" + c.getString(i);
            }
            out(row);
        }
        c.close();
        helper.close();
    }

    /**
     * Lets ms of simulated time pass in 1 s steps, printing what the page plays on a change.
     */
    private void pass(long ms) {
        // E.g. ms 2500 runs steps of 1000, 1000 and 500 ms, checking the page after each one and
        // printing only changes.
        for (long done = 0; done < ms; done += 1000) {
            long step = Math.min(1000, ms - done);
            PlayerTestSupport.run(step);
            time += step;
            BasePlayerPage page = page();
            String now = page == null ? "no page" : page.getClass().getSimpleName()
                    + (page.usetea ? " front ad " : " video ") + (page.isPlaying() ? "playing" : "not playing");
            if (!now.equals(playing)) {
                out("at " + time / 1000.0 + " s: " + now);
                playing = now;
            }
        }
    }

    /**
     * Prints the step just taken, then lets the key gap pass.
     */
    private void step(String what) {
        out("at " + time / 1000.0 + " s: " + what);
        // The gap defaults to 1000 ms.
        pass(Integer.getInteger("example.keygap", 1000));
    }

    private BasePlayerPage page() {
        // Null before any page is added, which pass reports as "no page".
        return content.getChildCount() == 0 ? null : (BasePlayerPage) content.getChildAt(0);
    }

    /**
     * Prints whether the layer is on screen and the texts it shows.
     */
    private void layer(String name, int... ids) {
        List<String> texts = new ArrayList<>();
        boolean shown = false;
        for (int id : ids) {
            View v = activity.findViewById(id);
            // isShown is true only if the view and all its ancestors are visible and it is
            // attached.
            if (v != null && v.isShown()) {
                shown = true;
                texts(v, texts);
            }
        }
        out(name + ": " + (shown ? "visible " + texts : "hidden"));
    }

    /**
     * Collects texts depth first; a subtree that is not visible is skipped, and an empty TextView
     * adds nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add("\"" + ((TextView) v).getText() + "\"");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void out(String line) {
        System.out.println(line);
    }
}
