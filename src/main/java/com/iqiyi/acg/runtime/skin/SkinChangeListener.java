/*
 * Listener for the outcome and download progress of a skin change.
 */
package com.iqiyi.acg.runtime.skin;

/**
 * SkinChangeListener
 */
public interface SkinChangeListener {
	void onSkinChangeSucceed();
	void onSkinChangeFailed();
	void onSkinDownloadProgress(float progress);
	void onSkinDownloadFailed(int code, String msg);
}
