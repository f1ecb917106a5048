/*
 * Receives cloud conversion updates: fractional progress, the completion JSON, or an error JSON.
 */
package com.iqiyi.video.qyplayersdk.capture;

/**
 * 视频转码进度回调接口
 *
 */
public interface CaptureCallback {
	public void onConvertProgress(float progress);
	public void onConvertCompleted(String retJson);
	public void onConvertError(String errorMessage);
}
