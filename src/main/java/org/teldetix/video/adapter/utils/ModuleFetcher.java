/*
 * Static lookups that fetch the download, download service and ad app download modules from
 * ModuleManager, each by a fixed string key and interface type.
 */
package org.teldetix.video.adapter.utils;

import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * modules fetcher
 */
public final class ModuleFetcher {

	/**
	 * Each call asks ModuleManager again; nothing is cached in this class.
	 */
	public static IDownloadApi getDownloadModule() {
		return ModuleManager.getModule("download", IDownloadApi.class);
	}

	public static IDownloadServiceApi getDownloadServiceModule() {
		return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
	}

	public static IAdAppDownload getAdAppDownloadModule() {
		return ModuleManager.getModule("adappdownload", IAdAppDownload.class);
	}
}
