/*
 * Plays one video from a URI in an Android MediaPlayer drawn on this SurfaceView, and keeps a
 * small state machine so callers can issue controls at any time. Opening needs both a path and a
 * surface holder: setVideoPath and surfaceCreated each call openVideo, which returns early until
 * both exist, so whichever comes second starts the asynchronous prepare. The current state follows
 * the player's callbacks, while the target state records what the caller last asked for.
 * onPrepared and surfaceChanged call start when the target is playing, so a start issued during
 * preparation takes effect once the player is ready.
 */
package org.velreren.android.coreplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.properties.QYProperties;

public class ImageMaxAdVideoView extends SurfaceView implements ISystemMediaPlayerController {

	private static final String TAG = "IamgeMaxAdVideoView";

	private Context mContext;
	private Uri mVideoPath;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mBufferPercentage;
	private MediaPlayer.OnCompletionListener mOutCompletionListener;
	private MediaPlayer.OnPreparedListener mOutOnPreparedListener;
	private MediaPlayer.OnErrorListener mOutErrorListener;
	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * The current state is what the player has reached; the target state below is what callers
	 * requested and may be ahead of it.
	 */
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	/**
	 * 0 keeps the video's aspect in onMeasure and sizes the surface buffer to the video; any other
	 * value keeps the measured size and uses the surface's own size.
	 */
	private int mZoomMode = 0;

	public ImageMaxAdVideoView(Context context) {
		super(context);
		init(context, 0);
	}

	public ImageMaxAdVideoView(Context context, int zoommode) {
		super(context);
		init(context, zoommode);
	}

	private final SurfaceHolderCallBack mSurfaceHolderCallBack = new SurfaceHolderCallBack();

	private void init(Context context, int zoommode) {
		mZoomMode = zoommode;
		mContext = context;
		// Registering the callback is the only way mSurfaceHolder gets set, so openVideo cannot
		// proceed before surfaceCreated.
		getHolder().addCallback(mSurfaceHolderCallBack);
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;

		if (DebugLog.isDebug()) {
			DebugLog.v(TAG, "zoomMode = " + zoommode);
		}

	}

	public float getExpectRatio() {
		// Returns width over height, or 0 while either dimension is unknown; for a 1280x720 video
		// that is about 1.78.
		float ratio = 0;
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			ratio = (float) mVideoWidth / mVideoHeight;
		}
		return ratio;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		mOutCompletionListener = onCompletionListener;
	}

	@Override
	public void setmOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
		mOutErrorListener = errorListener;
	}

	@Override
	public void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOutOnPreparedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		// Cross-multiplication compares aspect ratios without floating point; for a 1280x720 video
		// in a 1080x1080 spec, 1280*1080 > 720*1080, so height becomes 720*1080/1280 = 607 and
		// width stays 1080.
		if (mZoomMode == 0 && mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > mVideoHeight * width) {
				height = mVideoHeight * width / mVideoWidth;
			} else if (mVideoWidth * height < mVideoHeight * width) {
				width = mVideoWidth * height / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void setVideoPath(String path) {
		mVideoPath = Uri.parse(path);
		openVideo();
		DebugLog.d(TAG, "IamgeMaxAdVideoView videoPath = ", path);
	}

	private void openVideo() {
		// Returns quietly when either piece is missing; the later of setVideoPath or
		// surfaceCreated calls this again.
		if (mVideoPath == null || mSurfaceHolder == null) {
			DebugLog.d(TAG, "IamgeMaxAdVideoView mVideoPath = null is ", (mVideoPath == null), " mSurfaceHolder = null is ", (mSurfaceHolder == null));
			return;
		}
		// release(false) drops any earlier player but keeps the target state, so a pending start
		// survives reopening; it leaves mMediaPlayer null, so a new player is always built next.
		release(false);
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
			mMediaPlayer.setDataSource(mContext, mVideoPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once; while the state is PREPARING, isInPlaybackState is
			// false and playback controls do nothing until onPrepared.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
			DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");
		} catch (IOException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IOException error");
			mCurrentState = STATE_ERROR;
		} catch (IllegalStateException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
			mCurrentState = STATE_ERROR;
		} catch (IllegalArgumentException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
			String message = e.getMessage();
			// Only this exact message triggers a retry without a display; any other argument error
			// ends in the error state.
			if ("The surface has been released".equals(message)) {
				retryOpen();
			} else {
				mCurrentState = STATE_ERROR;
			}
		} catch (NullPointerException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView have null point ");
			ThrowableExtension.printStackTrace(e);
			mCurrentState = STATE_ERROR;
		}
	}

	// Same as openVideo, but without attaching the display
	private void retryOpen() {
		try {
			// reset returns the player to idle so setDataSource may be called again; the player
			// exists here because openVideo just created it. A failure on this retry is not
			// retried again, and the display is attached later by surfaceCreated.
			mMediaPlayer.reset();
			mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
			mMediaPlayer.setDataSource(mContext, mVideoPath);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
			DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");
		} catch (IOException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IOException error");
			mCurrentState = STATE_ERROR;
		} catch (IllegalStateException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
			mCurrentState = STATE_ERROR;
		} catch (IllegalArgumentException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
			mCurrentState = STATE_ERROR;
		} catch (NullPointerException e) {
			DebugLog.v(TAG, "IamgeMaxAdVideoView have null point ");
			ThrowableExtension.printStackTrace(e);
			mCurrentState = STATE_ERROR;
		}
	}

	@Override
	public android.view.View getVideoView() {
		return ImageMaxAdVideoView.this;
	}

	@Override
	public void setMute(boolean isMute) {
		// Unmuting sets 0.4 on both channels rather than full volume; the call only affects the
		// current player and does nothing when there is none.
		if (isMute) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(0.0f, 0.0f);
			}
		} else {
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(0.4f, 0.4f);
			}
		}
	}

	@Override
	public void start() {
		// The player is started only once prepared; otherwise the target state alone is recorded
		// and onPrepared starts playback later.
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			DebugLog.d(TAG, "IamgeMaxAdVideoView start");
		}
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Setting the target to paused even when nothing was playing cancels a pending automatic
		// start in onPrepared or surfaceChanged.
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;
			}
		}
		mTargetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		// -1 stands for an unknown duration before preparation, whereas the position below reports
		// 0.
		int ret = -1;
		if (isInPlaybackState())
			ret = mMediaPlayer.getDuration();
		return ret;
	}

	@Override
	public int getCurrentPosition() {
		int ret = 0;
		if (isInPlaybackState())
			ret = mMediaPlayer.getCurrentPosition();
		return ret;
	}

	@Override
	public void seekTo(int msec) {
		// A seek before preparation is dropped, not stored for later.
		if (isInPlaybackState()) {
			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo(msec);
				if (DebugLog.isDebug()) {
					DebugLog.d(TAG, "IamgeMaxAdVideoView seekTime = " + msec);
				}
			}
		}
	}

	@Override
	public boolean isPlaying() {
		boolean ret = false;
		if (isInPlaybackState()) {
			ret = mMediaPlayer.isPlaying();
		}
		return ret;
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	@Override
	public boolean canPause() {
		// This and the two seek flags are false until the first onPrepared sets them true.
		return mCanPause;
	}

	@Override
	public boolean canSeekBackward() {
		return mCanSeekBack;
	}

	@Override
	public boolean canSeekForward() {
		return mCanSeekForward;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	private boolean isInPlaybackState() {
		// True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player present.
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercentage = percent;
		}
	};

	private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Both states become completed so surfaceChanged does not restart playback;
			// isInPlaybackState stays true, so a later start replays.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOutCompletionListener != null) {
				mOutCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Dimensions are read and the buffer resized before the auto-start, and the outside
			// listener runs last, so it sees the player already started when a start was pending.
			mCurrentState = STATE_PREPARED;
			mCanPause = mCanSeekBack = mCanSeekForward = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			setSurfaceViewSize();
			if (mTargetState == STATE_PLAYING) {
				start();
				DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared start()1");
			}

			if (mOutOnPreparedListener != null) {
				mOutOnPreparedListener.onPrepared(mp);
			}
			DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared");
		}
	};

	public void setVolumeMute() {
		if (mMediaPlayer != null) {
		}
	}

	private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOutErrorListener != null) {
				mOutErrorListener.onError(mp, what, extra);
			}
			DebugLog.d(TAG, "IamgeMaxAdVideoView onError what = ", what, " extra=", extra);
			return true;
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// On pads the callback's arguments are used; otherwise the size is read back from the
			// player.
			if (QYProperties.isClientPad()) {
				mVideoWidth = width;
				mVideoHeight = height;
			} else {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
			}
			setSurfaceViewSize();
		}
	};

	private final class SurfaceHolderCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated");
			mSurfaceHolder = holder;
			// With no player or an invalid surface a fresh open is attempted; otherwise the
			// existing player, detached in surfaceDestroyed, is reattached and keeps its position
			// and state.
			if (mMediaPlayer == null || (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null || !mSurfaceHolder.getSurface().isValid())) {
				openVideo();
				DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated openVideo()");
			} else {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceChanged");
			// Kept for setSurfaceViewSize in non-zero zoom modes; both are 0 before the first
			// surfaceChanged.
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			if (mTargetState == STATE_PLAYING) {
				start();
				DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceChanged start()");
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mMediaPlayer != null) {
				// Only the display is detached; the player and both states stay as they were so
				// surfaceCreated can reattach it.
				mMediaPlayer.setDisplay(null);
			}
		}
	}

	private void setSurfaceViewSize() {
		if (mZoomMode == 0) {
			// Fixes the surface buffer size; with video dimensions still 0, as before onPrepared,
			// the size passed is 0x0.
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		} else {
			getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
		}
	}

	@Override
	public void release(boolean cleartargetstate) {
		// Does nothing without a player, leaving both states untouched; openVideo passes false to
		// keep a pending start, while true also clears the target so nothing restarts
		// automatically.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
	}
}
