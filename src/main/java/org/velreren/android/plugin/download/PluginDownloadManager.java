/*
 * Decides which online plugin instances need a network download, sends them to a download adapter,
 * and turns the adapter's lifecycle callbacks into plugin state changes, installs and reports. In
 * auto mode, instances with a non-zero priority are held in three queues (name sets plus instance
 * lists) that the callbacks share. The first queue is dispatched first, the second as each later
 * download finishes, fails or pauses once the first is empty, and the third through
 * downloadThirdPriorityPlugins, while a screen-off and home-key receiver asks the controller for
 * third-priority downloads. Files that already validate locally, or that an sdcard test instance
 * replaces, skip the network and go straight to onComplete. Patch downloads are merged on
 * completion, and a failed patch download or merge clears the patch data and retries with the full
 * package.
 */
package org.velreren.android.plugin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.patch.PluginPatchDeliverHelper;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.android.plugin.utils.PluginDeliverUtils;
import org.velreren.android.plugin.utils.PluginFileUtils;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

/**
 * 1.文件存在判断
 * 2.Sdcard判断逻辑
 * 3.判断文件下载成功
 */
public class PluginDownloadManager implements PluginDownloadCallback {

    private final static String TAG = "PluginDownloadManager";
    // 插件下载优先级, 0直接下载, 其余按1，2，3依次下载
    private final static int PLUGIN_DOWNLOAD_PRIORITY_DEFAULT = 0;
    private final static int PLUGIN_DOWNLOAD_PRIORITY_FIRST = 1;
    private final static int PLUGIN_DOWNLOAD_PRIORITY_SECOND = 2;
    private final static int PLUGIN_DOWNLOAD_PRIORITY_THIRD = 3;
    private final Context mContext;
    /**
     * Receives every batch and every force, pause and cancel request; it is constructed with this
     * manager as its callback.
     */
    private PluginDownloadAdapter downloadManagerHelper;

    /**
     * Package names queued per priority level; they dedupe entries, and their sizes alone decide
     * whether a level counts as empty when choosing what to dispatch next.
     */
    private Set<String> firstPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet<String>());
    private Set<String> secondPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet<String>());
    private Set<String> thirdPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Instances matching the name sets, in insertion order; these are what the adapter receives
     * when a level is dispatched, and iterating them requires locking the list itself, as
     * synchronizedList demands.
     */
    private List<OnLineInstance> firstPriority = Collections.synchronizedList(new ArrayList<OnLineInstance>());
    private List<OnLineInstance> secondPriority = Collections.synchronizedList(new ArrayList<OnLineInstance>());
    private List<OnLineInstance> thirdPriority = Collections.synchronizedList(new ArrayList<OnLineInstance>());

    public PluginDownloadManager(Context context) {
        // Holding the application context keeps the receiver registration independent of the
        // caller's Activity.
        mContext = context.getApplicationContext();
        downloadManagerHelper = new PluginDownloadAdapterImpl(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //注册动态广播
        try {
            // A registration failure is swallowed, and the manager then runs without
            // broadcast-triggered third-priority downloads.
            mContext.registerReceiver(new ScreenOffOrHomeKeyReceiver(), intentFilter);
        } catch (Exception e) {
            //ignore
        }
    }

    public void download(List<OnLineInstance> onlineInstances, final String downloadReason) {
        // Non-auto reasons pass every eligible candidate straight through; auto download returns
        // only priority 0 here and parks the others in the queues.
        Set<OnLineInstance> pluginsToDownload = collectOrSeparatePlugins(onlineInstances, downloadReason);

        List<OnLineInstance> toDownload = new ArrayList<>();
        toDownload.addAll(pluginsToDownload);
        // 只有自动下载才需要(把优先级高的插件下载完)
        if ("auto download".equals(downloadReason)) {
            // Appends the whole active queue (first, else second), so instances queued by earlier
            // calls go out again with the new ones. Example: A with priority 1 queued earlier and
            // D with priority 0 new give the batch [D, A].
            toDownload.addAll(getProcessedPriorityPlugins());

        }
        PluginDebugLog.downloadFormatLog(TAG, "toDownload plugin size=%d", toDownload.size());

        // The combined list can be empty when every candidate was skipped, completed locally or
        // parked in the third queue.
        downloadManagerHelper.download(toDownload, downloadReason);

    }

    /**
     * Walks the candidates, recursing into relied-on plugins, and returns those needing a network
     * download; along the way it changes states, completes valid or sdcard files at once and
     * queues prioritized auto downloads.
     */
    private Set<OnLineInstance> collectOrSeparatePlugins(List<OnLineInstance> onlineInstances, final String downloadReason) {
        Set<OnLineInstance> pluginsToDownload = new HashSet<>();
        for (OnLineInstance onLineInstance : onlineInstances) {
            PluginDebugLog.downloadFormatLog(TAG, "plugin %s", onLineInstance);
            // Instances whose state refuses this reason are skipped, which also filters relied-on
            // instances a second time inside the recursive call.
            if (!onLineInstance.mPluginState.canDownload(downloadReason)) {
                PluginDebugLog.downloadFormatLog(TAG, "Plugin state cannot download plugins, state=%s",
                        onLineInstance.mPluginState);
                continue;
            }
            // Only guards against repeats within this call's own result, using the set's equality.
            if (pluginsToDownload.contains(onLineInstance)) {
                PluginDebugLog.downloadFormatLog(TAG, "onLineInstance is already in list toDownload, pkgName: %s", onLineInstance.packageName);
                continue;
            }
            // When a local test build is found on the sdcard, it replaces the network download
            // entirely.
            SdcardInstance sdcardInstance = PluginConfig.getSdcardInstance(mContext, onLineInstance);
            if (null != sdcardInstance) {
                PluginDebugLog.downloadFormatLog(TAG, "download step: use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);
                onLineInstance.mPluginState.handleSdcardInstance(sdcardInstance);
                sdcardInstance.mPluginState.downloading(downloadReason, onLineInstance.mPluginDownloadObject);
            }

            // 检验插件文件完整性 假如不完整继续下载操作
            if (!TextUtils.isEmpty(PluginFileUtils.validateExistPluginFile(onLineInstance.packageName, onLineInstance.pluginTotalSize, onLineInstance.md5, onLineInstance.patch_md5, onLineInstance.mShouldCheckSign == 1)) && null == sdcardInstance) {
                // A non-empty result from validateExistPluginFile means the existing file failed
                // the size, md5, patch md5 or signature check; an sdcard instance takes the else
                // branch even then.
                PluginDebugLog.downloadLog(TAG, "PluginFile validate not passed, start new download");
                if ("auto download".equals(downloadReason)) {
                    // Priority 0 downloads immediately even in auto mode; any other value,
                    // including unknown ones, goes to a queue.
                    if (onLineInstance.priority == PLUGIN_DOWNLOAD_PRIORITY_DEFAULT) {
                        pluginsToDownload.add(onLineInstance);
                    } else {
                        separatePluginsByPriority(onLineInstance);
                    }
                } else {
                    pluginsToDownload.add(onLineInstance);
                }
            } else {
                // The state moves to downloading first, so onComplete sees an ordinary
                // downloading-to-downloaded transition without any network work.
                onLineInstance.mPluginState.downloading(downloadReason, onLineInstance.mPluginDownloadObject);
                PluginDebugLog.downloadLog(TAG, "PluginFile validate passed, enter download complete state");
                // The completion object is built from the sdcard instance when one exists, so
                // onComplete works on its data instead of the online one.
                onComplete(PluginDownloadObject.createPluginDownloadObject(null != sdcardInstance ? sdcardInstance : onLineInstance));
            }

            // Dependencies are processed whatever happened to the parent above, including when it
            // was already complete.
            if (onLineInstance instanceof RelyOnInstance) {
                PluginDebugLog.downloadLog(TAG, "This is a RelyOnInstance");
                RelyOnInstance relyOnInstance = (RelyOnInstance) onLineInstance;
                List<OnLineInstance> reliedOnInstances = new ArrayList<OnLineInstance>();
                for (Map.Entry<String, CertainPlugin> entry : relyOnInstance.mReliedPlugins.entrySet()) {
                    OnLineInstance reliedOnInstance = entry.getValue().getDisplayedInstance();
                    PluginDebugLog.downloadFormatLog(TAG, "Rely plugin: %s", reliedOnInstance);
                    if (reliedOnInstance != null && reliedOnInstance.mPluginState.canDownload(downloadReason)) {
                        reliedOnInstances.add(reliedOnInstance);
                    }
                }
                // The recursion applies the same rules to dependencies, expands their own
                // dependencies in turn, and each level's result is merged into this set.
                Set<OnLineInstance> reliedPluginsToDownload = collectOrSeparatePlugins(reliedOnInstances, downloadReason);
                pluginsToDownload.addAll(reliedPluginsToDownload);

            }
        }

        return pluginsToDownload;
    }

    // 按优先级分到1，2，3队列
    private void separatePluginsByPriority(OnLineInstance onLineInstance) {
        // Each package name is queued at most once per level; priority 3 and any value other than
        // 0, 1 or 2 land in the third queue, and priority 0 is ignored because the caller already
        // sends it directly.
        switch (onLineInstance.priority) {
            case PLUGIN_DOWNLOAD_PRIORITY_DEFAULT: {
                break;
            }
            case PLUGIN_DOWNLOAD_PRIORITY_FIRST: {
                if (!firstPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    firstPriority.add(onLineInstance);
                    firstPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            }
            case PLUGIN_DOWNLOAD_PRIORITY_SECOND: {
                if (!secondPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    secondPriority.add(onLineInstance);
                    secondPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            }
            default: {
                if (!thirdPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    thirdPriority.add(onLineInstance);
                    thirdPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            }
        }
    }

    // 每次下载时只取当前优先级最高的非空队列，保证按顺序下载
    private List<OnLineInstance> getProcessedPriorityPlugins() {
        // The third queue is never returned here. Example: name-set sizes (0, 2, 5) return the two
        // second-priority instances, and sizes (1, 2, 5) return only the first queue's instance.
        List<OnLineInstance> pluginsToDownload = new ArrayList<>();
        int firstBaseSize = firstPriorityDownloadPlugins.size();
        int secondBaseSize = secondPriorityDownloadPlugins.size();
        int thirdBaseSize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog.downloadFormatLog(TAG, "download queue size=(%d, %d, %d)", firstBaseSize, secondBaseSize, thirdBaseSize);
        if (firstBaseSize > 0) {
            pluginsToDownload.addAll(firstPriority);
        } else if (secondBaseSize > 0) {
            pluginsToDownload.addAll(secondPriority);
        }
        return pluginsToDownload;
    }

    // 第一、二优先级队列为空时才下载第三优先级的插件
    public synchronized void downloadThirdPriorityPlugins() {
        // Runs only when the first and second levels are both empty; the same lock guards
        // handleDownloadPriorityQueue, so its queue removals cannot interleave with this check.
        int firstBaseSize = firstPriorityDownloadPlugins.size();
        int secondBaseSize = secondPriorityDownloadPlugins.size();
        int thirdBaseSize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog.downloadFormatLog(TAG, "downloadThirdPriorityPlugins queue size=(%d, %d, %d)", firstBaseSize, secondBaseSize, thirdBaseSize);
        if (firstBaseSize == 0 && secondBaseSize == 0 && thirdBaseSize > 0) {
            List<OnLineInstance> pluginsToDownload = new ArrayList<>();
            synchronized (thirdPriority) {
                // Instances that can no longer auto download have their names dropped from the
                // set, so the third level counts as empty once none are eligible; the eligible
                // ones go out as one batch.
                for (OnLineInstance onLineInstance : thirdPriority) {
                    if (onLineInstance.mPluginState.canDownload("auto download")) {
                        pluginsToDownload.add(onLineInstance);
                    } else {
                        thirdPriorityDownloadPlugins.remove(onLineInstance.packageName);
                    }
                }
            }
            downloadManagerHelper.download(pluginsToDownload, "auto download");
        }
    }

    public void forceStartDownloadPlugin(OnLineInstance onLineInstance) {
        // A forced start bypasses the priority queues and the file validation.
        SdcardInstance sdcardInstance = PluginConfig.getSdcardInstance(mContext, onLineInstance);
        if (null != sdcardInstance) {
            PluginDebugLog.downloadFormatLog(TAG, "force Download step, use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);
            onLineInstance.mPluginState.handleSdcardInstance(sdcardInstance);
            // With an sdcard build, both instances are marked downloading under the manual reason
            // and the download completes at once without a network request.
            onLineInstance.mPluginState.downloading("manually download", onLineInstance.mPluginDownloadObject);
            sdcardInstance.mPluginState.downloading("manually download", onLineInstance.mPluginDownloadObject);
            onComplete(PluginDownloadObject.createPluginDownloadObject(sdcardInstance));
        } else {
            downloadManagerHelper.forceStartDownload(onLineInstance, "manually download");
        }
    }

    public void forcePauseDownload(OnLineInstance onLineInstance, String reason) {
        downloadManagerHelper.forcePauseDownload(onLineInstance, reason);
    }

    public void deleteDownloadedPlugin(OnLineInstance onLineInstance) {
        // Deleting is a cancel through the adapter with an empty reason; doDownloadComplete uses
        // it to discard a download that may not be installed.
        downloadManagerHelper.cancelDownload(onLineInstance, "");
    }

    /**
     * Start events need no handling here.
     */
    @Override
    public void onStart(PluginDownloadObject downloadObject) {

    }

    @Override
    public void onDownloading(PluginDownloadObject downloadObject) {
        // Events whose custom object is missing or is not an OnLineInstance are only logged.
        if (null != downloadObject && downloadObject.customObj instanceof OnLineInstance) {
            PluginDebugLog.downloadFormatLog(TAG, "onDownloading bean %s", downloadObject);
            OnLineInstance onLineInstance = (OnLineInstance) downloadObject.customObj;
            // State is updated on the controller's corresponding instance, not on the one the
            // event carried, and the event's reference is cleared after the lookup.
            OnLineInstance onLineInstanceTmp = PluginController.getInstance().getCorrespondingInstance(onLineInstance);
            downloadObject.customObj = null;
            if (null != onLineInstanceTmp) {
                // A non-empty error code on a progress event becomes the state reason; otherwise
                // the current reason is kept.
                String reason = TextUtils.isEmpty(downloadObject.errorCode) ? onLineInstanceTmp.mPluginState.mStateReason : downloadObject.errorCode;
                onLineInstanceTmp.mPluginState.downloading(reason, downloadObject);
            }

        } else {
            PluginDebugLog.downloadLog(TAG, "onDownloading bean is null");
        }

    }

    @Override
    public void onComplete(PluginDownloadObject downloadObject) {
        PluginDebugLog.downloadLog(TAG, "download plugin onComplete");
        // The result record is built before any checks, so the debug cache is written at the end
        // even for null or unmatched events.
        PluginDownloadResult result = new PluginDownloadResult(downloadObject).complete();

        if (null != downloadObject && downloadObject.customObj instanceof OnLineInstance) {
            PluginDebugLog.downloadFormatLog(TAG, "onComplete bean %s", downloadObject);
            OnLineInstance onLineInstance = (OnLineInstance) downloadObject.customObj;
            OnLineInstance onLineInstanceTmp = PluginController.getInstance().getCorrespondingInstance(onLineInstance);
            downloadObject.customObj = null;
            if (null != onLineInstanceTmp) {
                // Removing the finished plugin from its queue may dispatch the second queue next.
                handleDownloadPriorityQueue(onLineInstanceTmp);
                PluginDebugLog.downloadFormatLog(TAG, "generateFileDownloadStatusObject onLineInstance %s", onLineInstanceTmp);

                PluginDebugLog.downloadFormatLog(TAG, "onLineInstance %s", onLineInstanceTmp);
                String downloadReason;
                // A manually started download leads to the manual install reason, and every other
                // reason becomes the completed reason. Example: state reason auto download gives
                // download completed.
                if ("manually download".equals(onLineInstanceTmp.mPluginState.mStateReason)) {
                    downloadReason = "manually install";
                } else {
                    downloadReason = "download completed";
                }

                PluginDebugLog.downloadFormatLog(TAG, "plugin %s download completed, filename:%s, version:%s, reason:%s"
                        , onLineInstanceTmp.packageName, downloadObject.fileName, onLineInstanceTmp.plugin_ver, downloadReason);

                // A .patch file name marks a diff download, which must be merged before the plugin
                // counts as downloaded; completion then continues from the merge callback.
                if (downloadObject.fileName.endsWith(".patch")) {
                    // 如果此次下载的插件是diff包，则对diff包进行合并
                    PluginPatchHelper patchHelper = new PluginPatchHelper();
                    PluginPatchHelper.PatchMergeCallback patchMergeCallback = new PluginPatchMergeCallbackImpl(onLineInstanceTmp, downloadReason);
                    patchHelper.mergePatch(onLineInstanceTmp, patchMergeCallback);
                    // Patch download success is reported right after mergePatch returns, whatever
                    // the merge outcome.
                    PluginPatchDeliverHelper.deliverPatchDownloadSuccess(onLineInstanceTmp, 0);
                } else {
                    // Full packages complete straight away with the reason chosen above.
                    doDownloadComplete(onLineInstanceTmp, downloadReason, downloadObject);
                }
            } else {
                PluginDebugLog.downloadFormatLog(TAG, "no instance from download status on onCompleted %s, %s", downloadObject.downloadPath, downloadObject.fileName);
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "fileDownloadStatus is null");
        }
        PluginDebugCacheProxy.getInstance().savePluginDownloadState(mContext, result.toJsonStr());
    }

    @Override
    public void onError(PluginDownloadObject downloadObject) {
        PluginDebugLog.downloadLog(TAG, "download plugin error");
        // As in onComplete, the error result is cached for debugging on every path.
        PluginDownloadResult result = new PluginDownloadResult(downloadObject).error();

        if (null != downloadObject && downloadObject.customObj instanceof OnLineInstance) {
            PluginDebugLog.downloadFormatLog(TAG, "onError bean %s", downloadObject);
            OnLineInstance onLineInstance = (OnLineInstance) downloadObject.customObj;
            OnLineInstance onLineInstanceTmp = PluginController.getInstance().getCorrespondingInstance(onLineInstance);
            downloadObject.customObj = null;
            if (null != onLineInstanceTmp) {
                // A failed download also frees its queue slot, so lower-priority downloads can
                // proceed.
                handleDownloadPriorityQueue(onLineInstanceTmp);
                PluginDebugLog.downloadFormatLog(TAG, "plugin %s download failed,and version is %s,fail reason %s", onLineInstanceTmp.packageName, onLineInstanceTmp.plugin_ver, downloadObject.errorCode);
                int errorCode = downloadObject.getErrorCode();
                String errorReason = downloadObject.getErrorReason();
                // Combines the previous reason with the error text. Example: previous reason auto
                // download and error reason X give auto download, code:X.
                String reason = onLineInstanceTmp.mPluginState.mStateReason + ", code:" + errorReason;
                // The state is marked failed before any retry, so the retry below starts from a
                // failed state.
                onLineInstanceTmp.mPluginState.downloadFailed(reason, downloadObject);
                if (downloadObject.fileName.endsWith(".patch")) {
                    // 如果此次下载的插件是Diff包，增量更新无效， 对OnlineInstance的Diff包信息都不可信，删除
                    onLineInstanceTmp.patch_md5 = "";
                    onLineInstanceTmp.patch_url = "";
                    onLineInstanceTmp.mergeFailedVer = "plugin_patch_download_failed";
                    PluginPatchDeliverHelper.deliverPatchDownloadFailed(onLineInstanceTmp, errorCode);

                    // 下完diff包失败之后，需要重新调用一次下载，下整包
                    List<OnLineInstance> onLineInstances = new ArrayList<>();
                    onLineInstances.add(onLineInstanceTmp);
                    // The retry passes the same instance with its patch fields emptied, under its
                    // current state reason, so download's usual rules decide whether it queues or
                    // starts at once.
                    download(onLineInstances, onLineInstanceTmp.mPluginState.mStateReason);
                }

                // The generic download error is reported for every failure, whether patch or full
                // package.
                PluginDeliverUtils.deliverDownloadError(onLineInstanceTmp, errorCode);
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "download plugin error, bean is null");
        }
        PluginDebugCacheProxy.getInstance().savePluginDownloadState(mContext, result.toJsonStr());
    }

    @Override
    public void onPause(PluginDownloadObject downloadObject) {
        PluginDebugLog.downloadLog(TAG, "download plugin onPause");

        // Unlike the other callbacks, this one clears the event's instance reference only when a
        // corresponding instance is found.
        if (null != downloadObject && downloadObject.customObj instanceof OnLineInstance) {
            OnLineInstance onLineInstance = (OnLineInstance) downloadObject.customObj;
            OnLineInstance onLineInstanceTmp = PluginController.getInstance().getCorrespondingInstance(onLineInstance);
            if (null != onLineInstanceTmp) {
                PluginDebugLog.downloadFormatLog(TAG, "plugin %s download pause,and version is %s", onLineInstanceTmp.packageName, onLineInstanceTmp.plugin_ver);
                downloadObject.customObj = null;
                // Pausing also releases the queue slot and may start the second queue.
                handleDownloadPriorityQueue(onLineInstanceTmp);
                // The reason comes from the error code in the instance's own stored download
                // object, not the pause event's, and falls back to the current state reason.
                String reason = TextUtils.isEmpty(onLineInstanceTmp.mPluginDownloadObject.errorCode) ? onLineInstanceTmp.mPluginState.mStateReason : onLineInstanceTmp.mPluginDownloadObject.errorCode;
                onLineInstanceTmp.mPluginState.downloadPaused(reason, downloadObject);
            }
        }
    }

    /**
     * Removes the plugin from the first queue holding its name, then, if the first level is empty
     * and the second is not, sends the eligible second-priority instances as one auto batch. It
     * runs after every completion, error and pause, so a plugin that was never queued still
     * triggers this check.
     */
    private synchronized void handleDownloadPriorityQueue(OnLineInstance onLineInstance) {
        if (firstPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            firstPriorityDownloadPlugins.remove(onLineInstance.packageName);
            firstPriority.remove(onLineInstance);
        } else if (secondPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            secondPriorityDownloadPlugins.remove(onLineInstance.packageName);
            secondPriority.remove(onLineInstance);
        } else if (thirdPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            thirdPriorityDownloadPlugins.remove(onLineInstance.packageName);
            thirdPriority.remove(onLineInstance);
        }

        int firstBaseSize = firstPriorityDownloadPlugins.size();
        int secondBaseSize = secondPriorityDownloadPlugins.size();
        int thirdBaseSize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog.downloadFormatLog(TAG, "handleDownloadPriorityQueue bean=%s, queue size=(%d, %d, %d)", onLineInstance.packageName, firstBaseSize, secondBaseSize, thirdBaseSize);
        if (firstBaseSize == 0 && secondBaseSize > 0) {
            List<OnLineInstance> pluginsToDownload = new ArrayList<>();
            // Ineligible names are dropped from the set while the list is locked, so the second
            // level can drain even when some entries never download.
            synchronized (secondPriority) {
                for (OnLineInstance onLineInstanceTmp : secondPriority) {
                    if (onLineInstanceTmp.mPluginState.canDownload("auto download")) {
                        pluginsToDownload.add(onLineInstanceTmp);
                    } else {
                        secondPriorityDownloadPlugins.remove(onLineInstanceTmp.packageName);
                    }
                }
            }
            downloadManagerHelper.download(pluginsToDownload, "auto download");
        }

    }

    //收到锁屏或Home键广播时 下载第三优先级的插件
    public class ScreenOffOrHomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PluginDebugLog.downloadLog(TAG, "Screen Off broadcast received");
                // Screen off asks the controller to start third-priority downloads rather than
                // calling this manager directly.
                PluginController.getInstance().downloadThirdPriorityPlugins(mContext);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Close-dialog broadcasts arrive for several causes; only the homekey reason extra
                // counts as a home key press.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    PluginDebugLog.downloadLog(TAG, "Home key is pressed");
                    PluginController.getInstance().downloadThirdPriorityPlugins(mContext);
                }
            }
        }
    }

    /**
     * Marks the plugin downloaded, then decides from canInstallExt: 1 installs unless type is 2
     * and reports success, 2 discards the download and reports error 2003, and any other value
     * only reports success.
     */
    private void doDownloadComplete(OnLineInstance onLineInstance, String reason, PluginDownloadObject downloadObject) {
        onLineInstance.mPluginState.downloaded(reason, downloadObject);

        int installState = onLineInstance.mPluginState.canInstallExt(reason);
        PluginDebugLog.installFormatLog(TAG, "doDownloadComplete plugin %s canInstall:%d", onLineInstance.packageName, installState);

        switch (installState) {
            case 1:
                // Type 2 plugins stay downloaded without an automatic install.
                if (2 == onLineInstance.type) {
                    PluginDebugLog.downloadFormatLog(TAG, "plugin just download not auto install, plugin:%s version:%s", onLineInstance.packageName, onLineInstance.plugin_ver);
                } else {
                    PluginDebugLog.installFormatLog(TAG, "begin to install plugin:%s version:%s", onLineInstance.packageName, onLineInstance.plugin_ver);
                    PluginController.getInstance().installPlugin(onLineInstance, reason);
                }
                PluginDeliverUtils.deliverDownloadSuccess(onLineInstance);
                break;
            case 2:
                // The cancel is skipped when there is no download object to remove.
                if (null != onLineInstance.mPluginDownloadObject) {
                    deleteDownloadedPlugin(onLineInstance);
                }
                PluginDeliverUtils.deliverDownloadError(onLineInstance, 2003);
                break;
            default:
                PluginDeliverUtils.deliverDownloadSuccess(onLineInstance);
                break;
        }
    }

    /**
     * Finishes a patch download once the merge ends, carrying the reason chosen in onComplete.
     */
    private class PluginPatchMergeCallbackImpl implements PluginPatchHelper.PatchMergeCallback {
        private OnLineInstance onLineInstance;
        private String reason;

        public PluginPatchMergeCallbackImpl(OnLineInstance onLineInstance, String reason) {
            this.onLineInstance = onLineInstance;
            this.reason = reason;
        }

        @Override
        public void onSuccess() {
            PluginDebugLog.log(TAG, "merge success, pkgName: " + onLineInstance.packageName);
            PluginPatchDeliverHelper.deliverPatchMergeSuccess(onLineInstance);

            // A new download object built from the merged instance goes to completion in place of
            // the patch event's object.
            PluginDownloadObject plugin = PluginDownloadObject.createPluginDownloadObject(onLineInstance);

            doDownloadComplete(onLineInstance, reason, plugin);
        }

        @Override
        public void onFailed(String errorReason) {
            PluginDebugLog.formatLog(TAG, "merge failed, pkgName: %s, reason: %s", onLineInstance.packageName, errorReason);

            // The instance's stored download object is captured so the failed state below is
            // recorded with it.
            PluginDownloadObject mPluginDownloadObject = onLineInstance.mPluginDownloadObject;
            PluginPatchDeliverHelper.deliverPatchMergeError(onLineInstance, 3003);

            // 合并失败， 需要下载整包
            onLineInstance.patch_url = "";
            onLineInstance.patch_md5 = "";
            onLineInstance.mergeFailedVer = "plugin_patch_merge_failed";
            onLineInstance.mPluginState.downloadFailed("plugin_patch_merge_failed", mPluginDownloadObject);

            List<OnLineInstance> onLineInstances = new ArrayList<>();
            onLineInstances.add(onLineInstance);
            // The retry always uses the auto reason, so if the full package fails validation, a
            // plugin with a non-zero priority goes back through the priority queues rather than
            // straight to the adapter.
            download(onLineInstances, "auto download");
        }
    }
}
