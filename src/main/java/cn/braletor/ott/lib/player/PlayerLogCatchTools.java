/*
 * Records one play session's measurements in memory and writes them as rows to a local SQLite
 * table. A caller starts the session with startCatch and feeds it player facts through the setters
 * and the stall and position hooks. It may write intermediate rows with writeLogToDb, and
 * stopCatch writes the final one and ends the session. The descriptive fields carry over from row
 * to row, the watched time and the A stall counters restart after each row, and the B counters add
 * up over the whole session. LogDbHelper owns the table's schema, and each write opens and closes
 * its own helper.
 */
package cn.braletor.ott.lib.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

/**
 * 播放日志：一次播放一个会话
 * <p>A session runs from startCatch() to stopCatch(). Each writeLogToDb() inserts one row into
 * {@link #TABLE} and starts the next row's counters; stopCatch() writes the last row. Durations are
 * SystemClock.elapsedRealtime() spans in milliseconds, positions are player positions in
 * milliseconds.</p>
 */
public class PlayerLogCatchTools {
    /**
     * Shared by the insert here, the schema in LogDbHelper and any reader of the rows.
     */
    public static final String TABLE = "play_log";

    /**
     * Set by startCatch and cleared by stopCatch, so a second stopCatch call writes no second
     * final row.
     */
    public boolean isLogStart = false;

    /**
     * Kept so that every write can open the database.
     */
    private final Context context;

    /**
     * The descriptive fields from here on go unchanged into every row until a setter replaces
     * them; nothing here clears them between rows.
     */
    private long vid;
    private int sid;
    private String videoName;
    private int videoKind;
    private int category;
    private String chId;
    private String fid;
    private String youkuVideoCode;
    private String videoType;
    private int playType;
    private String url;
    private long duration;
    private long position;
    /**
     * Written as the status column; getPlayStatus hands back the last value set.
     */
    private String playStatus;
    /**
     * The error fields stay after a row is written, so later rows repeat them until setPlayerError
     * is called again.
     */
    private String errorCode;
    private String errorMsg;

    /**
     * elapsedRealtime at startCatch, the base that startBufferTime is measured from.
     */
    private long startTime;
    private long startBufferTime;
    /**
     * Set on the first setStartBufferTime so later calls keep the first value; nothing in this
     * class sets it back to false.
     */
    private boolean hasStartBufferTime = false;
    // A: the current row, B: the whole session. -1 while no stall is open.
    private int loadingNumA;
    private long loadingTimeA;
    /**
     * The -1 marker makes an end call without a matching start add nothing.
     */
    private long loadingStartA = -1;
    private int loadingNumB;
    private long loadingTimeB;
    private long loadingStartB = -1;
    // Time watched since the last row, counted up to the position mark.
    private long watchTime;
    /**
     * Player position in ms where the current stretch of watching began; only the two real* hooks
     * move it.
     */
    private long positionMark;

    public PlayerLogCatchTools(Context context) {
        this.context = context;
    }

    public void startCatch() {
        startTime = SystemClock.elapsedRealtime();
        isLogStart = true;
    }

    /**
     * Writes the session's last row. Does nothing if the session is not running.
     */
    public void stopCatch() {
        if (isLogStart) {
            writeLogToDb();
            isLogStart = false;
        }
    }

    public void setPlayerVid(long vid) {
        this.vid = vid;
    }

    public void setPlayerSid(int sid) {
        this.sid = sid;
    }

    public void setPlayerVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoKind(int videoKind) {
        this.videoKind = videoKind;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChId(String chId) {
        this.chId = chId;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setYoukuVideoCode(String youkuVideoCode) {
        this.youkuVideoCode = youkuVideoCode;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPlayerUrl(String url) {
        this.url = url;
    }

    public void setPlayerDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayerCurrentPosition(long position) {
        this.position = position;
    }

    /**
     * "2" playing, "3" paused, "4" buffering.
     */
    public void setPlayStatus(String playStatus) {
        this.playStatus = playStatus;
    }

    public String getPlayStatus() {
        return playStatus;
    }

    /**
     * 起播耗时：time from startCatch to now. Only the session's first start counts; a later prepare
     * (a decoder switch) keeps it.
     */
    public void setStartBufferTime() {
        if (!hasStartBufferTime) {
            hasStartBufferTime = true;
            // E.g. startCatch at elapsed 10000 and this call at 12500 stores 2500 ms.
            startBufferTime = SystemClock.elapsedRealtime() - startTime;
        }
    }

    /**
     * Counts a stall for the current row and stamps its start; a second start without an end
     * counts two stalls but times only from the later stamp.
     */
    public void playerLoadingNum_start_A() {
        loadingNumA++;
        loadingStartA = SystemClock.elapsedRealtime();
    }

    /**
     * Same as the A start, but on counters that writeLogToDb never resets.
     */
    public void playerLoadingNum_start_B() {
        loadingNumB++;
        loadingStartB = SystemClock.elapsedRealtime();
    }

    public void playerLoadingTime_end_A() {
        if (loadingStartA >= 0) {
            // E.g. a start at 5000 and an end at 5800 add 800 ms; the reset to -1 makes a repeated
            // end add nothing.
            loadingTimeA += SystemClock.elapsedRealtime() - loadingStartA;
            loadingStartA = -1;
        }
    }

    public void playerLoadingTime_end_B() {
        if (loadingStartB >= 0) {
            loadingTimeB += SystemClock.elapsedRealtime() - loadingStartB;
            loadingStartB = -1;
        }
    }

    /**
     * Before a seek, and before each row: counts the play from the mark up to position, then moves
     * the mark there. A position behind the mark counts nothing.
     */
    public void realBeforeSeekOrPreMinTime(long position) {
        // E.g. mark 10000 and position 70000 add 60000 ms; a position of 5000 adds nothing but
        // still moves the mark back to 5000.
        if (position - positionMark > 0) {
            watchTime += position - positionMark;
        }
        positionMark = position;
    }

    /**
     * After a seek: playing goes on from position.
     */
    public void realAfterSeek(long position) {
        // Moves the mark without counting, so the jump itself is not taken as watched time.
        positionMark = position;
    }

    public void setPlayerError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Inserts one row, then sets the watched time and the A counters back to 0 for the next row.
     */
    public void writeLogToDb() {
        // Every column comes from the current fields; fields never set go in as 0 for numbers and
        // null for strings.
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("sid", sid);
        values.put("video_name", videoName);
        values.put("video_kind", videoKind);
        values.put("category", category);
        values.put("ch_id", chId);
        values.put("fid", fid);
        values.put("youku_video_code", youkuVideoCode);
        values.put("video_type", videoType);
        values.put("play_type", playType);
        values.put("url", url);
        values.put("duration", duration);
        values.put("position", position);
        values.put("status", playStatus);
        values.put("start_buffer_time", startBufferTime);
        values.put("loading_num_a", loadingNumA);
        values.put("loading_time_a", loadingTimeA);
        values.put("loading_num_b", loadingNumB);
        values.put("loading_time_b", loadingTimeB);
        values.put("watch_time", watchTime);
        values.put("error_code", errorCode);
        values.put("error_msg", errorMsg);
        // Wall-clock time of the write, unlike the elapsedRealtime spans in the other columns.
        values.put("log_time", System.currentTimeMillis());

        // A new helper for each row: onCreate builds the table on the first open of a fresh
        // database, and the finally block closes the helper even if the insert throws.
        LogDbHelper helper = new LogDbHelper(context);
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }

        // Reset only after the insert, so the next row counts what happens after this one; if the
        // insert throws, nothing is reset. The B counters and startBufferTime carry on.
        watchTime = 0;
        loadingNumA = 0;
        loadingTimeA = 0;
    }

    /**
     * The database the rows go to; open it the same way to read them.
     */
    public static class LogDbHelper extends SQLiteOpenHelper {
        /**
         * Readers must open this same name to see the rows.
         */
        public static final String DB_NAME = "player_log.db";

        public LogDbHelper(Context context) {
            // No cursor factory; version 1 is the schema that onCreate builds.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The autoincrement _id keeps rows in insert order; the other columns match the keys
            // that writeLogToDb puts, one for one.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "vid INTEGER, sid INTEGER, video_name TEXT, video_kind INTEGER, "
                    + "category INTEGER, ch_id TEXT, fid TEXT, youku_video_code TEXT, "
                    + "video_type TEXT, play_type INTEGER, url TEXT, duration INTEGER, "
                    + "position INTEGER, status TEXT, start_buffer_time INTEGER, "
                    + "loading_num_a INTEGER, loading_time_a INTEGER, loading_num_b INTEGER, "
                    + "loading_time_b INTEGER, watch_time INTEGER, error_code TEXT, "
                    + "error_msg TEXT, log_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
