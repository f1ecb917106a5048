/*
 * Buffers push pingback records in files under the app's external PushPingback directory and
 * uploads them in batches. init must run first. It creates the shared FileIo with a 10240-byte
 * file limit, a PB name prefix, and a factory that names each file by timestamp and index and
 * seeds it with an opening bracket. write appends a record and calls batchUpload once 10 or more
 * are pending; batchUpload also runs after more than a day since lastTime. Uploads run on one
 * background thread, one file at a time, and each file is deleted after it uploads.
 */
package com.iqiyi.impushservice.pingback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.net.NetUtils;
import com.iqiyi.hcim.utils.HCTools;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class PushPingBackStore {

    /**
     * All state is static, so every caller of INSTANCE shares the same FileIo, timer and executor.
     */
    public static final PushPingBackStore INSTANCE = new PushPingBackStore();
    private static long lastTime;
    private static FileIo sManager;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    /**
     * A single worker thread queues upload runs, so two runs never handle files at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PushPingBackStore");
        }
    });
    private static ConnectivityManager sConnManager;

    public final void init(Context context) {
        if (context == null) {
            return;
        }
        sConnManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        lastTime = System.currentTimeMillis();
        try {
            final File parent = context.getExternalFilesDir("PushPingback");
            // Only the first call with an available directory creates sManager; later calls just
            // refresh sConnManager and lastTime.
            if (parent != null && sManager == null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                String parentPath = parent.getAbsolutePath();
                sManager = new FileIo(
                        parentPath,
                        10240L,
                        new FilenameFilter() {
                            @Override
                            public final boolean accept(File file, String name) {
                                return name.startsWith("PB");
                            }
                        },
                        new FileIo.Function1<Integer, File>() {
                            @Override
                            public final File invoke(Integer index) {
                                // Pads the index to four digits, so index 3 gives a name ending in
                                // -0003, which FileIo.logIndex parses back to 3.
                                String fmtIndex = String.format(Locale.getDefault(), "%04d", index);
                                File file = new File(parent, "PB" + FORMAT.format(new Date()) + "-" + fmtIndex);
                                // Seeds the opening bracket that buildJsonArray and FileIo.initLen
                                // expect before they trim the tail.
                                FileIo.appendText(file, "[");
                                return file;
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("PushPingBackStore: getExternalFilesDir failed.");
        }
    }


    public final void write(String text) {
        if (sManager != null) {
            // Wraps each record as newline, text, comma, newline, so the file reads as an array
            // that lacks only its closing bracket.
            sManager.write("\n" + text + ",\n");
            LogUtils.logd("PushPingbackStore, curentCount: " + sManager.getCurrentLen());
            if (sManager.getCurrentLen() >= 10) {
                batchUpload();
            }
        }
    }

    public final void batchUpload() {
        long currentTime = System.currentTimeMillis();
        // 3600 * 24 * 1000 is 86,400,000 ms, one day; lastTime is reset as soon as a run is
        // queued.
        if (currentTime - lastTime > (3600 * 24 * 1000)
                || (sManager != null && sManager.getCurrentLen() >= 10)) {
            lastTime = currentTime;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Continues only while HCTools.getNetworkStatus returns 0, checked again
                    // before each file.
                    while (HCTools.getNetworkStatus(sConnManager) == 0) {
                        List<File> fileList = getFileList();
                        if (fileList == null || fileList.isEmpty()) {
                            LogUtils.logd("PushPingbackStore batchUpload, no file needs to be upload");
                            break;
                        }
                        LogUtils.logd("PushPingbackStore batchUpload, file count: " + fileList.size());
                        // Always takes the first listed file; deleting it is what lets the loop
                        // move on to the next one.
                        File file = fileList.get(0);
                        LogUtils.logd("PushPingbackStore batchUpload, current file: " + file);
                        String jsonString = FileIo.readText(file);
                        JSONArray array = buildJsonArray(jsonString);
                        // A file that cannot be parsed is deleted without uploading. A failed
                        // upload leaves the file in place and ends this run, so a later run tries it again.
                        if (array == null) {
                            file.delete();
                        } else if (NetUtils.uploadPingback(array.toString())) {
                            boolean deleted = file.delete();
                            LogUtils.logd("PushPingbackStore batchUpload, delete it: " + deleted);
                            int sendCount = array.length();
                            // Lowers the pending count by the number of records actually uploaded.
                            sManager.sendLen(sendCount);
                            LogUtils.logd("PushPingbackStore batchUpload, sendCount: " + sendCount);
                            LogUtils.logd("PushPingbackStore batchUpload, remainCount: " + sManager.getCurrentLen());
                        } else {
                            break;
                        }
                        HCTools.sleep(3, TimeUnit.SECONDS);
                    }
                    LogUtils.logd("PushPingbackStore batchUpload, done");
                }
            });
        }
    }

    /**
     * Returns null when sManager was never created or the listing throws; the loop treats null
     * like an empty list.
     */
    private List<File> getFileList() {
        if (sManager == null) {
            return null;
        }
        try {
            return sManager.getFileList();
        } catch (Exception e) {
            return null;
        }
    }

    private JSONArray buildJsonArray(String jsonString) {
        JSONArray array = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                // Trims the tail the same way FileIo.initLen does; empty text or a parse failure
                // returns null, and the caller then deletes the file.
                String jsonStr = jsonString.substring(0, jsonString.length() - 2);
                jsonStr += "]";
                array = new JSONArray(jsonStr);
            }
        } catch (Exception e) {
            LogUtils.loge(e.getMessage());
        }
        return array;
    }

}
