/*
 * Base for player kernels behind IPlayerCore. Playback control, position queries and the surface
 * callbacks are abstract, so each kernel must supply them. Every other operation has an empty body
 * or returns a neutral value such as 0, false, an empty string, null or an empty list. A subclass
 * overrides only what its engine supports, so callers can invoke any method on any kernel without
 * a feature check, but they must handle these neutral results.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

public abstract class AbstractPlayerCore implements IPlayerCore {

	/* ********************* 播放控制相关接口 ********************* */

	public abstract void start();

	public abstract void pause();

	public abstract void stop();

	/**
	 * Loading control is optional; kernels without it ignore these calls.
	 */
	public void stopLoad() {
	}

	public void startLoad() {
	}

	public abstract void setMute(int mute);

	public void setMuteWithIntercept(int mute) {
	}

	public abstract void setVolume(int l, int r);

	public abstract void seekTo(long to);

	public abstract long getCurrentPosition();

	public abstract int getBufferLength();

	public abstract long getDuration();

	public void videoSizeChanged(int width, int height) {
	}
	
	/**
	 * The default build does nothing; the Init message calls this on the core, so a kernel that
	 * needs setup from the setting and user info overrides it.
	 */
	public void buildPlayer(PlayerSetting setting, MctoPlayerUserInfo userinfo) {
	}

	public int getAdsTimeLength() {
		return 0;
	}

	public void changeVideoSpeed(int speed) {
	}

	public void skipSlide(boolean disable) {
	}

	public void setVideoSize(int windowWidth, int windowHeight, int videoWidth, int videoHeight,  boolean keepRatio) {
	}

	public void changeAudioTrack(AudioTrack item) {
	}

	/**
	 * The default returns null, so callers must null-check before using the track;
	 * isSupportAudioMode returns false alongside it.
	 */
	public AudioTrack switchAudioMode(int language) {
		return null;
	}

	public boolean isSupportAudioMode() {
		return false;
	}

	public AudioTrack getCurrentAudioTrack() {
		return null;
	}

	public AudioTrackInfo getAudioTrackInfo() {
		return null;
	}

	public void releaseCacheData() {
	}

	/**
	 * The command hooks answer with an empty string, not null, when a kernel does not handle
	 * commands, so results can be compared without a null check.
	 */
	public String invokeQYPlayerCommand(int cmd, String data) {
		return "";
	}

	public String invokeQYPlayerAdCommand(int cmd, String data) {
		return "";
	}

	/* ********************* 获取参数 ********************* */
	public QYVideoInfo getVideoInfo() {
		return null;
	}

	public String getMovieJSON() {
		return "";
	}

	public void capturePicture() {
	}

	public int getScaleType() {
		return 0;
	}

	public int getSurfaceWidth() {
		return 0;
	}

	public int getSurfaceHeight() {
		return 0;
	}

	public void changeRate(BigCoreBitRate bitRate) {
	}

	/**
	 * Returns an immutable empty list, so callers can iterate it, but adding to it throws.
	 */
	public List<PlayerRate> getAllBitRates() {
		return Collections.emptyList();
	}

	public BigCoreBitRate getCurrentBitRate() {
		return null;
	}

	public SubtitleInfo getSubtitleInfo() {
		return null;
	}

	public void changeSubtitle(Subtitle subtitle) {
	}

	public JSONArray getOnlyYouData() {
		return null;
	}

	public boolean isSupportDolbyForLive() {
		return false;
	}

	/**
	 * Unlike getAllBitRates, this default returns null rather than an empty list, so callers must
	 * check for null before iterating.
	 */
	public List<PlayerRate> getLiveDolbyList() {
		return null;
	}

	public void setLiveMessage(int messageType, String message) {
	}

	public boolean startNextMovie() {
		return false;
	}

	public void setNextMovieInfo(QYPlayerMovie info) {
	}

	/**
	 * Returns a new empty VideoWaterMarkInfo on each call instead of null, so callers get an
	 * object to read.
	 */
	public VideoWaterMarkInfo getWaterMarkInfo() {
		return new VideoWaterMarkInfo();
	}

	public boolean isHdcpLimit() {
		return false;
	}

	public void useSameSurfaceTexture(boolean useSameTexture) {
	}

	public void login(MctoPlayerUserInfo userInfo) {
	}

	/**
	 * Takes the context and callback but stores neither; a subclass must keep its own references,
	 * as QYSystemCore does.
	 */
	public AbstractPlayerCore(@NonNull Context context, @NonNull IPlayCoreCallback playCoreCallback) {
	}

	public void updatePlayerCtrlConfig(QYPlayerControlConfig ctrlConfig) {
	}

	public void releaseCoreCallback() {
	}

	public void clearSavePosition() {
	}

	public void resetInterceptor() {
	}

	/* ********************* PlayView回调接口 ********************* */
	public abstract void onCoreSurfaceCreated(Surface surface, int width, int height);

	public abstract void onCoreSurfaceChanged(Surface surface, int format, int width, int height);

	public abstract void onCoreSurfaceDestroy();

	/**
	 * Zero is the default when a kernel has no server time to report.
	 */
	public long getEPGServerTime() {
		return 0;
	}

}
