package com.iqiyi.video.download.filedownload.extern;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Receive file download related {@link FileDownloadObject} data
 */
public interface FileDownloadListener {
	/**
	 * Called with one download object; no callback comes with it.
	 */
	public void onDownloadObject(FileDownloadObject object);
}
