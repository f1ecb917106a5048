/*
 * Runs after a successful login. It logs the event, then passes the action type captured at
 * creation and the manager's banner data, read at this moment, to the manager's action listener.
 */
package com.iqiyi.video.adview.pause.live;

import org.velreren.video.module.icommunication.Callback;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

class PauseLiveBannerMgr$2 extends Callback<Object> {
	final PauseLiveBannerMgr pauseLiveBannerMgr;
	final int actionType;

	PauseLiveBannerMgr$2(PauseLiveBannerMgr pauseLiveBannerMgr, final int actionType) {
		this.pauseLiveBannerMgr = pauseLiveBannerMgr;
		this.actionType = actionType;
	}

	public void onSuccess(Object obj) {
		PlayerLog.log("PLAY_SDK_AD_PAUSE", "{PauseLiveBannerMgr}", "login success");
		this.pauseLiveBannerMgr.actionListener.onAction(actionType, this.pauseLiveBannerMgr.getBannerData());
	}
}
