/*
 * Builds a PlayerMenuView in code inside a bare Activity and checks its two groups of check marks,
 * its callback codes, the collect button's event and the collect icon and label. After
 * initMenu(false, 0, 0) each group shows only its first check; a click on a group's button moves
 * that group's check and passes one code to the callback. shown() turns a group's views into the
 * 1-based indexes of the visible ones, so each group's state compares as a small list.
 */
package cn.braletor.ott.lib.player.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.lib.player.PlayerTestSupport;
import cn.braletor.ott.lib.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerMenuViewTest {

    /**
     * Returns 1-based indexes: for ids {a, b, c} with only c visible, the result is [3].
     */
    private static List<Integer> shown(View menu, int... ids) {
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (menu.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                visible.add(i + 1);
            }
        }
        return visible;
    }

    @Test
    public void picksMoveTheChecksAndReachTheCallbackCollectPostsAndShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null AttributeSet: the view is built in code, not inflated from a layout.
        PlayerMenuView menu = new PlayerMenuView(activity, null);
        activity.setContentView(menu);
        List<Integer> codes = new ArrayList<>();
        // Every code the menu passes to the callback is appended, in click order.
        menu.setMenuCallback(codes::add);
        menu.initMenu(false, 0, 0);
        int[] checksS = {R.id.player_menu2_is1, R.id.player_menu2_is2, R.id.player_menu2_is3, R.id.player_menu2_is4};
        int[] checksC = {R.id.player_menu2_ic1, R.id.player_menu2_ic2, R.id.player_menu2_ic3};
        assertEquals(Arrays.asList(1), shown(menu, checksS));
        assertEquals(Arrays.asList(1), shown(menu, checksC));

        // Third button of the first group, then second of the second; each group's check follows
        // its own click.
        menu.findViewById(R.id.player_menu2_bs3).performClick();
        menu.findViewById(R.id.player_menu2_bc2).performClick();
        assertEquals(Arrays.asList(3), shown(menu, checksS));
        assertEquals(Arrays.asList(2), shown(menu, checksC));
        // One code per click, in click order: 3 for the first click and 6 for the second.
        assertEquals(Arrays.asList(3, 6), codes);

        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        menu.findViewById(R.id.player_menu_btn1).performClick();
        rec.stopRecording();
        assertEquals(Arrays.asList(5), rec.eventTypes());

        ImageView image = menu.findViewById(R.id.player_menu_colimg);
        TextView label = menu.findViewById(R.id.player_menu_btn1);
        menu.setCollect(true);
        // getCreatedFromResId tells which resource the current drawable came from, so the icon
        // swap is checked without comparing bitmaps.
        assertEquals(R.drawable.player_collect_icon2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("已收藏", label.getText().toString());
        // Switching back must restore both the first icon and the "收藏" text.
        menu.setCollect(false);
        assertEquals(R.drawable.player_collect_icon1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("收藏", label.getText().toString());
    }
}
