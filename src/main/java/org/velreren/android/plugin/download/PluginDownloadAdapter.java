/*
 * Abstract bridge between plugin instances and a download module whose task type is O. Subclasses
 * build O objects, start, pause and cancel tasks, and translate O back into a
 * PluginDownloadObject. Only the list form of download is implemented here.
 */
package org.velreren.android.plugin.download;

import java.util.List;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * @param <O> 创建的下载对象的类型，如 FileDownloadObject
 */
public abstract class PluginDownloadAdapter<O> {

	/**
	 * 提供给下载模块的下载参数
	 */
	public abstract O createDownloadObject(OnLineInstance instance, String downloadTrigger);

	public abstract void forceStartDownload(OnLineInstance instance, String downloadTrigger);

	public abstract void download(OnLineInstance instance, String downloadTrigger);

	/**
	 * Calls the single-instance download for each entry in list order with the same trigger. An
	 * empty list does nothing, and a null list throws a NullPointerException.
	 */
	public void download(List<OnLineInstance> instances, String downloadTrigger) {
		for (OnLineInstance instance : instances) {
			download(instance, downloadTrigger);
		}
	}

	public abstract void forcePauseDownload(OnLineInstance instance, String downloadTrigger);

	public abstract void cancelDownload(OnLineInstance instance, String downloadTrigger);

	public abstract PluginDownloadObject convertToPluginDownloadObject(O downloadObject);
}
