/*
 * Download-state callback for a pause render. A non-null bean is logged and handed to
 * updateDownloadState, and only then is its status cached in downloadStatus, so the field still
 * holds the previous status during the update. A null bean is ignored.
 */
package com.iqiyi.video.adview.pause.render;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.icommunication.Callback;

class AbsPauseRender$10 extends Callback<AdAppDownloadBean> {
	final AbsPauseRender absPauseRender;

	AbsPauseRender$10(AbsPauseRender absPauseRender) {
		this.absPauseRender = absPauseRender;
	}

	public void onSuccess(AdAppDownloadBean adAppDownloadBean) {
		if (adAppDownloadBean != null) {
			this.absPauseRender.logDownloadBean(adAppDownloadBean);
			this.absPauseRender.updateDownloadState(adAppDownloadBean);
			this.absPauseRender.downloadStatus = adAppDownloadBean.getStatus();
		}
	}
}
