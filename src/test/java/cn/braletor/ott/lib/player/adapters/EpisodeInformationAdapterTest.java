/*
 * Checks that a click on an episode row reports the clicked bean's current index in the list the
 * adapter was given, not the row's adapter position. Three beans are bound into a horizontal
 * RecyclerView; then a bean is inserted at index 0 without notifying the adapter, so the row at
 * position 1 still shows sid 2, which now sits at index 2. The recorded event must be a single
 * type 1 whose message is "2".
 */
package cn.braletor.ott.lib.player.adapters;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.bean.DetailChildBean;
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
public class EpisodeInformationAdapterTest {

    /**
     * Only sid and contentId are set; the click test needs nothing else.
     */
    private static DetailChildBean bean(long sid, String contentId) {
        DetailChildBean bean = new DetailChildBean();
        bean.setSid(sid);
        bean.setContentId(contentId);
        return bean;
    }

    /** A row clicked after the host's list moved its item posts the item's new index (getPlayarPos). */
    @Test
    public void clickOnARowWhoseItemMovedPostsTheNewIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(list);
        // A mutable ArrayList, because the test inserts into it later; a bare Arrays.asList list
        // would throw UnsupportedOperationException on add.
        List<DetailChildBean> beans = new ArrayList<>(Arrays.asList(bean(1, "c1"), bean(2, "c2"), bean(3, "c3")));
        EpisodeInformationAdapter adapter = new EpisodeInformationAdapter(activity);
        list.setAdapter(adapter);
        adapter.addDatas(beans);
        // Runs the queued main-looper work so the rows are laid out;
        // findViewHolderForAdapterPosition finds only rows that have been laid out.
        shadowOf(Looper.getMainLooper()).idle();

        PlayerTestSupport rec = new PlayerTestSupport().recordEvents();
        // No notify call follows, so the RecyclerView keeps its old rows and bindings.
        beans.add(0, bean(9, "c9"));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.episode_item_show).performClick();
        rec.stopRecording();
        assertEquals(Arrays.asList(1), rec.eventTypes());
        assertEquals("2", rec.events.get(0).getMsg());
    }
}
