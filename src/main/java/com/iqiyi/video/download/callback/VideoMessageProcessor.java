/*
 * Turns download-service requests into calls on a VideoDownloadController or on singletons
 * (AutoDownloadController, AutoDownloadConfig, ConfigFlags, CubeState, ReddotHelper), and packs
 * any reply into a freshly built DownloadExBean. Query methods copy one result into one field of
 * the new bean: ints go in iValue, sizes in lValue, lists in mVideoList or mDownloadKeyList, a
 * single task in mVideoObj, and booleans become 1 or 0 in iValue. Command methods return nothing;
 * some skip or log on null or empty input instead of forwarding. The class keeps no state, so
 * every method may be called independently. The one asynchronous path, addDownloadTaskAsync,
 * reports its result back through an IBinder callback.
 */
package com.iqiyi.video.download.callback;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.video.download.autodown.AutoDownloadConfig;
import com.iqiyi.video.download.autodown.AutoDownloadController;
import com.iqiyi.video.download.autodown.AutoTools;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.state.ConfigFlags;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.video.download.utils.ReddotHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

public class VideoMessageProcessor {
	/**
	 * Only iValue is set on the returned bean; every other field keeps whatever the DownloadExBean
	 * constructor gives it, so callers must read the field that matches the request.
	 */
	public static DownloadExBean getAllDownloadListCount(VideoDownloadController videoDownloadController) {
		DownloadExBean mDownloadExBean = new DownloadExBean();
		mDownloadExBean.iValue = videoDownloadController.getAllDownloadListCount();
		return mDownloadExBean;
	}

	public static DownloadExBean getAllDownloadList(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mVideoList = videoDownloadController.getAllDownloadList();
		return downloadExBean;
	}

	public static DownloadExBean getFinishedDownloadList(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mVideoList = videoDownloadController.getFinishedDownloadList();
		return downloadExBean;
	}

	public static DownloadExBean getUnfinishedDownloadList(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mVideoList = videoDownloadController.getUnFinishedDownloadList();
		return downloadExBean;
	}

	public static DownloadExBean getFeedbackList(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mFeedbackList = videoDownloadController.getFeedbackList();
		return downloadExBean;
	}

	public static DownloadExBean getUnfinishedDownloadListCount(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.iValue = videoDownloadController.getUnfinishedDownloadListCount();
		return downloadExBean;
	}

	public static DownloadExBean getFinishedDownloadListCount(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.iValue = videoDownloadController.getFinishedDownloadListCount();
		return downloadExBean;
	}

	public static DownloadExBean getDownloadedListCompleteSize(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.lValue = videoDownloadController.getDownloadedListCompleteSize();
		return downloadExBean;
	}

	/**
	 * Looks up the entity by the lastPlaySD key first and uses the variable-name search only when
	 * that gives null and variableName is non-empty. mAutoEnitity can still be null when both
	 * lookups miss, so callers must check it.
	 */
	public static DownloadExBean getAutoEntity(String lastPlaySD, String variableName) {
		DownloadExBean downloadEx = new DownloadExBean();
		downloadEx.mAutoEnitity = AutoDownloadController.getInstance().getEntityCopy(lastPlaySD);
		// fall back to a lookup by variable name
		if (downloadEx.mAutoEnitity == null && !TextUtils.isEmpty(variableName)) {
			downloadEx.mAutoEnitity = AutoDownloadController.getInstance().findEntityByVariName(variableName);
		}
		return downloadEx;
	}

	public static DownloadExBean findDownloadObject(VideoDownloadController downloadController, String key) {
		DownloadExBean downloadEx = new DownloadExBean();
		downloadEx.mVideoObj = downloadController.findDownloadObject(key);

		return downloadEx;
	}

	public static DownloadExBean getRunningTaskDownloadObject(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.mVideoObj = videoDownloadController.getRunningTaskDownloadObject();
		return downloadExBean;
	}

	/**
	 * The boolean is sent as an int: true becomes 1 and false becomes 0 in iValue.
	 */
	public static DownloadExBean hasRunningTask(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.iValue = videoDownloadController.hasRunningTask() ? 1 : 0;
		return downloadExBean;
	}

	/**
	 * The request bean carries the two lookup strings in sValue1 and sValue2, and they are passed
	 * in that order. The answer comes back as 1 or 0 in a new bean, not in the request bean.
	 */
	public static DownloadExBean isVideoTaskExist(VideoDownloadController downloadController, DownloadExBean downloadExBean) {
		DownloadExBean downloadEx = new DownloadExBean();
		downloadEx.iValue = downloadController.isVideoTaskExist(downloadExBean.sValue1, downloadExBean.sValue2) ? 1 : 0;
		return downloadEx;
	}

	/**
	 * Uses the same sValue1 and sValue2 inputs as isVideoTaskExist but returns the controller's
	 * raw status int in iValue.
	 */
	public static DownloadExBean getVideoTaskStatus(VideoDownloadController downloadController, DownloadExBean downloadExBean) {
		DownloadExBean downloadEx = new DownloadExBean();
		downloadEx.iValue = downloadController.getVideoTaskStatus(downloadExBean.sValue1, downloadExBean.sValue2);
		return downloadEx;
	}

	public static DownloadExBean getVideoReddotCount() {
		DownloadExBean downloadExBean = new DownloadExBean();
		// A null collection from ReddotHelper counts as zero red dots, not as an error.
		downloadExBean.iValue = ReddotHelper.getVideoReddots() != null ? ReddotHelper.getVideoReddots().size() : 0;
		return downloadExBean;
	}

	public static DownloadExBean isAutoRunning(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadExBean = new DownloadExBean();
		downloadExBean.iValue = videoDownloadController.isAutoRunning() ? 1 : 0;
		return downloadExBean;
	}

	/**
	 * The offset comes from iValue and the limit from lValue, which is narrowed by an int cast, so
	 * 4294967306 (2^32 + 10) becomes 10. This method passes (offset, limit), while the three
	 * ByLimit methods below take and forward (limit, offset), so callers must not swap them.
	 */
	public static DownloadExBean getDownloadedVideoByLimit(VideoDownloadController videoDownloadController,
			DownloadExBean downloadExBean) {
		DownloadExBean downloadEx = new DownloadExBean();

		int offset = downloadExBean.iValue;
		int limit = (int) downloadExBean.lValue;
		downloadEx.mVideoList = videoDownloadController.getDownloadedVideoByLimit(offset, limit);
		return downloadEx;
	}

	/**
	 * The arguments are forwarded in (limit, offset) order, unlike getDownloadedVideoByLimit.
	 */
	public static DownloadExBean getDownloadVideoListByLimit(VideoDownloadController videoDownloadController,
			int limit, int offset) {
		DownloadExBean downloadEx = new DownloadExBean();

		downloadEx.mVideoList = videoDownloadController.getDownloadVideoListByLimit(limit, offset);
		return downloadEx;
	}

	public static DownloadExBean getFinishedDownloadVideoByLimit(VideoDownloadController videoDownloadController, int limit, int offset) {
		DownloadExBean downloadEx = new DownloadExBean();

		downloadEx.mVideoList = videoDownloadController.getFinishedDownloadVideoByLimit(limit, offset);
		return downloadEx;
	}

	public static DownloadExBean getUnfinishedDownloadVideoByLimit(VideoDownloadController videoDownloadController, int limit, int offset) {
		DownloadExBean downloadEx = new DownloadExBean();

		downloadEx.mVideoList = videoDownloadController.getUnfinishedDownloadVideoByLimit(limit, offset);
		return downloadEx;
	}

	public static DownloadExBean getMyTabReddotCount() {
		DownloadExBean downloadExBean = new DownloadExBean();
		// Counts the same way as getVideoReddotCount but over the "my tab" red dots; null counts
		// as zero.
		downloadExBean.iValue = ReddotHelper.getMyTabReddots() != null ? ReddotHelper.getMyTabReddots().size() : 0;
		return downloadExBean;
	}

	public static void notifyLogin(VideoDownloadController videoDownloadController) {
		videoDownloadController.notifyLogin();
	}

	public static void notifyLogout(VideoDownloadController videoDownloadController) {
		videoDownloadController.notifyLogout();
	}

	/**
	 * No range check happens here; the value goes straight to the controller's setMaxParalleNum.
	 */
	public static void setMaxParallelNum(VideoDownloadController videoDownloadController, int newMaxParallel) {
		videoDownloadController.setMaxParalleNum(newMaxParallel);
	}

	public static void updateDownloadRedDotStatus(VideoDownloadController videoDownloadController, String oldRc) {
		videoDownloadController.updateDownloadRedDotstatus(oldRc);
	}

	public static void startVideoPlaying(VideoDownloadController videoDownloadController) {
		videoDownloadController.startVideoPlaying();
	}

	public static void endVideoPlaying(VideoDownloadController videoDownloadController) {
		videoDownloadController.endVideoPlaying();
	}

	public static void onQuitPlayer(VideoDownloadController videoDownloadController) {
		videoDownloadController.onQuitPlayer();
	}

	/**
	 * A null bean is only logged; no task is added and the caller gets no error.
	 */
	public static void addDownloadTaskFromParam(VideoDownloadController downloadController, ParamBean paramBean) {
		if (paramBean == null) {
			DebugLog.log("VideoMessageProcesser", "ACTION_ADD_DOWNLOAD_FROM_PARAM->mVideoBean is null!");
		} else {
			downloadController.addDownloadTaskFromParam(paramBean);
		}
	}

	/**
	 * Unpacks the bean into the controller's positional addDownloadTask parameters; the last
	 * argument is always the constant 0. A null bean is skipped with no log.
	 */
	public static void addDownloadTask(VideoDownloadController downloadController, ParamBean paramBean) {
		if (paramBean != null) {
			downloadController.addDownloadTask(paramBean.aid, paramBean.tvid, paramBean.imgUrl, paramBean.title, paramBean.subTitle, paramBean.cid,
					paramBean.clm, paramBean._blk, paramBean.tvs, paramBean.res_type, paramBean._t, paramBean.year, paramBean._od, paramBean._v,
					paramBean.download_path, 0);
		}
	}

	public static void addTransferDownloadTask(VideoDownloadController downloadController, ParamBean paramBean) {
		if (paramBean == null) {
			DebugLog.log("VideoMessageProcesser", "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM->mTransVideoBean is null!");
		} else {
			downloadController.addTransferDownloadTask(paramBean.aid, paramBean.tvid, paramBean.fileDir, paramBean.fileName,
					paramBean.imgUrl, paramBean.title, paramBean.subTitle, paramBean.fileSize, paramBean.cid, paramBean.clm,
					paramBean._v, paramBean.displayType);
		}
	}

	/**
	 * A null object falls back to the no-argument startDownloadTask, which is the same call the
	 * single-argument overload below makes.
	 */
	public static void startDownloadTask(VideoDownloadController downloadController, DownloadObject downloadObject) {
		if (downloadObject != null) {
			downloadController.startDownloadTask(downloadObject);
		} else {
			downloadController.startDownloadTask();
		}
	}

	public static void startDownloadTask(VideoDownloadController downloadController) {
		downloadController.startDownloadTask();
	}

	public static void startOrPauseDownloadTask(VideoDownloadController downloadController, DownloadObject downloadObject) {
		downloadController.startOrPauseDownloadTask(downloadObject);
	}

	public static void cancelAddDownloadTask(VideoDownloadController downloadController) {
		downloadController.cancelAddDownloadTask();
	}

	/**
	 * Only null means delete everything: an empty but non-null list goes to deleteDownloadTask as
	 * it is, not to deleteAllDownloadTask.
	 */
	public static void deleteDownloadTask(VideoDownloadController downloadController, List<DownloadObject> downloadObjs) {
		if (downloadObjs != null) {
			downloadController.deleteDownloadTask(downloadObjs);
		} else {
			downloadController.deleteAllDownloadTask();
		}
	}

	/**
	 * The request bean itself must be non-null, because its key list is read with no check; a null
	 * or empty key list is only logged.
	 */
	public static void deleteDownloadTaskByKeySync(VideoDownloadController downloadController, DownloadExBean downloadExBean) {
		List<String> downloadKeys = downloadExBean.mDownloadKeyList;

		if (downloadKeys != null && downloadKeys.size() > 0) {
			downloadController.deleteDownloadTaskByKeySync(downloadKeys);
		} else {
			DebugLog.log("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
		}
	}

	/**
	 * An empty or null key is logged and ignored, so nothing is cancelled.
	 */
	public static void cancelDownloadTask(VideoDownloadController downloadController, String downloadkey) {
		if (!TextUtils.isEmpty(downloadkey)) {
			downloadController.cancelDownloadTask(downloadkey);
		} else {
			DebugLog.d("VideoMessageProcesser", "downloadkey is empty,can not do delete task operation");
		}
	}

	/**
	 * Same guard as deleteDownloadTaskByKeySync, but it forwards to the controller's non-Sync
	 * variant and takes the key list directly.
	 */
	public static void deleteDownloadTaskByKey(VideoDownloadController downloadController, List<String> downloadKeys) {
		if (downloadKeys != null && downloadKeys.size() > 0) {
			downloadController.deleteDownloadTaskByKey(downloadKeys);
		} else {
			DebugLog.log("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
		}
	}

	/**
	 * A non-empty list wins; the single downloadKey is used only when the list is null or empty,
	 * and it is forwarded without its own null or empty check.
	 */
	public static void removeOneReddot(VideoDownloadController downloadController, List<String> downloadKeys, String downloadKey) {
		if (downloadKeys != null && downloadKeys.size() > 0) {
			downloadController.removeOneReddot(downloadKeys);
		} else {
			downloadController.removeOneReddot(downloadKey);
		}
	}

	/**
	 * A null or empty list is ignored with no log.
	 */
	public static void removeDownloadTaskAsync(VideoDownloadController downloadController, List<DownloadObject> downloadObjs) {
		if (downloadObjs != null && downloadObjs.size() > 0) {
			downloadController.removeDownloadTaskAsync(downloadObjs);
		}
	}
	
	public static void updateDownloadPath(VideoDownloadController downloadController, List<DownloadObject> downloadObjs) {
		downloadController.updateDownloadPath(downloadObjs);
	}

	public static void updateDownloadPath(VideoDownloadController downloadController) {
		downloadController.updateDownloadPath();
	}

	public static void startAllTask(VideoDownloadController downloadController) {
		downloadController.startAllTask();
	}

	public static void stopAllTask(VideoDownloadController downloadController) {
		downloadController.stopAllTask();
	}

	public static void pauseDownloadTask(VideoDownloadController downloadController) {
		downloadController.pauseDownloadTask();
	}

	/**
	 * Forwards to the same pauseDownloadTask call as pauseDownloadTask above, so both requests act
	 * the same way.
	 */
	public static void pauseRunningTask(VideoDownloadController downloadController) {
		downloadController.pauseDownloadTask();
	}

	/**
	 * When the list is null or empty, nothing is queued and the callback never fires, so the
	 * remote caller gets no reply. Otherwise the controller calls onAddTask when it finishes, and
	 * the result is pushed to the binder as a type-205 DownloadExBean holding the successful
	 * items.
	 */
	public static void addDownloadTaskAsync(VideoDownloadController videoDownloadController, List<_SD> videolist, IBinder iBinder) {
		if (videolist != null && videolist.size() > 0) {
			videoDownloadController.addDownloadTaskAsync(videolist, new VideoDownloadController.AddTaskCallback() {

				@Override
				public void onAddTask(List<_SSD> addSuccessList) {
					DebugLog.log("VideoMessageProcesser", "MessageProcesser>>addDownloadTaskAsync>>callback");
					// A null binder, or one that asInterface cannot turn into an
					// IDownloadCallback, means the result is dropped without a log.
					if (iBinder != null) {
						IDownloadCallback mDownloadCallback = IDownloadCallback.Stub.asInterface(iBinder);
						if (mDownloadCallback != null) {
							try {
								// A null or empty success list is logged but still sent, so the
								// receiver gets an update even when no item was added.
								if (addSuccessList == null || addSuccessList.size() == 0) {
									DebugLog.log("VideoMessageProcesser", "buildAddVideoSuccessDownloadMessage>>mVideoList is null or no item！");
								}
								DownloadExBean callbackData = new DownloadExBean(205);
								callbackData.mSSDList = addSuccessList;
								mDownloadCallback.onDownloadUpdate(callbackData);
							} catch (RemoteException e) {
								ExceptionLogger.printStackTrace(e);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Only 1 enables the flag; any other value, such as 0, 2 or -1, disables it. setSilentMode and
	 * setWifiOnly map their ints the same way.
	 */
	public static void setAutoResume(int autoResume) {
		ConfigFlags.setAutoResume(autoResume == 1 ? true : false);
	}

	public static void setSilentMode(int config) {
		ConfigFlags.setSilentMode(config == 1 ? true : false);
	}

	public static void setWifiOnly(int config) {
		ConfigFlags.setWifiOnly(config == 1 ? true : false);
	}

	public static void setPlayCore(String tempPlayCore) {
		// The new play core is stored only when it is non-empty and differs from the current one.
		// getPlayCore() must not return null here, because equals is called on it.
		if (!TextUtils.isEmpty(tempPlayCore) && !AutoDownloadConfig.getInstance().getPlayCore().equals(tempPlayCore)) {
			AutoDownloadConfig.getInstance().setPlayCore(tempPlayCore);
		}
	}

	/**
	 * An empty or null path is only logged and no path is changed here.
	 */
	public static void setSdPath(String sdPath) {
		DebugLog.log("VideoMessageProcesser", "ACTION_DOWNLOAD_SET_SD_PATH");
		if (!TextUtils.isEmpty(sdPath)) {
			DebugLog.log("VideoMessageProcesser", "current storage path:", sdPath);

			AutoDownloadConfig.getInstance().setSdPath(sdPath);
		} else {
			DebugLog.log("VideoMessageProcesser", "current storage path = null");
		}
	}

	public static void updateDubiSwitch(VideoDownloadController videoDownloadController, String autoCycle, boolean enabled) {
		videoDownloadController.updateDubiSwitch(autoCycle, enabled);
	}

	public static void updateDownloadObject(VideoDownloadController videoDownloadController, String downloadKey, int type, Object value) {
		videoDownloadController.updateDownloadObject(downloadKey, type, value);
	}

	/**
	 * switchState 1 sets close to true. In that case, after setSwitch, AutoTools.checkAutoDownload
	 * also runs for the same playcore with true; any other value only calls setSwitch.
	 */
	public static void setAutoDownloadSwitch(int switchState, String playcore, String variableName) {
		boolean close = switchState == 1 ? true : false;
		AutoDownloadController.getInstance().setSwitch(playcore, close, variableName);
		if (close) {
			AutoTools.checkAutoDownload(playcore, true);
		}
	}

	/**
	 * 1 adds a new AutoEntity built from playcore and variableName; any other value calls
	 * removeEntity with a newly built AutoEntity holding the same two values.
	 */
	public static void updateAutoEntity(int switchState, String playcore, String variableName) {
		boolean isAdd = switchState == 1 ? true : false;
		if (isAdd) {
			AutoDownloadController.getInstance().addEntity(new AutoEntity(playcore, variableName));
		} else {
			AutoDownloadController.getInstance().removeEntity(new AutoEntity(playcore, variableName));
		}
	}

	public static void clearVideoReddot() {
		ReddotHelper.clearVideoReddot();
	}

	/**
	 * The map goes to the controller as it is; its keys and values are not checked here.
	 */
	public static void updateDownloadPlayRc(VideoDownloadController videoDownloadController, Map<String, Object> map) {
		videoDownloadController.updateDownloadPlayRc(map);
	}

	public static void clearMyMainReddot() {
		ReddotHelper.clearMyMainReddot();
	}

	public static void clearMyTabReddot() {
		ReddotHelper.clearMyTabReddot();
	}

	public static void setCurrentCardName(String cardName) {
		ReddotHelper.setCurrentCardName(cardName);
	}

	/**
	 * Collects each album red-dot object's DOWNLOAD_KEY in iteration order. The loop calls
	 * ReddotHelper.getAlbumReddots() directly, so a null result would throw a NullPointerException
	 * instead of yielding an empty list.
	 */
	public static DownloadExBean getAlbumReddotKeys() {
		DownloadExBean downloadEx = new DownloadExBean();

		List<String> reddotkeys = new ArrayList<>();
		for (DownloadObject downloadObject : ReddotHelper.getAlbumReddots()) {
			reddotkeys.add(downloadObject.DOWNLOAD_KEY);
		}

		downloadEx.mDownloadKeyList = reddotkeys;
		return downloadEx;
	}

	/**
	 * Packs three readings into one bean: the error code in iValue, the init message in sValue1,
	 * and readiness as 1 or 0 in lValue.
	 */
	public static DownloadExBean getCubeInfo() {
		DownloadExBean downloadEx = new DownloadExBean();

		downloadEx.iValue = CubeState.getErrorCode();
		downloadEx.sValue1 = CubeState.getCubeInitMessage();
		downloadEx.lValue = CubeState.isReady() ? 1 : 0;
		return downloadEx;
	}

	/**
	 * 1 cancels and any other value un-cancels; the log reads the state back after the setter, so
	 * it shows the stored value.
	 */
	public static void setQiyiCom(int mapEnabled) {
		CubeState.setCancelled(mapEnabled == 1 ? true : false);
		DebugLog.log("VideoMessageProcesser", "QIYICOM:", CubeState.isCancelled());
	}

	public static void setSessionSearchToggles(int sessionSearchToggles) {
		CubeState.setSessionSearchToggles(sessionSearchToggles);
	}

	/**
	 * Both the playing flag and the key are forwarded without checks.
	 */
	public static void onStartPlayer(VideoDownloadController downloadController, boolean isplaying, String downloadkey) {
		downloadController.onStartPlayer(isplaying, downloadkey);
	}
	public static void setAutoRunning(VideoDownloadController downloadController, boolean isAuto) {
		downloadController.setAutoRunning(isAuto);
	}

	/**
	 * Each item's aid becomes one entry in the key list, so aid values are handed to
	 * deleteDownloadTaskByKey as download keys; for two items with aids "a1" and "a2" the list is
	 * ["a1", "a2"]. A null or empty list deletes nothing.
	 */
	public static void deleteDownloadTaskByAid(VideoDownloadController downloadController, List<_SD> videoList) {
		if (videoList != null && videoList.size() != 0) {
			List<String> downloadKeys = new ArrayList<>();
			for (_SD sd : videoList) {
				downloadKeys.add(sd.aid);
			}
			downloadController.deleteDownloadTaskByKey(downloadKeys);
		}
	}

	/**
	 * The list is forwarded even when it is null or empty; any handling of those cases is left to
	 * the controller.
	 */
	public static void addDownloadTaskForBatch(VideoDownloadController downloadController, List<DownloadObject> localDownloadObjs) {
		downloadController.addDownloadTaskForBatch(localDownloadObjs);
	}

	public static DownloadExBean getDownloadedVideoCount(VideoDownloadController videoDownloadController) {
		DownloadExBean downloadEx = new DownloadExBean();
		// The count is logged after it is stored and before the bean is returned.
		downloadEx.iValue = videoDownloadController.getDownloadedCount();
		DebugLog.log("VideoMessageProcesser", "getDownloadedVideoCount:", downloadEx.iValue);
		return downloadEx;
	}

}
