package com.iqiyi.video.download.config;

import android.os.Parcel;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download's config files: each downloaded video keeps a copy of its record in its own folder
 * (downloadFileDir), so that the videos on a storage can be found again from the files alone. The
 * work runs on one background thread of its own; executeSafe runs any task there.
 */
public class QiyiDownloadConfigMgr {
    private static final String TAG = "QiyiDownloadConfigMgr";
    /** The config file in a video's folder: "<tvId>.cfg". */
    public static final String CFG_SUFFIX = ".cfg";
    /**
     * How deep below the searched path a video folder is looked for: from a storage's root the
     * folders are Android/data/<package>/files/app/download/video/<album>.
     */
    private static final int MAX_SEARCH_DEPTH = 10;

    private static final QiyiDownloadConfigMgr INSTANCE = new QiyiDownloadConfigMgr();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "QiyiDownloadConfigMgr");
        thread.setDaemon(true);
        return thread;
    });

    public static QiyiDownloadConfigMgr getInstance() {
        return INSTANCE;
    }

    private QiyiDownloadConfigMgr() {
    }

    /** Runs the task on the config thread; what it throws is logged and dropped. */
    public void executeSafe(final Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                DebugLog.e(TAG, "task failed: ", e);
            }
        });
    }

    /** Writes each video's config file in its folder, on the config thread. */
    public void writeToConfigAsync(final List<DownloadObject> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final List<DownloadObject> copy = new ArrayList<>(list);
        executeSafe(() -> {
            for (DownloadObject object : copy) {
                writeToConfig(object);
            }
        });
    }

    /** Writes one video's config file; false when it has no folder or the write fails. */
    public boolean writeToConfig(DownloadObject object) {
        if (object == null || TextUtils.isEmpty(object.downloadFileDir) || TextUtils.isEmpty(object.tvId)) {
            return false;
        }
        File dir = new File(object.downloadFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try {
            object.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            try (FileOutputStream out = new FileOutputStream(new File(dir, object.tvId + CFG_SUFFIX))) {
                out.write(bytes);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            DebugLog.e(TAG, "write config failed: ", object.downloadFileDir, " ", e);
            return false;
        } finally {
            parcel.recycle();
        }
    }

    /** Searches the path for config files on the calling thread. */
    public void readFromConfigSync(String path, ISearchCfgFileListener listener) {
        search(path, listener);
    }

    /** Searches the path for config files on the config thread. */
    public void readFromConfigAsync(final String path, final ISearchCfgFileListener listener) {
        executeSafe(() -> search(path, listener));
    }

    /**
     * The listener hears onFindCfgFile once, at the first config file found, then
     * onSearchCfgFileFinish with every record read (an empty list when there is none).
     */
    private void search(String path, ISearchCfgFileListener listener) {
        List<DownloadObject> found = new ArrayList<>();
        if (!TextUtils.isEmpty(path)) {
            collect(new File(path), 0, found, listener);
        }
        if (listener != null) {
            listener.onSearchCfgFileFinish(found);
        }
    }

    private void collect(File dir, int depth, List<DownloadObject> found, ISearchCfgFileListener listener) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < MAX_SEARCH_DEPTH) {
                    collect(file, depth + 1, found, listener);
                }
            } else if (file.getName().endsWith(CFG_SUFFIX)) {
                DownloadObject object = readConfig(file);
                if (object != null && !TextUtils.isEmpty(object.getId())) {
                    if (found.isEmpty() && listener != null) {
                        listener.onFindCfgFile();
                    }
                    // The folder is where the file is now (the storage may be mounted elsewhere).
                    object.downloadFileDir = dir.getAbsolutePath();
                    found.add(object);
                }
            }
        }
    }

    private DownloadObject readConfig(File file) {
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            parcel.unmarshall(bytes, 0, read);
            parcel.setDataPosition(0);
            return DownloadObject.CREATOR.createFromParcel(parcel);
        } catch (IOException | RuntimeException e) {
            DebugLog.e(TAG, "read config failed: ", file.getAbsolutePath(), " ", e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
