package com.iqiyi.video.qyplayersdk.cupid;

/**
 * What the ad SDK's delegates tell the ad presenter (through AdsController's forwarder): an ad is
 * ready, the slot's ad data came, an ad may be blocked; and the inherited stop callback.
 */
public interface CupidAdListener extends CupidStopListener{

    /**
     * 广告就绪时回调 (the ad's id)
     */
	void onAdReady(int adId);

	/**
	 * 广告数据回调 (the slot's ad data, JSON)
	 */
	void onAdDataUpdate(String data);

	/**
	 * 广告可能被拦截时回调
	 */
	void onAdMayBeBlocked(int failCode);

}
