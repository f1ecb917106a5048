/*
 * Handles the reply to a patch request for CNTManager. A failed request sets the manager's state
 * to FAIL, reports it and fails every pending callback. A parsed reply starts a new batch,
 * registers each patch in the group for its name prefix and attaches any callback waiting for that
 * group. Only after that does it decide, patch by patch, whether the saved copy can be reused or a
 * download must be queued.
 */
package com.iqiyi.bundle.cnt;

import android.content.Context;

import com.iqiyi.bundle.download.BundleDownloadHelper;
import com.iqiyi.bundle.download.DownloaderState;
import com.iqiyi.bundle.patch.Patch;
import com.iqiyi.bundle.support.BundlePathUtil;
import com.iqiyi.bundle.support.BundleReporter;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.FileDownloadObject;

class PatchRequestCallback implements IHttpCallback<String> {
    private final CNTManager manager;
    /**
     * Start time supplied by the caller; the success report carries the milliseconds elapsed since
     * then.
     */
    private final long startTime;
    private final Context context;

    PatchRequestCallback(CNTManager manager, long startTime, Context context) {
        this.manager = manager;
        this.startTime = startTime;
        this.context = context;
    }

    @Override
    public void onErrorResponse(HttpException e) {
        manager.downloadState = DownloaderState.FAIL;
        BundleReporter.reportFailure("CNT", manager.bundleSource, "interface", null, null);
        manager.notifyError("hot fix request error");
    }

    @Override
    public void onResponse(String response) {
        manager.downloadState = DownloaderState.SUCCESS;
        Patch[] patches = manager.parsePatches(response);
        // Null means the reply was not JSON or its code was not 0.
        if (patches == null) {
            manager.notifyError("cannot find any target bundle");
        } else {
            long now = System.currentTimeMillis();
            BundleReporter.reportSuccess("CNT", manager.bundleSource, "interface", now - startTime);
            // Sized to this reply so the batch reports once every patch in it has been marked.
            manager.batch = manager.new PatchBatch(patches.length);
            Patch[] items = patches;
            int count = patches.length;

            Patch patch;
            String groupKey;
            for(int i = 0; i < count; ++i) {
                patch = items[i];
                groupKey = BundlePathUtil.getVersionPrefix(patch.getName());
                // Patches with fewer than two name parts join no group but still count in the
                // batch.
                if (!StringUtils.isEmpty(groupKey)) {
                    if (manager.groupsByKey.containsKey(groupKey)) {
                        manager.groupsByKey.get(groupKey).markWaiting(patch);
                    } else {
                        PatchGroup group = new PatchGroup(groupKey, patch);
                        manager.groupsByKey.put(groupKey, group);
                    }

                    if (manager.pendingCallbacks.containsKey(groupKey)) {
                        manager.groupsByKey.get(groupKey).setListener(manager.pendingCallbacks.get(groupKey));
                        // Removed so that notifyError does not fail this callback later as well.
                        manager.pendingCallbacks.remove(groupKey);
                    }
                }
            }

            // This loop starts only after every patch is registered, so a group cannot match its
            // success count while some of its urls are still unregistered.
            items = patches;
            count = patches.length;

            for(int i = 0; i < count; ++i) {
                patch = items[i];
                // A record that cannot be parsed falls back to version "0".
                Patch saved = new Patch(SharedPreferencesFactory.get(context, "CNT_" + patch.getName(), ""));
                // Versions compare as numbers, so 12 counts as newer than 9 even though "12" sorts
                // before "9" as text; a non-numeric version throws NumberFormatException.
                boolean isNewer = Long.parseLong(patch.getVersion()) > Long.parseLong(saved.getVersion());
                boolean fileExists = FileUtils.isFileExist(saved.getDestPath());
                // The saved file is reused only when the reply's version is not newer and the file
                // still exists; it then counts as a success for the batch and the group without a
                // download.
                if (!isNewer && fileExists) {
                    manager.batch.markSuccess(saved);
                    groupKey = BundlePathUtil.getVersionPrefix(saved.getName());
                    if (manager.groupsByKey.containsKey(groupKey)) {
                        manager.groupsByKey.get(groupKey).markSuccess(saved);
                    }

                    // A reused zip is unpacked again when its unzip path is blank or no longer
                    // exists on disk.
                    if (saved.getDestPath().endsWith(".zip") && (StringUtils.isEmpty(saved.getUnzipPath()) || !FileUtils.isFileExist(saved.getUnzipPath()))) {
                        manager.persistPatch(context, saved);
                    }
                } else {
                    // Otherwise the patch is downloaded, and its callback marks the batch and the
                    // group when the download ends.
                    FileDownloadObject downloadObject = BundleDownloadHelper.createDownloadObject("", patch);
                    BundleDownloadHelper.enqueueDownload(context, downloadObject, manager.new PatchDownloadCallback(context, patch));
                }
            }
        }
    }

}
