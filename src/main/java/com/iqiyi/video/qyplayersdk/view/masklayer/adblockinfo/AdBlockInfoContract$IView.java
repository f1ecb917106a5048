/*
 * View-side contract the ad-block presenter uses to ask its layer to render again.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

public interface AdBlockInfoContract$IView {
	/**
	 * 用数据刷新UI
	 */
	void renderWithData();
}
