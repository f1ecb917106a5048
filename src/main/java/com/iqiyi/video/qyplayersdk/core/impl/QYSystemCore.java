/*
 * Adapts a QYSystemPlayer to the AbstractPlayerCore contract. The constructor wraps the caller's
 * IPlayCoreCallback in a QYSystemCoreCallBackImpl and hands it, with the callback's debug
 * statistics, to the player, so player events reach the caller through that adapter. Each control
 * and surface method forwards to the player, and features not overridden here keep the base
 * class's neutral defaults.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.QYSystemCoreCallBackImpl;
import com.iqiyi.video.qyplayersdk.core.QYSystemPlayer;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;

/**
 * 系统播放内核。
 */
public class QYSystemCore extends AbstractPlayerCore {

	private final Context mContext;
	private final IPlayCoreCallback mPlayCoreCallback;

	private final QYSystemCoreCallBackImpl callBack;
	private final QYSystemPlayer player;

	public QYSystemCore(@NonNull Context context, @NonNull IPlayCoreCallback playCoreCallback) {
		super(context, playCoreCallback);
		this.mContext = context;
		this.mPlayCoreCallback = playCoreCallback;
		this.callBack = new QYSystemCoreCallBackImpl(this.mPlayCoreCallback);
		IDebugInfoStatistics debugInfoStatistics = this.mPlayCoreCallback.getNonNullDebugInfoStatistics();
		this.player = new QYSystemPlayer(this.mContext, callBack, debugInfoStatistics);
	}

	@Override
	public void setVideoPath(QYPlayerMovie playMovieInfo) {
		int type = playMovieInfo.getType();
		// Movies of type 5 are not passed to the player; instead the callback gets episode message
		// 1 with an empty string.
		if (type == 5) {
			mPlayCoreCallback.onEpisodeMessage(1, "");
			return;
		}

		this.player.setVideoPath(playMovieInfo);
	}

	@Override
	public void start() {
		this.player.start();
	}

	@Override
	public void pause() {
		this.player.pause();
	}

	@Override
	public void stop() {
		this.player.stopPlayback();
	}

	@Override
	public void seekTo(long to) {
		// The position is narrowed to int, so only values within int range reach the player
		// unchanged.
		this.player.seekTo((int) to);
	}

	@Override
	public long getDuration() {
		return this.player.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return this.player.getCurrentPosition();
	}

	@Override
	public void setVolume(int l, int r) {
		this.player.setVolume(l, r);
	}

	@Override
	public void setMute(int mute) {
		// Modes 1, 2 and 3 silence both channels. Any other value, including 0, sets both channels
		// to 1.0, so a level set earlier through setVolume is not restored.
		boolean isMute = mute == 1
				|| mute == 2
				|| mute == 3;
		if (isMute) {
			this.player.setVolume(0.0f, 0.0f);
		} else {
			this.player.setVolume(1.0f, 1.0f);
		}
	}

	@Override
	public void onCoreSurfaceChanged(Surface surface, int format, int width, int height) {
		this.player.onSurfaceChanged(surface, format, width, height);
	}

	@Override
	public void onCoreSurfaceDestroy() {
		this.player.onSurfaceDestroy();
	}

	@Override
	public void onCoreSurfaceCreated(Surface surface, int width, int height) {
		this.player.onSurfaceCreated(surface, width, height);
	}

	@Override
	public void release() {
		// Playback is stopped before the player is released.
		this.player.stopPlayback();
		this.player.release();
	}

	@Override
	public int getBufferLength() {
		// Always reports 0; no buffer length is read from the player.
		return 0;
	}

}
