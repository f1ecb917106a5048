/*
 * Tracks patch downloads through one shared manager. PatchRequestCallback fills groupsByKey with
 * one PatchGroup per name prefix and installs a PatchBatch sized to the reply. Each
 * PatchDownloadCallback then moves, unpacks and records its file before marking both the batch and
 * its group. The batch counts outcomes across the whole reply and reports once every patch has
 * been marked, while each group answers only its own listener. Callbacks waiting for a group that
 * no reply has created yet stay in pendingCallbacks until a reply creates that group or
 * notifyError drains them.
 */
package com.iqiyi.bundle.cnt;

import android.content.Context;

import com.iqiyi.bundle.download.DownloaderState;
import com.iqiyi.bundle.patch.Patch;
import com.iqiyi.bundle.patch.PatchParser;
import com.iqiyi.bundle.support.BundlePathUtil;
import com.iqiyi.bundle.support.BundleReporter;
import com.iqiyi.bundle.support.BundleUnzipper;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class CNTManager extends PatchParser {
    /**
     * Sent as the trigger value of every batch and request report; it starts as "0".
     */
    String bundleSource;
    /**
     * Replaced by a batch sized to each parsed reply; download callbacks mark whichever batch is
     * current when they finish.
     */
    PatchBatch batch;
    /**
     * Keyed by the first two "-" separated parts of a patch name, as produced by
     * BundlePathUtil.getVersionPrefix.
     */
    ConcurrentHashMap<String, PatchGroup> groupsByKey;
    /**
     * Set to SUCCESS or FAIL by PatchRequestCallback, depending on whether the patch request got a
     * reply.
     */
    DownloaderState downloadState;
    /**
     * Callbacks keyed by group prefix; each is handed to its group once a reply creates it, and
     * any left over are failed and dropped by notifyError.
     */
    ConcurrentHashMap<String, PatchCallback> pendingCallbacks;

    private static CNTManager instance;

    private CNTManager(Context context) {
        DownloaderState initialState = DownloaderState.WAITING;
        this.batch = new PatchBatch(0);
        this.bundleSource = "0";
        this.groupsByKey = new ConcurrentHashMap<>();
        this.pendingCallbacks = new ConcurrentHashMap<>();
        PlatformUtil.getPlatformId(context);
    }

    /**
     * Passes the message to each pending callback, then empties the map so that no callback is
     * told twice.
     */
    final void notifyError(String message) {
        Iterator<PatchCallback> iterator = pendingCallbacks.values().iterator();

        while(iterator.hasNext()) {
            PatchCallback callback = iterator.next();
            callback.onError(message);
        }

        pendingCallbacks.clear();
    }

    /**
     * The first call creates the manager; later calls return that same instance and do not use
     * their context.
     */
    public static CNTManager getInstance(Context context) {
        if (instance == null) {
            instance = new CNTManager(context);
        }

        return instance;
    }

    /**
     * Unpacks an already stored patch file into a directory named after the file without its
     * extension, then saves the patch with its new unzip path; exceptions are printed and not
     * rethrown.
     */
    void persistPatch(Context context, Patch patch) {
        try {
            String unzipPath = BundlePathUtil.unzipDir + FileUtils.getFileNameWithoutExtension(patch.getDestPath());
            patch.setUnzipPath(BundleUnzipper.unzipFile(patch.getDestPath(), unzipPath));
            SharedPreferencesFactory.set(context, "CNT_" + patch.getName(), patch.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<Patch> queryPatches(String prefix, String suffix) {
        // Looks up the group stored under prefix-suffix, so "a" and "1" look up "a-1". The result
        // is the group's own list of downloaded patches, or a new empty list when no such group
        // exists.
        prefix = prefix + "-" + suffix;
        PatchGroup group = groupsByKey.get(prefix);
        return group != null ? group.getPatches() : new ArrayList<>();
    }

    /**
     * Counts successes and failures for one reply; the marking methods are synchronized so
     * concurrent marks do not lose counts.
     */
    class PatchBatch {
        private long startTime;
        /**
         * errors and patches grow together in markFailure, so index i of each describes the same
         * failure, which reportFailure relies on.
         */
        private ArrayList<String> errors;
        private ArrayList<Patch> patches;
        private int total;
        private int failed;
        private int succeeded;

        public PatchBatch(int total) {
            this.total = total;
            failed = 0;
            succeeded = 0;
            startTime = System.currentTimeMillis();
            errors = new ArrayList<>();
            patches = new ArrayList<>();
        }

        public synchronized void markSuccess(Patch patch) {
            ++succeeded;
            checkFinished();
        }

        public synchronized void markFailure(String error, Patch patch) {
            ++failed;
            errors.add(error);
            patches.add(patch);
            checkFinished();
        }

        /**
         * Reports when successes plus failures reach total. With total 3, two successes and one
         * failure send a failure report listing that one error. A success report carries the
         * milliseconds since the batch was created. A zero total never matches once anything is
         * marked.
         */
        private void checkFinished() {
            int totalCount = total;
            int successCount = succeeded;
            int failureCount = failed;
            if (totalCount == successCount + failureCount) {
                if (failureCount > 0) {
                    BundleReporter.reportFailure("CNT", bundleSource, "bundle", errors, patches);
                } else {
                    long duration = System.currentTimeMillis() - startTime;
                    BundleReporter.reportSuccess("CNT", bundleSource, "bundle", duration);
                }

                notifyError("cannot find any target bundle");
            }
        }
    }

    /**
     * Handles one patch's download events and unregisters itself by download id once the download
     * completes or fails.
     */
    class PatchDownloadCallback implements FileDownloadCallback {

        private Patch patch;
        /**
         * Held weakly so a waiting download does not keep the context alive.
         */
        WeakReference<Context> contextRef;
        /**
         * Computed once from the patch name; a name with fewer than two parts matches no group, so
         * only the batch is marked.
         */
        private String groupKey;

        public PatchDownloadCallback(Context context, Patch patch) {
            contextRef = new WeakReference<>(context);
            this.patch = patch;
            groupKey = BundlePathUtil.getVersionPrefix(patch.getName());
        }

        @Override
        public void onComplete(FileDownloadObject downloadObject) {
            // The local name is "CNT_" plus the patch name plus the url's extension, and the same
            // name is used in both the download and target directories.
            String fileName = patch.buildLocalFileName("CNT");
            File target = new File(BundlePathUtil.targetDir + fileName);
            if (FileUtils.renameFile(new File(BundlePathUtil.downloadDir + fileName), target, true)) {
                patch.setDestPath(target.getAbsolutePath());
                // A file named CNT_x.zip is unpacked into unzipDir plus CNT_x, dropping the four
                // characters of ".zip".
                if (fileName.endsWith(".zip")) {
                    String baseName = fileName.substring(0, fileName.length() - 4);
                    String unzipDir = BundlePathUtil.unzipDir + baseName;
                    String unzipPath = BundleUnzipper.unzipFile(target.getAbsolutePath(), unzipDir);
                    patch.setUnzipPath(unzipPath);
                }

                // Saved before marking, so a later reply can reuse this file without downloading
                // it again.
                SharedPreferencesFactory.set(contextRef.get(), "CNT_" + patch.getName(), patch.toString());
                batch.markSuccess(patch);
                if (groupsByKey.containsKey(groupKey)) {
                    groupsByKey.get(groupKey).markSuccess(patch);
                }
            } else {
                // A failed move counts as a failure, with this text recorded for the batch report.
                batch.markFailure("move file error", patch);
                if (groupsByKey.containsKey(groupKey)) {
                    groupsByKey.get(groupKey).markFailed(patch);
                }
            }

            FileDownloadManager.removeCallback(downloadObject.getId(), this);
        }

        @Override
        public void onError(FileDownloadObject downloadObject) {
            // The download's error code becomes this patch's entry in the batch failure report.
            batch.markFailure(downloadObject.getErrorCode(), patch);
            if (groupsByKey.containsKey(groupKey)) {
                groupsByKey.get(groupKey).markFailed(patch);
            }

            // Removes the partial file under the download's own path.
            FileUtils.deleteFile(new File(downloadObject.getDownloadPath() + patch.buildLocalFileName("CNT")));
            FileDownloadManager.removeCallback(downloadObject.getId(), this);
        }

        @Override
        public void onDownloading(FileDownloadObject downloadObject) {

        }

        @Override
        public void onStart(FileDownloadObject downloadObject) {
            // Only a url already registered in its group changes state.
            if (groupsByKey.containsKey(groupKey)) {
                groupsByKey.get(groupKey).markDownloading(patch);
            }

        }

        @Override
        public void onAbort(FileDownloadObject downloadObject) {

        }
    }
}
