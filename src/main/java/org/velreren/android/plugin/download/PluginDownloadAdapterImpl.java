/*
 * Maps plugin download requests onto the file downloader through UniversalDownloadWrapper.
 * createDownloadObject turns an OnLineInstance into a FileDownloadObject that carries the instance
 * as its custom object. download and forceStartDownload look up any existing task by the object's
 * id before adding or starting one, then mark the plugin state as downloading. Downloader events
 * pass through the inner UniversalDownloadCallback, which converts each FileDownloadObject into a
 * PluginDownloadObject and forwards it to the callback given at construction. Pause and cancel
 * find the task by the stored original URL and fall back to the instance url.
 */
package org.velreren.android.plugin.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.api.DefaultZoomableController;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginDownloadAdapterImpl extends PluginDownloadAdapter<FileDownloadObject> {

	private static final String TAG = "PluginDownloadAdapterImpl";

	/**
	 * Business id for each known package, read by getDownloadBizId.
	 */
	private static HashMap<String, Integer> pluginDownloadDeliverId = new HashMap<>();

	static {
		pluginDownloadDeliverId.put("com.velreren.video.reader", 1001);
		pluginDownloadDeliverId.put("tv.pps.appstore", 1002);
		pluginDownloadDeliverId.put("com.velreren.gamecenter", 1003);
		pluginDownloadDeliverId.put("org.velreren.android.tickets", 1004);
		pluginDownloadDeliverId.put("com.iqiyi.ishow", 1008);
		pluginDownloadDeliverId.put("org.velreren.videotransfer", 1009);
		pluginDownloadDeliverId.put("com.velreren.plugin.qimo", 1010);
		pluginDownloadDeliverId.put("com.velreren.routerplugin", 1011);
		pluginDownloadDeliverId.put("com.iqiyi.share", 1012);
		pluginDownloadDeliverId.put("com.velreren.module.voice", 1013);
		pluginDownloadDeliverId.put("tv.pps.bi.biplugin", 1015);
		pluginDownloadDeliverId.put("com.velreren.plugin.wallet", 1017);
		pluginDownloadDeliverId.put("com.iqiyi.imall", 1019);
		pluginDownloadDeliverId.put("android.app.fw", 1020);
		pluginDownloadDeliverId.put("com.velreren.cartoon", 1021);
		pluginDownloadDeliverId.put("com.velreren.game.live.plugin", 1023);
		pluginDownloadDeliverId.put("com.velreren.traffic", 1026);
		pluginDownloadDeliverId.put("domain.qiyi.dementor", 1028);
		pluginDownloadDeliverId.put("com.velreren.lightning", 1029);
		pluginDownloadDeliverId.put("com.iqiyi.loan", 1030);
		pluginDownloadDeliverId.put("com.iqiyi.android.ar", 1031);
		pluginDownloadDeliverId.put("com.velreren.live.base", 1032);
		pluginDownloadDeliverId.put("org.velreren.dynamic.card", 1033);
		pluginDownloadDeliverId.put("com.iqiyi.knowledge", 1034);
		pluginDownloadDeliverId.put("com.velreren.passport.plugin", 1035);
	}

	private PluginDownloadCallback callback;

	PluginDownloadAdapterImpl(PluginDownloadCallback callback) {
		this.callback = callback;
	}

	private static int getDownloadBizId(String packageName) {
		Integer pluginDeliverId = pluginDownloadDeliverId.get(packageName);
		// Unlisted packages get 999. For example, "com.velreren.traffic" gives 1026 and an unknown
		// package gives 999.
		return pluginDeliverId != null ? pluginDeliverId : 999;
	}

	@Override
	public FileDownloadObject createDownloadObject(OnLineInstance onLineInstance, String downloadTrigger) {
		// Only the exact trigger "manually download" counts as manual. It raises the priority,
		// allows queue jumping and feeds the mobile-network allowance.
		boolean isManualDownload = "manually download".equals(downloadTrigger);
		boolean needDiffUpgrade = PluginPatchHelper.useDiffUpgrade(onLineInstance);
		int downloadBizId = getDownloadBizId(onLineInstance.packageName);

		// Example: "com.velreren.traffic" gives "com.velreren.traffic.apk.patch" for a diff upgrade and
		// "com.velreren.traffic.apk.dl" otherwise. URL and checksum follow the same choice between
		// patch_url/patch_md5 and url/md5.
		String fileName = onLineInstance.packageName + ".apk" + (needDiffUpgrade ? ".patch" : ".dl");
		// Verification is on only when the chosen checksum is non-empty, and it uses verify way 3.
		// The priority is 10 for "android.app.fw", "com.iqiyi.share" or a manual trigger, and 0
		// otherwise. An instance priority of 0 makes a serial task and a priority above 0 gives an
		// exclusive thread, so a negative priority sets neither.
		FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder()
				.bizType(downloadBizId)
				.url(needDiffUpgrade ? onLineInstance.patch_url : onLineInstance.url)
				.filename(fileName)
				.filepath(PluginConfig.getPluginDownloadPath() + fileName)
				.allowedInMobile(onLineInstance.allowedDownloadNotUnderWifi(isManualDownload))
				.verify(needDiffUpgrade ? !TextUtils.isEmpty(onLineInstance.patch_md5) : !TextUtils.isEmpty(onLineInstance.md5),
						3,
						needDiffUpgrade ? onLineInstance.patch_md5 : onLineInstance.md5)
				// 设置下载优先级
				.priority(onLineInstance.packageName.equals("android.app.fw") ||
						onLineInstance.packageName.equals("com.iqiyi.share") ?
						10 :
						(isManualDownload ? 10 : 0))
				.groupName("pluginCenter")
				.groupPriority(10)
				.maxRetryTimes(3)
				.isSerialTask(onLineInstance.priority == 0)
				.isExclusiveThread(onLineInstance.priority > 0)
				.supportResume(true)
				.supportJumpQueue(isManualDownload)
				.customObject(onLineInstance)
				.build();

		PluginDebugLog.downloadLog(TAG, "createFileDownloadObj fileDownloadObject : " + fileDownloadObject);
		return fileDownloadObject;
	}

	@Override
	public void download(OnLineInstance onLineInstance, String downloadTrigger) {
		// 手动下载直接开始
		if ("manually download".equals(downloadTrigger)) {
			// A manual trigger skips the add-only path and starts the task at once.
			forceStartDownload(onLineInstance, downloadTrigger);
			return;
		}
		FileDownloadObject fileDownloadObj = createDownloadObject(onLineInstance, downloadTrigger);
		PluginDebugLog.downloadLog(TAG, "createFileDownloadObj and add to downloader " + fileDownloadObj);
		// The task is found by the object's id. An existing task is left untouched here: it is
		// neither restarted nor resumed.
		DownloadStatus status = UniversalDownloadWrapper.getCurrentTaskStatus(fileDownloadObj.getId());
		if (status == null) {
			// 新的任务，需要添加到任务队列中去
			UniversalDownloadWrapper.addDownloadTask(QyContext.sAppContext, fileDownloadObj, new UniversalDownloadCallback());
		} else {
			PluginDebugLog.runtimeLog(TAG, "downloadPlugin, plugin is already added to downloader, packageName=" + onLineInstance.packageName);
		}
		// The state becomes downloading whether the task was just added or already existed.
		onLineInstance.mPluginState.downloading(downloadTrigger, onLineInstance.mPluginDownloadObject);
	}

	@Override
	public void forceStartDownload(OnLineInstance onLineInstance, String downloadTrigger) {
		FileDownloadObject fileDownloadObject = createDownloadObject(onLineInstance, downloadTrigger);
		PluginDebugLog.downloadLog(TAG, "forceStartDownloadPlugin, createFileDownloadObj and start the download task " + fileDownloadObject);
		// 查看下载器中是否已有此任务，无则首次下载
		DownloadStatus status = UniversalDownloadWrapper.getCurrentTaskStatus(fileDownloadObject.getId());

		if (status == null) {
			//执行首次下载, 下面的方法中调用了继续下载
			startDownloadTask(fileDownloadObject);
		} else {
			// 当下载状态不是正在下载，重新开始下载
			if (DownloadStatus.DOWNLOADING != status) {
				// On 2G, 3G or 4G, the stopped task is deleted and added again with the newly
				// built object instead of being resumed. On other networks it is resumed by id.
				if (isInCellularNetwork()) {
					//删除之前的任务重新下载
					UniversalDownloadWrapper.deleteDownloadTask(fileDownloadObject.getId());
					startDownloadTask(fileDownloadObject);
				} else {
					//继续下载
					UniversalDownloadWrapper.startDownloadTask(fileDownloadObject.getId());
				}
			} else {
				PluginDebugLog.runtimeLog(TAG, "forceStartDownloadPlugin, plugin is already in downloading, packageName=" + onLineInstance.packageName);
			}
		}
		// Reached on every branch, including when the task is already downloading.
		onLineInstance.mPluginState.downloading(downloadTrigger, onLineInstance.mPluginDownloadObject);
	}

	@Override
	public void forcePauseDownload(OnLineInstance onLineInstance, String downloadTrigger) {
		PluginDebugLog.downloadLog(TAG, "pauseDownload plugin: " + onLineInstance.packageName);
		// The key is originalUrl, which convertToPluginDownloadObject fills from the task id. It
		// falls back to the instance url when there is no download object or the url is empty.
		UniversalDownloadWrapper.pauseDownloadTask(
				onLineInstance.mPluginDownloadObject != null && !TextUtils.isEmpty(onLineInstance.mPluginDownloadObject.originalUrl) ?
						onLineInstance.mPluginDownloadObject.originalUrl : onLineInstance.url);
		onLineInstance.mPluginState.downloadPaused(downloadTrigger, onLineInstance.mPluginDownloadObject);
	}

	@Override
	public void cancelDownload(OnLineInstance onLineInstance, String downloadTrigger) {
		PluginDownloadObject pluginDownloadObject = onLineInstance.mPluginDownloadObject;
		// Cancels through DefaultZoomableController with the same choice of key as pause, then
		// deletes the local files. No plugin state change is made here.
		DefaultZoomableController.cancelDownloadTask(pluginDownloadObject != null && !TextUtils.isEmpty(pluginDownloadObject.originalUrl) ?
						pluginDownloadObject.originalUrl :
						onLineInstance.url);
		// 删除已经下载的文件
		deleteDownloadedPluginApk(onLineInstance);
	}

	/**
	 * Tries both the full APK path and the patch path. A missing file or a failed delete is
	 * skipped silently.
	 */
	private void deleteDownloadedPluginApk(OnLineInstance onLineInstance) {
		String pkgName = onLineInstance.packageName;
		File pluginApkFile = new File(PluginConfig.getFullSavePluginPath(pkgName));
		File pluginPatch = new File(PluginConfig.getPluginPatchPath(pkgName));
		if (pluginApkFile.exists() && pluginApkFile.delete()) {
			PluginDebugLog.runtimeLog(TAG, "deleteDownloadPluginApk delete apk success, pkgName: " + pkgName);
		}
		if (pluginPatch.exists() && pluginPatch.delete()) {
			PluginDebugLog.runtimeLog(TAG, "deleteDownloadPluginApk delete patch success, pkgName: " + pkgName);
		}
	}

	/**
	 * Adds the task with a fresh callback and then starts it by id, so callbacks are registered
	 * before the download begins.
	 */
	private void startDownloadTask(FileDownloadObject fileDownloadObject) {
		// 首次下载保存下载对象
		UniversalDownloadCallback callback = new UniversalDownloadCallback();
		UniversalDownloadWrapper.addDownloadTask(QyContext.sAppContext, fileDownloadObject, callback);
		UniversalDownloadWrapper.startDownloadTask(fileDownloadObject.getId());
	}

	/**
	 * 判断当前网络是否是2g/3g/4g
	 *
	 * @return true 2g/3g/4g false 其他
	 */
	private static boolean isInCellularNetwork() {
		// Only the 2G, 3G and 4G statuses count as cellular, so Wi-Fi, no network or any other
		// status returns false.
		NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
		return status == NetworkStatus.MOBILE_2G || status == NetworkStatus.MOBILE_3G || status == NetworkStatus.MOBILE_4G;
	}

	@Override
	public PluginDownloadObject convertToPluginDownloadObject(FileDownloadObject fileDownloadObject) {
		// The status is passed as its enum ordinal, and originalUrl takes the task id, which is
		// the key that pause and cancel later use.
		PluginDownloadObject.Builder pluginDownloadObjectBuilder = new PluginDownloadObject.Builder()
				.currentStatus(fileDownloadObject.getDownloadStatus().ordinal())
				.originalUrl(fileDownloadObject.getId())
				.downloadUrl(fileDownloadObject.getDownloadUrl())
				.savePath(fileDownloadObject.getDownloadPath())
				.fileName(fileDownloadObject.getFileName())
				.totalSizeBytes(fileDownloadObject.getFileSzie())
				.downloadedBytes(fileDownloadObject.getCompleteSize())
				.statistics(getStatistics(fileDownloadObject))
				.errorCode(fileDownloadObject.errorCode)
				.customObj(fileDownloadObject.mDownloadConfig.customObject)
				.maxRetryTimes(fileDownloadObject.mDownloadConfig.maxRetryTimes)
				.needResume(fileDownloadObject.mDownloadConfig.needResume)
				.supportJumpQueue(fileDownloadObject.mDownloadConfig.supportJumpQueue)
				.needVerify(fileDownloadObject.mDownloadConfig.needVerify)
				.verifyWay(fileDownloadObject.mDownloadConfig.verifyWay)
				.verifyKey(fileDownloadObject.mDownloadConfig.verifySign);
		Serializable customObj = fileDownloadObject.mDownloadConfig.customObject;
		// The plugin id and package are set only when the custom object is an OnLineInstance, as
		// createDownloadObject sets it. Otherwise they stay unset.
		if (customObj instanceof OnLineInstance) {
			OnLineInstance onLineInstance = (OnLineInstance) customObj;
			pluginDownloadObjectBuilder.pluginId(onLineInstance.id)
					.pluginPkgName(onLineInstance.packageName);
		}
		return pluginDownloadObjectBuilder.build();
	}

	@Nullable
	private static String getStatistics(@NonNull FileDownloadObject downloadObj) {
		// Returns the map's "plugin" entry as a string, or null when the map or the entry is
		// missing.
		String statistics = null;
		HashMap<String, Object> hashMap = downloadObj.getHashMap();
		if (hashMap != null) {
			Object statisticsObj = hashMap.get("plugin");
			if (statisticsObj != null) {
				statistics = statisticsObj.toString();
			}
		}
		return statistics;
	}

	/**
	 * 将下载回调内部封闭，只向外部回调PluginDownloadObject
	 */
	private class UniversalDownloadCallback implements FileDownloadCallback {

		/**
		 * Each event builds a new PluginDownloadObject snapshot from the downloader's object.
		 */
		@Override
		public void onStart(FileDownloadObject downloadObject) {
			callback.onStart(convertToPluginDownloadObject(downloadObject));
		}

		@Override
		public void onDownloading(FileDownloadObject downloadObject) {
			callback.onDownloading(convertToPluginDownloadObject(downloadObject));
		}

		@Override
		public void onComplete(FileDownloadObject downloadObject) {
			callback.onComplete(convertToPluginDownloadObject(downloadObject));
		}

		@Override
		public void onError(FileDownloadObject downloadObject) {
			callback.onError(convertToPluginDownloadObject(downloadObject));
		}

		@Override
		public void onAbort(FileDownloadObject downloadObject) {
			// An abort in the downloader is reported to the plugin callback as a pause.
			callback.onPause(convertToPluginDownloadObject(downloadObject));
		}
	}
}
