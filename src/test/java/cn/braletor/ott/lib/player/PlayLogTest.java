/*
 * Checks the rows the play log writes into PlayerLogCatchTools' database. Each test starts the
 * example and lets started wait in real time for the activity timer's first row. It then calls the
 * minute tick itself through tick and reads the newest row through last. Counts are compared
 * relative to earlier ones, so rows left by previous starts do not matter. A session ends with one
 * more row on completion or on error, and after that ticks add none.
 */
package cn.braletor.ott.lib.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;

import cn.braletor.ott.example.ExamplePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static cn.braletor.ott.lib.player.PlayerTestSupport.*;
import static org.junit.Assert.*;

/**
 * The play log the CIBN page writes: one row per minute tick, a last row when the session ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLogTest {
    private static final String URL = "http://v/a.mp4";

    /** The newest row, with the number of rows as "rows". */
    private static ContentValues last(Context context) {
        // A new helper on each call reads what the page has committed so far; it is closed
        // together with the cursor.
        PlayerLogCatchTools.LogDbHelper helper = new PlayerLogCatchTools.LogDbHelper(context);
        // Ordered by _id so moveToLast gives the newest row.
        Cursor c = helper.getReadableDatabase().query(PlayerLogCatchTools.TABLE, null, null, null, null, null, "_id");
        ContentValues row = new ContentValues();
        // On an empty table the returned values hold only "rows", set to 0.
        if (c.moveToLast()) {
            DatabaseUtils.cursorRowToContentValues(c, row);
        }
        row.put("rows", c.getCount());
        c.close();
        helper.close();
        return row;
    }

    private static long get(ContentValues row, String column) {
        return row.getAsLong(column);
    }

    /**
     * Starts the example and waits for the row of the activity's timer, which ticks once at start
     * on its own thread; after it the rows depend on the test alone.
     */
    private static ExamplePlayerActivity started(Intent intent) throws InterruptedException {
        long rows = get(last(RuntimeEnvironment.getApplication()), "rows");
        ExamplePlayerActivity a = start(intent).get();
        // Polls up to 40 times at 25 ms, one second of real time, for the row count to grow past
        // its value before the start.
        for (int i = 0; i < 40 && get(last(a), "rows") == rows; i++) {
            Thread.sleep(25);
        }
        return a;
    }

    /** The activity's one-minute tick, called here on the main thread. */
    private static ContentValues tick(ExamplePlayerActivity a) {
        // Null arguments are passed because the test calls the handler directly instead of waiting
        // a real minute.
        a.playerPage.onTimeNetReceive(null, null);
        return last(a);
    }

    @Test
    public void ticksWriteRowsAndTheEndClosesTheSession() throws Exception {
        // A 10000 ms video ends within the test, so the end row can be checked.
        media(URL, 10000);
        ExamplePlayerActivity a = started(intent(URL, 0));
        run(3000);
        long rows = get(last(a), "rows");
        long pos = a.playerPage.getCurrentPosition();
        ContentValues row = tick(a);
        assertEquals(rows + 1, get(row, "rows"));
        assertEquals("Example", row.getAsString("video_name"));
        assertEquals(URL, row.getAsString("url"));
        // The first tick's watch_time is all the play so far.
        assertEquals(pos, get(row, "watch_time"));
        // Nine more seconds reach the end. The end row records position 10000 and only the time
        // since the last tick, 10000 - pos.
        run(9000);
        row = last(a);
        assertEquals(rows + 2, get(row, "rows"));
        assertEquals(10000, get(row, "position"));
        assertEquals(10000 - pos, get(row, "watch_time"));
        // After the end, a tick adds no row.
        assertEquals(rows + 2, get(tick(a), "rows"));

        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 500);
        // Error -2 at 2000 ms: the end row carries the code, its message and 2000 ms of watching,
        // and a later tick adds nothing.
        info.scheduleErrorAtOffset(2000, -2, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/bad.mp4"), info);
        a = started(intent("http://v/bad.mp4", 0));
        run(3000);
        row = last(a);
        assertEquals("-2", row.getAsString("error_code"));
        assertEquals("发生了一个未知错误", row.getAsString("error_msg"));
        assertEquals(2000, get(row, "watch_time"));
        assertEquals(get(row, "rows"), get(tick(a), "rows"));
    }

    @Test
    public void countersSplitByRowAndSession() throws Exception {
        ShadowMediaPlayer[] mp = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mp[0] = shadow);
        media(URL, 600000);
        ExamplePlayerActivity a = started(intent(URL, 0));
        run(2000);
        mp[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        run(1000);
        mp[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        long before = a.playerPage.getCurrentPosition();
        // Seeking is not counted as watching. watch_time is the play before the seek plus the play
        // after it from 20000, that is before + pos - 20000.
        a.playerPage.seekTo(20000);
        run(1000);
        long pos = a.playerPage.getCurrentPosition();
        ContentValues row = tick(a);
        assertEquals(before + pos - 20000, get(row, "watch_time"));
        // The a counters cover the current row and the b counters the whole session; after the
        // first stall both show one stall of at least 1000 ms.
        assertEquals(1, get(row, "loading_num_a"));
        assertEquals(1, get(row, "loading_num_b"));
        long stall = get(row, "loading_time_a");
        assertTrue(stall >= 1000 && stall == get(row, "loading_time_b"));

        mp[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        run(500);
        mp[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Worked example: a 500 ms stall next makes the a counters 1 and stall2. The b counters
        // grow to 2 and stall + stall2.
        row = tick(a);
        assertEquals(1, get(row, "loading_num_a"));
        assertEquals(2, get(row, "loading_num_b"));
        long stall2 = get(row, "loading_time_a");
        assertTrue(stall2 >= 500 && stall2 < 1000);
        assertEquals(stall + stall2, get(row, "loading_time_b"));
    }
}
