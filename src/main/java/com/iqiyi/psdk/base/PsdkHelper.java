package com.iqiyi.psdk.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.download.FileDownloadCallback;
import com.iqiyi.psdk.base.utils.PassportLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Passport's file downloads (the avatar pendants' packages).
 */
public class PsdkHelper {

    private static final String TAG = "PsdkHelper";
    private static final PsdkHelper INSTANCE = new PsdkHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PsdkHelper() {
    }

    public static PsdkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches url into filePath on a worker thread. The body goes to a temporary file first and is
     * renamed only when complete, so filePath never holds a partial download. The callback is told
     * on the main thread.
     */
    public void downloadFile(final String url, final String fileName, final String filePath,
                             final FileDownloadCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File target = new File(filePath);
                File temp = new File(filePath + ".tmp");
                HttpURLConnection connection = null;
                try {
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        error = "http " + code;
                    } else {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        if (target.exists()) {
                            target.delete();
                        }
                        if (!temp.renameTo(target)) {
                            error = "rename failed";
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
                if (error != null) {
                    PassportLog.d(TAG, "download ", fileName, " failed: ", error);
                }
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failure == null) {
                            callback.onSuccess(filePath);
                        } else {
                            callback.onFailed(failure);
                        }
                    }
                });
            }
        });
    }
}
