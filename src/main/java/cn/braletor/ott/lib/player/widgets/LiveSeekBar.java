/*
 * Draws a playback progress bar with a thumb, a time bubble while seeking, and a current / total
 * time label, fed by one of three player kinds. startProgress picks the player by its class,
 * records playerType and dur, and starts a background loop. Every 100 ms that loop polls the
 * player, updates progressRatio, thumbX and seekTime, reports through SeekTimeCallback and
 * requests a redraw. seekLeft and seekRight move the thumb by key press and set isSeeking, which
 * freezes the loop's updates until hiddenPoint clears it and reports the chosen seekTime. The loop
 * and the seek methods share these fields under the object's lock, and stopProgress or init ends
 * the loop.
 */
package cn.braletor.ott.lib.player.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.wigdets.CTextView;

import com.real.grailplayer.RMHDPlayer;
import com.youku.player.YoukuVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 直播进度条
 *
 */
@SuppressLint("DrawAllocation")
public class LiveSeekBar extends CTextView {
    /**
     * Decoded once here and reused on every frame: the track background, the progress fill, the
     * time bubble and the thumb ball, in the order onDraw uses them.
     */
    private Bitmap bmp_b, bmp_c, btext,bmp_ball;
    private Context context;

    public LiveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // One Paint is shared by every bitmap and text in onDraw, with colour and text size set
        // before each use.
        paint = new Paint();
        paint.setAntiAlias(true);

        bmp_b = BitmapFactory.decodeResource(getResources(),
                R.drawable.player_seek_progress2);
        bmp_c = BitmapFactory.decodeResource(getResources(),
                R.drawable.player_seek_progress1);
        btext = BitmapFactory.decodeResource(getResources(),
                R.drawable.player_seek_time);
        bmp_ball = BitmapFactory.decodeResource(getResources(),
                R.drawable.player_seek_dian);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn first and the fill over it. Both start at getRelPx(220), and the
        // fill's right end is scaled by progressRatio.
        drawNinepath_b(canvas);
        drawNinepath_c(canvas, progressRatio);

        paint.setColor(0xffffffff);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // The 40-unit ball is centred on x = thumbX + getRelPx(223) and y = getRelPx(77), inside
        // the track band between 72 and 84.
        canvas.drawBitmap(bmp_ball, new Rect(0, 0, bmp_ball.getWidth(), bmp_ball.getHeight()),
                new Rect((int)(thumbX+getRelPx(223) - getRelPx(40) / 2),
                        getRelPx(77) - getRelPx(40) / 2, (int)(thumbX
                        + getRelPx(40) / 2 + getRelPx(223)), getRelPx(77)
                        + getRelPx(40) / 2), paint);
        // While seeking, a 180-unit-wide bubble centred at thumbX + getRelPx(220) shows seekTime.
        // That is the chosen target, not the playing time.
        if (isSeeking) {
            paint.setColor(0xffffffff);
            canvas.drawBitmap(btext,
                    new Rect(0, 0, btext.getWidth(), btext.getHeight()),
                    new Rect(

                            (int)(thumbX + getRelPx(220) - getRelPx(90)),

                            getRelPx(-5),
                            (int)(thumbX + getRelPx(220)
                                    + getRelPx(90)), getRelPx(67)), paint);
            paint.setTextSize(getRelPx(28));
            canvas.drawText(TimeUtils.getCurTime(seekTime)
                    ,(int)(thumbX + getRelPx(220) - getRelPx(90)+ getRelPx(35))
                    , getRelPx(37), paint);
        }

        // The label at y = getRelPx(133) shows the current time in white, then " / duration" in
        // white at alpha 0x40, about 25% of 0xff.
        paint.setTextSize(getRelPx(24));
        // Any exception while reading the player is swallowed, so that frame lacks the time label.
        // super.onDraw below still runs.
        try {
            // Each branch shows zeros until its player field is set. It also caps the shown
            // current time at dur, so the left value never exceeds the total.
            if (playerType == 1) {
                if (uplayer == null) {
                    paint.setColor(0xffffffff);
                    canvas.drawText("00:00:00", getRelPx(220), getRelPx(133), paint);
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / 00:00:00", getRelPx(314), getRelPx(133), paint);
                } else {
                    paint.setColor(0xffffffff);
                    if (uplayer.getCurrentPosition() >= dur) {
                        canvas.drawText(
                                TimeUtils.getCurTime(dur), getRelPx(220),
                                getRelPx(133), paint);
                    } else {
                        canvas.drawText(
                                TimeUtils.getCurTime(uplayer
                                        .getCurrentPosition()), getRelPx(220),
                                getRelPx(133), paint);
                    }
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / " + TimeUtils.getCurTime(dur),
                            getRelPx(314), getRelPx(133), paint);
                }
            } else if (playerType == 0) {
                if (player == null) {
                    paint.setColor(0xffffffff);
                    canvas.drawText("00:00:00", getRelPx(220), getRelPx(133), paint);
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / 00:00:00", getRelPx(314), getRelPx(133), paint);
                } else {
                    paint.setColor(0xffffffff);
                    if (player.getCurrentPosition() >= dur) {
                        canvas.drawText(
                                TimeUtils.getCurTime(dur), getRelPx(220),
                                getRelPx(133), paint);
                    } else {
                        canvas.drawText(
                                TimeUtils.getCurTime(player
                                        .getCurrentPosition()), getRelPx(220),
                                getRelPx(133), paint);
                    }
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / " + TimeUtils.getCurTime(dur),
                            getRelPx(314), getRelPx(133), paint);
                }
            } else if (playerType == 2) {
                if (rplayer == null) {
                    paint.setColor(0xffffffff);
                    canvas.drawText("00:00:00", getRelPx(220), getRelPx(133), paint);
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / 00:00:00", getRelPx(314), getRelPx(133), paint);
                } else {
                    paint.setColor(0xffffffff);
                    if (rplayer.j() >= dur) {
                        canvas.drawText(
                                TimeUtils.getCurTime(dur), getRelPx(220),
                                getRelPx(133), paint);
                    } else {
                        canvas.drawText(
                                TimeUtils.getCurTime(rplayer
                                        .j()), getRelPx(220),
                                getRelPx(133), paint);
                    }
                    paint.setColor(0x40ffffff);
                    canvas.drawText(" / " + TimeUtils.getCurTime(dur),
                            getRelPx(314), getRelPx(133), paint);
                }
            }
        } catch (Exception e) {

        }
        super.onDraw(canvas);
    }

    public void drawNinepath_b(Canvas canvas) {
        // getNinePatchChunk supplies the stretch regions, so the bitmap stretches to the rect
        // while keeping its ends intact. A new NinePatch is built on every draw.
        NinePatch patch = new NinePatch(bmp_b, bmp_b.getNinePatchChunk(), null);
        // The track runs from getRelPx(220) to getRelPx(120) short of the right edge, between y =
        // getRelPx(72) and getRelPx(84).
        Rect stretchedRect = new Rect(getRelPx(220), getRelPx(72), getWidth()
                - getRelPx(120), getRelPx(84));
        patch.draw(canvas, stretchedRect);
    }

    public void drawNinepath_c(Canvas canvas, float progressRatio) {
        NinePatch patch = new NinePatch(bmp_c, bmp_c.getNinePatchChunk(), null);
        Rect stretchedRect;
        // Fill width is the track width times progressRatio. For example, with a 1920-px view and
        // getRelPx returning its input, the track is 1580 long, and progressRatio 0.25 fills from
        // 220 to 615.
        stretchedRect = new Rect(getRelPx(220), getRelPx(72),
                (int) ((getWidth() - getRelPx(120) - getRelPx(220)) * progressRatio)
                        + getRelPx(220), getRelPx(84));

        patch.draw(canvas, stretchedRect);
    }

    private Paint paint;

    /**
     * Puts the bar back at the start and ends the polling loop. startProgress has to be called
     * again to resume.
     */
    public void init() {
        progressRatio = 0;
        thumbX = 0;
        stopProgress();
    }

    private SeekTimeCallback callback;

    public void setSeekTimeCallback(SeekTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * instanceof selects the player kind. A null or unrecognised object matches no branch, and
     * nothing changes.
     */
    public void startProgress(Object obj) {
        if (obj instanceof IMediaPlayer) {
            this.player  = (IMediaPlayer)obj;
            // Clearing isRun and sleeping one tick gives a loop from an earlier call the chance to
            // see false and leave before isRun is set true for the new thread. The sleep blocks
            // the calling thread.
            isRun = false;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (player == null) {
                Lg.e("LiveSeekBar startProgress --> player is null !");
                return;
            } else {
                playerType = 0;
            }
            // dur is taken only when the player reports a positive duration. Otherwise it keeps
            // its previous value, and the loop re-reads it while it is 0 or less.
            if (player.getDuration() > 0) {
                dur = player.getDuration();
            }
            isRun = true;
            new Thread(runnable).start();
        } else if (obj instanceof YoukuVideoPlayer) {
            this.uplayer = (YoukuVideoPlayer)obj;
            isRun = false;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (uplayer == null) {
                Lg.e("LiveSeekBar startProgress --> player is null !");
                return;
            } else {
                playerType = 1;
            }
            if (uplayer.getDuration() > 0) {
                dur = uplayer.getDuration();
            }
            isRun = true;
            new Thread(runnable).start();
        }else if (obj instanceof RMHDPlayer) {
            this.rplayer = (RMHDPlayer)obj;
            isRun = false;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (rplayer == null) {
                Lg.e("LiveSeekBar startProgress --> player is null !");
                return;
            } else {
                playerType = 2;
            }
            if (rplayer.k() > 0) {
                dur = rplayer.k();
            }
            isRun = true;
            new Thread(runnable).start();
        }
    }

    /**
     * Only clears the flag; the loop exits after finishing its current pass and sleep.
     */
    public void stopProgress() {
        isRun = false;
    }


    String text = "";
    /**
     * Runs on its own thread, so it requests redraws with postInvalidate rather than invalidate.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (isRun) {
                try {
                    // Under the lock that the key handlers take, so a press never falls between the
                    // check and the writes.
                    synchronized (LiveSeekBar.this) {
                        // While isSeeking is set, the loop leaves thumbX, progressRatio and
                        // seekTime alone, so the thumb stays where seekLeft or seekRight put it.
                        if (isSeeking != true) {

                            if (playerType == 1 && isRun) {
                                // A dur of 0 or less, or above 6*3600*1000 (21,600,000), is
                                // treated as unusable and re-read from the player before the
                                // division.
                                if (dur <= 0 || dur>6*3600 * 1000) {
                                    dur = uplayer.getDuration();
                                    progressRatio = (float) uplayer
                                            .getCurrentPosition() / dur;
                                    seekTime = uplayer
                                            .getCurrentPosition();
                                } else {
                                    progressRatio = (float) uplayer
                                            .getCurrentPosition() / dur;
                                    seekTime = uplayer.getCurrentPosition();
                                }
                                // getCurrentTime runs on this background thread while the lock on
                                // this view is held.
                                if (callback != null)
                                    callback.getCurrentTime(seekTime);
                                seekTime = uplayer.getCurrentPosition();
                                // getWidth() - getRelPx(340) is the track length, the view width
                                // less the 220 left and 120 right margins, so a progressRatio of
                                // 0.5 puts the thumb halfway along the track.
                                thumbX = (getWidth() - getRelPx(340)) * progressRatio;
                            } else if(playerType == 0&&player!=null&& isRun) {
                                if (dur <= 0 || dur>6*3600 * 1000) {
                                    dur = player.getDuration();
                                    progressRatio = (float) player
                                            .getCurrentPosition() / dur;
                                    seekTime = player
                                            .getCurrentPosition();
                                } else {
                                    progressRatio = (float) player
                                            .getCurrentPosition() / dur;
                                    seekTime = player.getCurrentPosition();
                                }
                                if (callback != null)
                                    callback.getCurrentTime(seekTime);
                                thumbX = (getWidth() - getRelPx(340)) * progressRatio;
                            }  else if(playerType == 2&& isRun) {
                                if (dur <= 0 || dur>6*3600 * 1000) {
                                    dur = rplayer.k();
                                    progressRatio = (float) rplayer
                                            .j() / dur;
                                    seekTime = rplayer
                                            .j();
                                } else {
                                    progressRatio = (float) rplayer
                                            .j() / dur;
                                    seekTime = rplayer
                                            .j();
                                }
                                if (callback != null)
                                    callback.getCurrentTime(seekTime);
                                thumbX = (getWidth() - getRelPx(340)) * progressRatio;
                            }
                            // Keeps thumbX within 0 to getRelPx(1580) and sets progressRatio to 1
                            // or 0 at either limit. For example, on a 1580 track a position past
                            // dur gives a ratio above 1 and a thumbX past the limit, and both are
                            // reset here.
                            if (thumbX > getRelPx(1580)) {
                                thumbX = getRelPx(1580);
                                progressRatio = 1;
                            }
                            if (thumbX < 0) {
                                thumbX = 0;
                                progressRatio = 0;
                            }
                        }
                    }
                    // Redraws on every pass, including while seeking, so the bubble follows
                    // seekLeft and seekRight.
                    postInvalidate();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    };
    /**
     * volatile so the loop thread sees writes made by startProgress, stopProgress and init on
     * other threads.
     */
    private volatile boolean isRun = false;
    /**
     * Holds the playing time while polling and the chosen target while seeking. hiddenPoint
     * reports it.
     */
    private long seekTime = 0;
    private float progressRatio = 0f;
    private float thumbX = 0;
    private long dur = 0;
    private RMHDPlayer rplayer;
    private IMediaPlayer player;
    private YoukuVideoPlayer uplayer;
    private int playerType = 0;//0 IMediaPlayer（默认） 1 YoukuVideoPlayer 2 RMHDPlayer
    private boolean isSeeking = false;

    private int counter = 0;

    /**
     * Takes the same lock as the loop's block, so their writes never interleave. For example, on a
     * 1500-px track each press moves the thumb 6 px.
     */
    public synchronized void seekRight() {
        isSeeking = true;
        // 每次移动进度条宽度的1/250
        thumbX = (float) (thumbX + (getWidth() - getRelPx(340)) * (0.004));
        if (thumbX > getRelPx(1570)) {
            thumbX = getRelPx(1570);
        }
        // progressRatio and seekTime are scaled against getRelPx(1580). For example, with dur
        // 3,600,000, getRelPx(1580) of 1580 and thumbX 790, seekTime becomes 1,800,000.
        progressRatio = thumbX / getRelPx(1580);
        // seekTime changes only when the field for the current playerType is set; otherwise it
        // keeps its last value.
        if (playerType == 1 && uplayer != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        } else if (playerType == 0 && player != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        } else if (playerType == 2 && rplayer != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        }

    }

    /**
     * Mirrors seekRight: it moves left, stops at 0, and uses the same seekTime scaling.
     */
    public synchronized void seekLeft() {
        isSeeking = true;
        // 每次移动进度条宽度的1/250
        thumbX = (float) (thumbX - (getWidth() - getRelPx(340)) * (0.004));
        if (thumbX < 0) {
            thumbX = 0;
        }
        progressRatio = thumbX / getRelPx(1580);
        if (playerType == 1 && uplayer != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        } else if (playerType == 0 && player != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        } else if (playerType == 2 && rplayer != null) {
            seekTime = (long) ((dur)
                    * thumbX / getRelPx(1580));
        }
    }

    /**
     * Ends a seek. The loop resumes its updates, and getSeekTime receives the target chosen with
     * seekLeft and seekRight.
     */
    public synchronized void hiddenPoint() {
        isSeeking = false;
        if (callback != null)
            callback.getSeekTime(seekTime);
    }


    /**
     * Every coordinate in onDraw goes through this call, so the layout numbers in this class are
     * its input values.
     */
    public int getRelPx(int value) {
        return DisplayUtils.getPxOnHDpi(value);
    }

    public int getRelPx2(int value) {
        return DisplayUtils.getPxAdaptValueBaseOnHDpi(value);
    }

    /**
     * getSeekTime is called from hiddenPoint on the caller's thread. getCurrentTime is called from
     * the polling loop on its background thread, about every 100 ms.
     */
    public interface SeekTimeCallback {
        void getSeekTime(long timeout);

        void getCurrentTime(long currentTimeout);
    }
}
