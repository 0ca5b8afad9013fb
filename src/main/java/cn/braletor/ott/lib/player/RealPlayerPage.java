/*
 * Wraps a third-party player in a view page: it places the player's surface into a content layout,
 * relays player events to a PlayerCallBack and keeps a PlayerLogCatchTools session that records
 * position, status and video metadata. The constructor builds the player and registers its
 * listeners. setVideoDisc stores metadata and marks it as new. setPlayDataSource hands the path to
 * the player, swaps the surface into the layout, starts a fresh log session and copies any pending
 * metadata into it. The session ends on completion, on setErrorLogCatch or on onActivityDestroy,
 * and each time tick writes a snapshot of it.
 */
package cn.braletor.ott.lib.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.wigdets.CLinearLayout;

import com.real.grailplayer.RMHDPlayer;

import java.io.IOException;

public class RealPlayerPage extends BasePlayerPage {
private static final String TAG = "LOG_PLAYER";

	private MHandler handler;
	private PlayerCallBack callBack;
	private Context context;
	private View contextView;

	private CLinearLayout content_lay;
	private String lastStatus;
	private long cctime;
	private long cctime2;
	/**
	 * Holds the last recognised screen code, 0 to 3; any other code leaves it unchanged.
	 */
	private int screenType = 0;
	private boolean isStartWithSeek = false;
	private long startSeek;
	/**
	 * Read only by onTimeNetReceive, where true wraps the database write in an end and a restart
	 * of the loading-time measurement.
	 */
	private boolean bufpause = false;

	private PlayerLogCatchTools logTools;
	/**
	 * Set by setVideoDisc or setHasNewDisc and cleared once getVideoDisc copies the metadata, so
	 * each description reaches a log session only once.
	 */
	private boolean hasNewDisc = false;

	/**
	 * Chooses the base size in setPlayerScreen: full uses the 1920x1080 base, otherwise the
	 * 911x495 base.
	 */
	private boolean isPlayerFull = false;

	private boolean isNetConn = true;

	private boolean error_net = false;

	private SurfaceView rmhdSurfaceView ;

	private long vid,sid;
	private String vname,videotype,chId,fid,youkuVideoCode;
	private int videoKind, category,playType;
	private RMHDPlayer mRMHDPlayer;

	/**
	 * Closes any running session with the current position, then starts a new one, so logTools is
	 * always non-null and started afterwards. The new session carries no metadata until
	 * getVideoDisc runs.
	 */
	public void reLogCatch() {
		if (logTools != null) {
			logTools
					.realBeforeSeekOrPreMinTime(getCurrentPosition());
			logTools.setPlayerCurrentPosition(getCurrentPosition());
			logTools.stopCatch();
			logTools = null;

			logTools = new PlayerLogCatchTools(context);
			logTools.startCatch();
		} else {
			logTools = new PlayerLogCatchTools(context);
			logTools.startCatch();
		}

	}

	/**
	 * Only stores the values; they reach the log when the next setPlayDataSource calls
	 * getVideoDisc.
	 */
	@Override
	public void setVideoDisc(long vid, long sid, String vname, int videoKind, String videotype, int category, String chId, String fid, String youkuVideoCode, int playType) {
		try {
			hasNewDisc = true;
			this.vid = vid;
			this.sid = sid;
			this.vname = vname;
			this.videoKind = videoKind;
			this.category = category;
			this.chId = chId;
			this.fid = fid;
			this.youkuVideoCode = youkuVideoCode;
			this.videotype = videotype;
			this.playType = playType;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without a session or without new metadata.
	 */
	private void getVideoDisc() {
		try {
			if (logTools != null) {
				if (hasNewDisc) {
					hasNewDisc = false;

					logTools.setPlayerVid(vid);
					logTools.setPlayerSid((int) sid);
					logTools.setPlayerVideoName(vname);
					logTools.setVideoKind(videoKind);
					logTools.setCategory(category);
					logTools.setChId(chId);
					logTools.setFid(fid);
					logTools.setYoukuVideoCode(youkuVideoCode);
					logTools.setVideoType(videotype);
					logTools.setPlayType(playType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeAdView() {
	}

	/**
	 * The session is closed before the player is released because getCurrentPosition reads from
	 * the player and returns 0 once it is null. After this, setPlayDataSource must not be called,
	 * since it uses the player without a null check.
	 */
	public void onActivityDestroy() {
		if (logTools != null) {
			logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
			logTools.setPlayerCurrentPosition(getCurrentPosition());
			logTools.stopCatch();
			logTools = null;
		}
		if (mRMHDPlayer != null) {
			mRMHDPlayer.f();
			mRMHDPlayer.h();
			mRMHDPlayer.g();
			mRMHDPlayer = null;
		}

	}

	public RealPlayerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		Lg.d(TAG,"RealPlayerPage");
		handler = new MHandler();
		contextView = View.inflate(context, R.layout.real_frag_lay, this);

		this.context = context;

		content_lay = (CLinearLayout) contextView
				.findViewById(R.id.real_content_lay);

		// 初始化播放器
		if (!this.isInEditMode())
			initPlayer();

	}

	private void initPlayer() {
		mRMHDPlayer = RMHDPlayer.a(context);

		mRMHDPlayer.c(true);
		mRMHDPlayer.b(0);

		mRMHDPlayer.a(new RMHDPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(RMHDPlayer player) {

				// Playback starts as soon as preparation finishes, so callBack.start() fires
				// before isprepared and ffStart.
				start();

				videoPrepare = true;

				if (isStartWithSeek) {
					if (startSeek > 0) {
					}
				}

				 if (logTools != null) {
					logTools.setStartBufferTime();
					// 记录视频总时长
					logTools.setPlayerDuration(getDuration());
				}
				if (callBack == null)
					return;

				callBack.isprepared();
				callBack.ffStart();
			}
		});

		mRMHDPlayer.a(new RMHDPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(RMHDPlayer player) {

				// videoPrepare lets completion run once per preparation; a repeated completion is
				// ignored until the next prepare sets it again.
				if (videoPrepare) {
					videoPrepare = false;
					if (logTools != null) {
						logTools
								.realBeforeSeekOrPreMinTime(getCurrentPosition());
						logTools.setPlayerCurrentPosition(getCurrentPosition());
						logTools.stopCatch();
						logTools = null;
					}
					if (callBack == null)
						return;
					callBack.completion();
				}
			}
		});

		mRMHDPlayer.a(new RMHDPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(RMHDPlayer player, int percent) {
				if (callBack == null)
					return;

				callBack.bufUpdate(percent);
			}
		});
		mRMHDPlayer.a(new RMHDPlayer.OnErrorListener() {

			@Override
			public boolean onError(RMHDPlayer player, int what, int extra) {
				if (callBack == null) {
					return false;
				}
				// The error reaches the callback with an empty message; false is returned whether
				// or not a callback is set.
				callBack.error(what, extra, "");
				return false;
			}
		});
		mRMHDPlayer.a(new RMHDPlayer.OnHLSBitrateInfoListener() {
			@Override
			public void onHLSBitrateInfoChanged(RMHDPlayer player, int[] bitrates, int rc) {
				if (mRMHDPlayer.p())
				{
					mRMHDPlayer.b(true);
				}
			}
		});

		mRMHDPlayer.a(new RMHDPlayer.OnSwitchingStateUpdateListener() {
			@Override
			public void onSwitchingStateUpdate(RMHDPlayer player, int currBW, int targetBW) {

			}
		});



	}

	/**
	 * Must follow initPlayer. The log session is restarted even when preparation throws, so a
	 * later setErrorLogCatch still has a session to record into.
	 */
	public void setPlayDataSource(String videoPath, long duration) {

		mRMHDPlayer.a(videoPath);
		try {
			mRMHDPlayer.b();
			rmhdSurfaceView = mRMHDPlayer.l();
			content_lay.removeAllViews();
			content_lay.addView(rmhdSurfaceView);
			// Neither the layout nor the surface can take focus, which leaves key focus on the
			// other views of the page.
			content_lay.setFocusable(false);
			rmhdSurfaceView.setFocusable(false);
		} catch (IOException e) {
			e.printStackTrace();
			// Reported as an I/O error once this call is done, as the player reports its errors.
			// An empty path is left to the player view, which shows error 001 for it.
			if (!TextUtils.isEmpty(videoPath))
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null)
							callBack.error(MediaPlayer.MEDIA_ERROR_IO, 0, "");
					}
				});
		}

		// reLogCatch must run first: getVideoDisc skips a null session, so reversing the calls
		// would leave the new session without metadata.
		reLogCatch();
		getVideoDisc();

		if (logTools != null)
			logTools.setPlayerUrl(videoPath);
	}

	@Override
	public void setPlayerDecode(int decode) {
	}

	public void pause() {

		if (mRMHDPlayer != null) {
			mRMHDPlayer.e();

			if (callBack != null)
				callBack.pause();

			if (logTools != null) {
				// Status "3" marks a pause and "2" marks playing, matching start and seekTo.
				logTools.setPlayStatus("3");
			}
		}
	}

	public void start() {

		if (mRMHDPlayer != null) {
			mRMHDPlayer.c();

			if (callBack != null)
				callBack.start();
			if (logTools != null) {
				logTools.setPlayStatus("2");
			}
		}
	}

	public void playerIsSmall(boolean small, ViewGroup contentView) {
		isPlayerFull = !small;
	}

	public void seekTo(long p) {

		if (mRMHDPlayer != null) {
			if (logTools != null) {
				// The position before the seek is logged before the player moves; realAfterSeek
				// then records the target.
				logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
				logTools.setPlayStatus("2");
			}


			// The long target is cast to int for the player.
			mRMHDPlayer.a((int)p);

			// Playback resumes after the seek unless isPlaying already reports true or the base
			// class flag need2pauseForAct asks to stay paused.
			if (!mRMHDPlayer.i() && !need2pauseForAct) {
				start();
			}
			if (logTools != null) {
				logTools.realAfterSeek(p);
			}
		}
	}

	@Override
	public long getCurrentPosition() {

		return mRMHDPlayer != null ? mRMHDPlayer.j() : 0;
	}

	@Override
	public long getDuration() {

		return mRMHDPlayer != null ? mRMHDPlayer.k() : 0;
	}

	@Override
	public boolean isPlaying() {
		return mRMHDPlayer != null ? mRMHDPlayer.i() : false;
	}

	/**
	 * 设置播放器回调
	 *
	 * @param callBack
	 */
	public void setPlayerCallback(PlayerCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 横屏全屏 0 横屏小屏 1 竖屏全屏 2 竖屏小屏 3
	 */
	public void setPlayerScreen(int screen) {
		if (mRMHDPlayer != null) {


			int screenWidth;
			int screenHeight;
			if (isPlayerFull) {
				screenWidth = DisplayUtils.getPxOnHDpi(1920);
				screenHeight = DisplayUtils.getPxOnHDpi(1080);
			} else {
				screenWidth = DisplayUtils.getPxOnHDpi(911);
				screenHeight = DisplayUtils.getPxOnHDpi(495);
			}

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_lay
					.getLayoutParams();
			if (screen == 1) {
				screenType = 1;
				layoutParams.height = screenHeight;
				layoutParams.width = screenWidth;
				content_lay.setLayoutParams(layoutParams);
			} else if (screen == 2) {
				screenType = 2;
				layoutParams.height = screenWidth * 21 / 50;
				layoutParams.width = screenWidth;
				content_lay.setLayoutParams(layoutParams);
			} else if (screen == 3) {
				screenType = 3;
				layoutParams.height = screenHeight;
				layoutParams.width = screenHeight * 4 / 3;
				layoutParams.gravity = android.view.Gravity.LEFT;
				content_lay.setGravity(android.view.Gravity.LEFT);
				content_lay.setLayoutParams(layoutParams);
			} else if (screen == 0) {
				screenType = 0;
				layoutParams.height = screenHeight;
				layoutParams.width = screenWidth;
				content_lay.setLayoutParams(layoutParams);
			}
		}
	}

	public void setScreenNomral() {
	}

	@Override
	public long getVidDisc() {
		return 0;
	}

	/**
	 * Returns null before initPlayer and after onActivityDestroy.
	 */
	public Object getMediaPlayer() {
		return mRMHDPlayer;
	}

	@Override
	public void setHasNewDisc(boolean hasNewDisc) {
		// Setting true re-sends the stored metadata on the next setPlayDataSource, even if
		// setVideoDisc was not called again.
		this.hasNewDisc = hasNewDisc;
	}

	/**
	 * Handles no message types; it serves only to post the I/O error runnable onto the looper of
	 * the thread that built the view.
	 */
	private class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	}

	@Override
	public void setErrorLogCatch(String errorTt, String errorCode) {
		// Ends the session as completion does; later status and position calls skip logging until
		// setPlayDataSource starts a new session.
		if (logTools != null) {
			logTools.setPlayerError(errorTt, errorCode);
			logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
			logTools.setPlayerCurrentPosition(getCurrentPosition());
			logTools.stopCatch();
			logTools = null;
		}
	}

	public void cleanYouKuPlayer() {
	}

	@Override
	public void setStartSeek(long startSeek) {
		// Both values are read only in the prepared listener.
		this.isStartWithSeek = true;
		this.startSeek = startSeek;
	}

	@Override
	public void setPlayDataSourceForTea(String videoPath) {
	}

	@Override
	public String getPlayDataSource() {
		return null;
	}

	@Override
	public int getVideoHeight() {
		return mRMHDPlayer ==null ?0:mRMHDPlayer.m();
	}

	@Override
	public int getVideoWidth() {
		return mRMHDPlayer ==null ?0:mRMHDPlayer.n();
	}

	@Override
	public Object getVideoView() {
		return null;
	}

	@Override
	public void onTimeNetReceive(Context context, Intent intent) {
		// only the periodic tick, which is delivered without context and intent
		if (context == null && intent == null) {
			Lg.d(TAG, "ACTION_TIME_TICK");

			// A snapshot of the position is written only while the session reports it has started.
			if (logTools != null && logTools.isLogStart) {
				logTools.realBeforeSeekOrPreMinTime(getCurrentPosition());
				logTools.setPlayerCurrentPosition(getCurrentPosition());

				if (bufpause) {
					logTools.playerLoadingTime_end_A();
				}
				logTools.writeLogToDb();

				if (bufpause) {
					logTools.playerLoadingNum_start_A();
				}
			}
		}
	}
}
