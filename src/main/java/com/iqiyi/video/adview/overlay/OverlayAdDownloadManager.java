/*
 * Keeps the most recent app-download bean for an overlay ad and passes each non-null update to the
 * OverlayAdListener when one is set. DownloadCallback holds the manager only through a weak
 * reference, so updates that arrive after the manager has been collected are dropped.
 */
package com.iqiyi.video.adview.overlay;

import java.lang.ref.WeakReference;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.icommunication.Callback;

public class OverlayAdDownloadManager {
	private OverlayAdListener listener;
	private AdAppDownloadBean downloadBean;

	void updateDownloadBean(AdAppDownloadBean adAppDownloadBean){
		// A null bean returns early, keeping the previously stored bean and skipping the listener.
		if (adAppDownloadBean == null)
			return;
		this.downloadBean = adAppDownloadBean;

		adAppDownloadBean.getStatus();
		if (listener != null) {
			listener.onDownloadStatusChanged(adAppDownloadBean);
		}
	}


	private class DownloadCallback extends Callback<AdAppDownloadBean> {
		WeakReference<OverlayAdDownloadManager> downloadMgrWeakRef;
		public DownloadCallback(OverlayAdDownloadManager downloadMgr) {
			this.downloadMgrWeakRef = new WeakReference<>(downloadMgr);
		}
		@Override
		public void onSuccess(AdAppDownloadBean adAppDownloadBean) {
			OverlayAdDownloadManager adDownloadMgr = downloadMgrWeakRef.get();
			if (adDownloadMgr != null) {
				adDownloadMgr.updateDownloadBean(adAppDownloadBean);
			}
		}
	}
}
