/*
 * Receives package install and removal broadcasts and forwards each package name to
 * AppPackageNotifier. On an install, if InstallFlags is enabled but its registered flag is false,
 * it also asks AppInstallObserver to send any pending install tracking with source 0. Empty names
 * are logged and skipped, and notifier exceptions are logged rather than rethrown.
 */
package com.norvabex.ads.internal.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvabex.ads.internal.common.AppPackageNotifier;
import com.norvabex.ads.internal.common.InstallFlags;
import com.norvabex.ads.internal.common.Logger;

/**
 * 广播接收应用安装和卸载广播
 */
public class AppStateReceiver extends BroadcastReceiver {

	public AppStateReceiver() {
	}

	/**
	 * 通知应用安装
	 * 
	 * @param packageName
	 *            包名
	 */
	private void notifyAppAdded(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			Logger.info("notifyAppAdd function's param packageName is null");
			return;
		}
		try {
			AppPackageNotifier.notifyAdded(packageName);
		} catch (Exception ex) {
			Logger.error("notifyAppAdd exception: " + ex.toString());
		}
	}

	/**
	 * 通知应用卸载
	 * 
	 * @param packageName
	 *            包名
	 */
	private void notifyAppRemoved(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			Logger.info("notifyAppRemove function's param packageName is null");
			return;
		}
		try {
			AppPackageNotifier.notifyRemoved(packageName);
		} catch (Exception ex) {
			Logger.error("notifyAppRemove exception: " + ex.toString());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Assumes the broadcast has an action and a data URI; the scheme-specific part of that URI
		// is the package name.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			notifyAppAdded(packageName);

			// 安装接收器未注册时，在此补发安装上报
			if (InstallFlags.isEnabled() && !InstallFlags.registered.get()) {
				// Source 0 means sendInstalledTracking skips stored records of type 9 on this
				// path.
				AppInstallObserver.getInstance(context).sendPendingInstallTracking(packageName, 0);
			}
		}
		// Checked separately from the add case; only one of the two actions can match.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			notifyAppRemoved(packageName);
		}
	}
}
