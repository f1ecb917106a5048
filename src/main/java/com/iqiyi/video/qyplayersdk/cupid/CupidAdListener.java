package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Adds ad state, ad URL and possible-block callbacks on top of the inherited stop callback.
 */
public interface CupidAdListener extends CupidStopListener{

    /**
     * 广告状态变化时回调
     */
	void onAdStateChanged(int state);

	/**
	 * 广告视频url回调
	 */
	void onAdUrlChanged(String url);

	/**
	 * 广告可能被拦截时回调
	 */
	void onAdMayBeBlocked(int failCode);

}
