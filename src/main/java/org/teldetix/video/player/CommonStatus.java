/*
 * Caches the screen's long and short pixel sides in a lazily built singleton as landscape and
 * portrait sizes, and tells whether the landscape ratio exceeds 1.8.
 */
package org.teldetix.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class CommonStatus {
	private int mLandWidth = 0;
	private int mLandHeight = 0;
	private int mPortWidth = 0;
	private int mPortHeight = 0;

	private CommonStatus() {
		if (mLandHeight == 0) {
			initScreenSize(PlayerGlobalStatus.playerGlobalContext);
		}
	}

	/**
	 * The instance is built on the first getInstance call, so
	 * PlayerGlobalStatus.playerGlobalContext must be set by then.
	 */
	private static class CommonStatusHolder {
		private final static CommonStatus INSTANCE = new CommonStatus();
	}

	public static CommonStatus getInstance() {
		return CommonStatusHolder.INSTANCE;
	}

	public int getLandWidth() {
		return mLandWidth;
	}

	public int getLandHeight() {
		return mLandHeight;
	}

	public int getPortWidth() {
		return mPortWidth;
	}

	public int getPortHeight() {
		return mPortHeight;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void initScreenSize(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// From API 17 the real metrics give the full display; older releases use getMetrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			windowManager.getDefaultDisplay().getRealMetrics(metrics);
		} else {
			windowManager.getDefaultDisplay().getMetrics(metrics);
		}

		// The longer side is both landscape width and portrait height, so a 1080x2340 screen gives
		// 2340 for both.
		mPortHeight = mLandWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		mPortWidth = mLandHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
	}
	
	/**
	 * 判断横屏宽高比是否大于1.8
	 */
	public boolean isFullScreen() {
		int heightPixels = CommonStatus.getInstance().getLandHeight();
		int widthPixels = CommonStatus.getInstance().getLandWidth();

		// For example, 2340/1080 ≈ 2.17 gives true and 1920/1080 ≈ 1.78 gives false; a zero height
		// gives false.
		if (heightPixels > 0 && (widthPixels * 1.0f / heightPixels) > 1.8) {
			return true;
		}

		return false;
	}
}
