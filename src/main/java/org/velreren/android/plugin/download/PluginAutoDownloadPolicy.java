/*
 * Decides whether a plugin may be downloaded silently. Its package must be in a fixed whitelist,
 * and the device must not be classed as low-spec.
 */
package org.velreren.android.plugin.download;

import android.content.Context;

import java.util.HashSet;

import org.velreren.basecore.utils.CommonUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 静默更新控制类
 */
public class PluginAutoDownloadPolicy {


	/**
	 * Filled once by the static block below.
	 */
	private static HashSet<String> sAllowAutoDownloadPlugins = new HashSet<>();

	static {
		sAllowAutoDownloadPlugins.add("tv.pps.bi.biplugin");
		sAllowAutoDownloadPlugins.add("com.velreren.traffic");
	}

	public static boolean isInAutoDownloadList(OnLineInstance instance) {
		// A null instance returns false.
		return instance != null && sAllowAutoDownloadPlugins.contains(instance.packageName);
	}

	public static boolean canPluginAutoDownload(Context context) {
		return !CommonUtils.isLowSpecificationDevice(context);
	}

}
