package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the library packages of a player core update through the downloader the adapters set
 * (setDownloadWrapper): one package per item, saved where LibraryPersistenceOperator keeps it and
 * checked by DefaultLibsVerifier. The core download succeeds once every package has; it fails as
 * soon as one package fails. One download runs at a time; callers that come while it runs join it
 * (addPlayerCoreDownloadCallback).
 */
public class DLDownloadManager {
    private static final String TAG = "LibsVerManager";
    /** Further tries of a package after a failed one. */
    private static final int RETRY_COUNT = 3;

    /** What the downloader reports for one package. */
    public interface IDLDownloadCallback {
        void onDownloadSuccess(String url, String filePath);

        void onDownloadFail(String url, String filePath, String errorCode);

        void onDownloadSizeChange(String url, long completeSize);
    }

    public interface IDownloadConfig {
        int getRetryCount();
    }

    /** What the core download reports: progress as a fraction (0 to 1), each package, the end. */
    public interface IPlayCoreDownloadCallback {
        void downloadCoreSuccess();

        void downloadCoreFailure();

        void onDownloadProgressChange(float progress);

        void onPartCoreDownloadSuccess(LibraryItem item);
    }

    private static final DLDownloadManager sInstance = new DLDownloadManager();

    private volatile IDLDownloader mDownloader = new DefaultDLDownloadImpl();
    private final IDLFileVerifier mVerifier = new DefaultLibsVerifier();
    private final List<IPlayCoreDownloadCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final IDownloadConfig mConfig = new IDownloadConfig() {
        @Override
        public int getRetryCount() {
            return RETRY_COUNT;
        }
    };

    private boolean mDownloading;
    private float mProgress;

    public static DLDownloadManager getInstance() {
        return sInstance;
    }

    public void setDownloadWrapper(IDLDownloader downloader) {
        if (downloader != null) {
            mDownloader = downloader;
        }
    }

    public synchronized boolean isDownloading() {
        return mDownloading;
    }

    public synchronized float getDownloadProgress() {
        return mProgress;
    }

    public void addPlayerCoreDownloadCallback(IPlayCoreDownloadCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removePlayerCoreDownloadCallback(IPlayCoreDownloadCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Starts downloading the items (ignored while a download runs or with no item). isOnlyWifi
     * keeps the packages off mobile data.
     */
    public void downloadLib(Context context, List<LibraryItem> items, boolean isOnlyWifi,
                            IPlayCoreDownloadCallback callback) {
        final List<LibraryItem> pending = new ArrayList<>();
        if (items != null) {
            for (LibraryItem item : items) {
                if (item != null) {
                    pending.add(item);
                }
            }
        }
        synchronized (this) {
            if (mDownloading || pending.isEmpty()) {
                return;
            }
            mDownloading = true;
            mProgress = 0f;
        }
        addPlayerCoreDownloadCallback(callback);
        new CoreDownload(pending).start(context, isOnlyWifi);
    }

    /** One core download: the packages by url, their sizes, what has finished. */
    private class CoreDownload implements IDLDownloadCallback {
        private final Map<String, LibraryItem> mItems = new HashMap<>();
        private final Map<String, Long> mCompleteSizes = new HashMap<>();
        private final Set<String> mDone = new HashSet<>();
        private long mTotalSize;
        private int mLeft;
        private boolean mEnded;

        CoreDownload(List<LibraryItem> items) {
            for (LibraryItem item : items) {
                mItems.put(item.downloadUrl, item);
                mTotalSize += Math.max(0, item.fileSize);
            }
            mLeft = mItems.size();
        }

        void start(Context context, boolean isOnlyWifi) {
            for (LibraryItem item : new ArrayList<>(mItems.values())) {
                String savePath = LibraryPersistenceOperator.getZipFileSavePath(context, item);
                mDownloader.downloadLibFile(context, savePath, item, isOnlyWifi, mVerifier, mConfig, this);
            }
        }

        @Override
        public void onDownloadSizeChange(String url, long completeSize) {
            float progress;
            synchronized (this) {
                if (mEnded || mTotalSize <= 0 || !mItems.containsKey(url)) {
                    return;
                }
                mCompleteSizes.put(url, completeSize);
                progress = progress();
            }
            setProgress(progress);
            for (IPlayCoreDownloadCallback callback : mCallbacks) {
                callback.onDownloadProgressChange(progress);
            }
        }

        @Override
        public void onDownloadSuccess(String url, String filePath) {
            LibraryItem item;
            boolean all;
            synchronized (this) {
                item = mItems.get(url);
                if (mEnded || item == null || !mDone.add(url)) {
                    return;
                }
                mLeft--;
                all = mLeft == 0;
                mEnded = all;
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " package downloaded: ", filePath);
            for (IPlayCoreDownloadCallback callback : mCallbacks) {
                callback.onPartCoreDownloadSuccess(item);
            }
            if (all) {
                end(true);
            }
        }

        @Override
        public void onDownloadFail(String url, String filePath, String errorCode) {
            synchronized (this) {
                if (mEnded) {
                    return;
                }
                mEnded = true;
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, " package failed: ", url, " code ", errorCode);
            end(false);
        }

        /** Fraction of the bytes done; a finished package counts whole. */
        private float progress() {
            long done = 0;
            for (Map.Entry<String, LibraryItem> entry : mItems.entrySet()) {
                Long size = mCompleteSizes.get(entry.getKey());
                if (mDone.contains(entry.getKey())) {
                    done += Math.max(0, entry.getValue().fileSize);
                } else if (size != null) {
                    done += Math.min(size, Math.max(0, entry.getValue().fileSize));
                }
            }
            return Math.min(1f, (float) done / mTotalSize);
        }

        private void end(boolean success) {
            List<IPlayCoreDownloadCallback> callbacks = new ArrayList<>(mCallbacks);
            mCallbacks.clear();
            synchronized (DLDownloadManager.this) {
                mDownloading = false;
                if (success) {
                    mProgress = 1f;
                }
            }
            for (IPlayCoreDownloadCallback callback : callbacks) {
                if (success) {
                    callback.downloadCoreSuccess();
                } else {
                    callback.downloadCoreFailure();
                }
            }
        }
    }

    private synchronized void setProgress(float progress) {
        mProgress = progress;
    }
}
