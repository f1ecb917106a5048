package com.iqiyi.video.download.filedownload.extern;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Receives a download object together with its callback.
 */
public interface FileDownloadRegistrar {
	/**
	 * The callback arrives paired with the object it reports on.
	 */
	public void onDownloadObjectWithCallback(FileDownloadObject object, FileDownloadCallback callback);
}
