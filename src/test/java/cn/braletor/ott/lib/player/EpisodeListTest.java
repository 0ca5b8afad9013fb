/*
 * Drives the example screen's episode list through its three styles. It checks row texts,
 * selection marks, paid badges, selection by sid, the right-edge check, and that MENU is swallowed
 * while the list is open. Each test opens a new activity through open, which registers the media,
 * starts the screen with the chosen style, plays for a second and presses DOWN. Every started
 * controller is kept and torn down after the test.
 */
package cn.braletor.ott.lib.player;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.braletor.ott.example.ExamplePlayerActivity;
import cn.braletor.ott.lib.player.adapters.EpisodeTvAdapter;
import cn.braletor.ott.lib.player.widgets.EpisodeTvView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The episode list under NormalPlayer, filled by the example with sids 1..6: sid 3 is paid with a
 * time limit, sid 6 paid without, the rest free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class EpisodeListTest {
    private static final String URL = "http://v/episodes.mp4";
    /**
     * Holds every activity started, since one test may open several.
     */
    private final List<ActivityController<ExamplePlayerActivity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<ExamplePlayerActivity> c : controllers) {
            // Closes every screen opened during the test, earlier ones included.
            c.pause().stop().destroy();
        }
    }

    /**
     * Starts the example with the given list style, plays, and opens the list with DOWN; 300 ms
     * later the selected row has the focus.
     */
    private ExamplePlayerActivity open(int style) {
        media(URL, 60000);
        controllers.add(start(intent(URL, 0).putExtra("episodes", style)));
        ExamplePlayerActivity a = controllers.get(controllers.size() - 1).get();
        // One second of play before the key, then 400 ms to cover the 300 ms focus delay.
        run(1000);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        run(400);
        return a;
    }

    private static boolean key(ExamplePlayerActivity a, int code) {
        // Returns whether key-down was used; the up is sent in either case.
        boolean used = a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        run(0);
        return used;
    }

    private static View row(ExamplePlayerActivity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.episode_tv_recy);
        // The row must be bound: findViewHolderForAdapterPosition returns null otherwise, and this
        // line then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(ExamplePlayerActivity a, int position, int id) {
        return ((TextView) row(a, position, id)).getText().toString();
    }

    private static int background(ExamplePlayerActivity a, int position, int id) {
        // Compares by the resource id that Robolectric records for the drawable's source.
        return shadowOf(row(a, position, id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachStyleShowsTheBeansMarksTheSelectionAndPostsClicks() {
        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        ExamplePlayerActivity a = open(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_episode_view).getVisibility());
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.episode_tv_recy)).getChildCount());
        // Style 1 shows the sid, so row 5 holds "6".
        assertEquals("6", text(a, 5, R.id.episode_item_tv));
        row(a, 3, R.id.episode_item_tv).requestFocus();
        // With focus on row 3, row 0 still has the selected background and row 1 the plain one, so
        // the mark follows the selection, not focus.
        assertEquals(R.drawable.episode_tv_select, background(a, 0, R.id.episode_item_tv));
        assertEquals(R.drawable.episode_tv_bg, background(a, 1, R.id.episode_item_tv));
        // Posts the first event: type 1 with sid 2.
        row(a, 1, R.id.episode_item_tv).performClick();

        a = open(2);
        // Style 2 shows the period followed by 期 and the sname.
        assertEquals("20261201期", text(a, 0, R.id.episode_item_show_tv1));
        assertEquals("节目6", text(a, 5, R.id.episode_item_show_tv2));
        row(a, 3, R.id.episode_item_show).requestFocus();
        // The selected row's text is 0xff0082e9, the other rows' text 0x33ffffff.
        assertEquals(0xff0082e9, ((TextView) row(a, 0, R.id.episode_item_show_tv1)).getCurrentTextColor());
        assertEquals(0x33ffffff, ((TextView) row(a, 1, R.id.episode_item_show_tv1)).getCurrentTextColor());
        // Posts the second event, again sid 2.
        row(a, 1, R.id.episode_item_show).performClick();

        a = open(54007);
        // Style 54007 shows the display name and the year.
        assertEquals("第3集", text(a, 2, R.id.episode_item_show_tv1));
        assertEquals("2026", text(a, 2, R.id.episode_item_show_tv2));
        row(a, 3, R.id.episode_item_show).requestFocus();
        assertEquals(R.drawable.episode_tv_select, background(a, 0, R.id.episode_item_show));
        assertEquals(0x66ffffff, ((TextView) row(a, 2, R.id.episode_item_show_tv1)).getCurrentTextColor());
        // Row 2 posts type 1 with its position 2, not its sid 3; clicking the selected row 0 then
        // posts 54009.
        row(a, 2, R.id.episode_item_show).performClick();
        row(a, 0, R.id.episode_item_show).performClick();

        // Four events in click order.
        assertEquals(Arrays.asList(1, 1, 1, 54009), rec.eventTypes());
        assertEquals("2", rec.events.get(0).getMsg()); // sid
        assertEquals("2", rec.events.get(1).getMsg()); // sid
        assertEquals("2", rec.events.get(2).getMsg()); // position (its sid is 3)
        rec.stopRecording();
    }

    /** Price type 2 shows icon1 with a time limit, icon2 without; setFuFei(false) hides both. */
    @Test
    public void paidBadgesFollowPriceTypeAndLimitUntilFuFeiIsOff() {
        // Checked only for styles 1 and 2.
        for (int style : new int[] {1, 2}) {
            ExamplePlayerActivity a = open(style);
            // Row 2 (sid 3, paid with a limit) shows icon1, row 5 (sid 6, paid without one) shows
            // icon2, and row 0 (free) shows neither.
            assertEquals(View.VISIBLE, row(a, 2, R.id.episode_item_icon1).getVisibility());
            assertEquals(View.GONE, row(a, 2, R.id.episode_item_icon2).getVisibility());
            assertEquals(View.GONE, row(a, 5, R.id.episode_item_icon1).getVisibility());
            assertEquals(View.VISIBLE, row(a, 5, R.id.episode_item_icon2).getVisibility());
            assertEquals(View.GONE, row(a, 0, R.id.episode_item_icon1).getVisibility());
            assertEquals(View.GONE, row(a, 0, R.id.episode_item_icon2).getVisibility());
            ((NormalPlayer) a.normalPlayer).setFuFei(false);
            // 100 ms pass before the rows are read again.
            run(100);
            assertEquals(View.GONE, row(a, 2, R.id.episode_item_icon1).getVisibility());
            assertEquals(View.GONE, row(a, 5, R.id.episode_item_icon2).getVisibility());
        }
    }

    /** setSelect picks the row whose sid matches, else row 0; listHasRight follows the focused row. */
    @Test
    public void selectBySidFallsBackToFirstAndListHasRightFollowsFocus() {
        ExamplePlayerActivity a = open(1);
        RecyclerView list = a.findViewById(R.id.episode_tv_recy);
        // Sid 4 is row 3; 99 matches no sid and falls back to row 0.
        a.normalPlayer.setEpisodeSelect(4);
        assertEquals(3, ((EpisodeTvAdapter) list.getAdapter()).select_pos);
        a.normalPlayer.setEpisodeSelect(99);
        assertEquals(0, ((EpisodeTvAdapter) list.getAdapter()).select_pos);
        run(400);

        EpisodeTvView view = a.findViewById(R.id.player_episode_view);
        row(a, 4, R.id.episode_item_tv).requestFocus();
        // True with focus on row 4, false on row 5, the last of six.
        assertTrue(view.listHasRight());
        row(a, 5, R.id.episode_item_tv).requestFocus();
        assertFalse(view.listHasRight());
    }

    @Test
    public void menuIsIgnoredWhileTheListIsOpen() {
        ExamplePlayerActivity a = open(1);
        // MENU is consumed, yet the menu stays hidden and the list stays open.
        assertTrue(key(a, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, a.findViewById(R.id.player_menu_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_episode_view).getVisibility());
    }
}
