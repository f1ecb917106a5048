/*
 * Singleton that appends device-tagged log entries to a size-capped file in the app's external
 * cache and sends log text to two HTTP endpoints. init must be called first: logName, UID and
 * mContext feed the header from getCommonString, and with no logName both saveLog and uploadLog do
 * nothing. Both public methods build their text on the calling thread and post the disk or network
 * work to UploadThreadManager; save tasks take mLock so writes to the one file do not interleave.
 * uploadLog sends each message twice, gzip-compressed through HttpURLConnection and uncompressed
 * through the shared OkHttp client.
 */
package com.iqiyi.sdk.cloud.upload.util;

import com.iqiyi.commom.log.LogUtils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.http.UploadClient;
import com.iqiyi.sdk.cloud.upload.service.thread.UploadThreadManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Up 主上传 log 相关
 * 保存日志，并且上传至服务器查看
 */

public class LogUploader {
    /**
     * Shared by the posted save tasks and reassigned on each run; it is used while mLock is held
     * and closed in that run's finally.
     */
    private FileWriter iqiyiFileWriter;
    private Context mContext;
    private static LogUploader instance;
    /**
     * Serializes the background save tasks, which the synchronized saveLog cannot do alone because
     * it returns as soon as the task is posted.
     */
    private Lock mLock = new ReentrantLock();

    /**
     * 文件存放
     */
    private String logName;
    private String UID;

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String fileName, String uid) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        this.logName = fileName;
        this.UID = uid;
    }

    /**
     * Header prepended to every saved or uploaded entry: a leading newline, then one line each for
     * UID, app version, device brand, model and OS version.
     */
    private StringBuilder getCommonString() {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("\n")
                .append(">>> UID:" + UID).append("\n")
                .append(">>> App V:" + ApplicationUtils.getVersionName(mContext)).append("\n")
                .append(">>> Device brand:" + ApplicationUtils.getDeviceBrand()).append("\n")
                .append(">>> OS model:" + ApplicationUtils.getSystemModel()).append("\n")
                .append(">>> OS version:" + ApplicationUtils.getSystemVersion()).append("\n");
        return logBuilder;
    }

    /**
     * 保存 log
     *
     * @param context
     * @param message
     */
    public synchronized void saveLog(final Context context, String message) {
        // Without init there is no file name, so nothing is logged.
        if (TextUtils.isEmpty(logName) || TextUtils.isEmpty(message)) {
            return;
        }
        // The header is built now, so it reflects UID at call time rather than when the task runs.
        final String tempStr = getCommonString().append(message).toString();
        UploadThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mLock.lock();
                try {
                    // The file sits in the external cache directory of the context passed to
                    // saveLog, not the one given to init.
                    String saveFilePath = new File(context.getExternalCacheDir(), logName).getAbsolutePath();
                    // Below 204800 bytes the entry is simply appended; getFileSize returns -1 for
                    // a missing file, so the first save creates the file here.
                    if (FileUtils.getFileSize(saveFilePath) < 200 * 1024) {
                        iqiyiFileWriter = new FileWriter(new File(context.getExternalCacheDir(), logName), true);
                        iqiyiFileWriter.append(tempStr);
                        iqiyiFileWriter.flush();
                    } else {
                        StringBuilder fileContent = FileUtils.readFile(saveFilePath, "UTF-8");
                        // Opening with append false truncates the file, which is why its content
                        // was read into memory first.
                        iqiyiFileWriter = new FileWriter(new File(context.getExternalCacheDir(), logName), false);
                        // 只保留文件末尾的内容，给新日志腾出空间
                        String keptContent = fileContent.substring(
                                Math.max(0, fileContent.length() - 204800 + tempStr.length()), fileContent.length());
                        // The kept tail leaves room for the new entry, e.g. 210000 characters and
                        // a 1000-character entry give start 210000-204800+1000 = 6200, keeping
                        // 203800 characters, then a newline and the entry make 204801; these are
                        // character counts, while the check above counts bytes.
                        fileContent.setLength(0);
                        fileContent.append(keptContent);
                        fileContent.append("\n");
                        fileContent.append(tempStr);
                        iqiyiFileWriter.append(fileContent);
                        iqiyiFileWriter.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeSafely(iqiyiFileWriter);
                }
                mLock.unlock();
            }
        });
    }

    /**
     * 上传 log
     *
     * @param content
     */
    public synchronized void uploadLog(String content) {
        // Empty content or no file name means nothing is uploaded.
        if (content.length() <= 0 || TextUtils.isEmpty(logName))
            return;
        final String uploadStr = getCommonString().append(content).toString();
        UploadThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Both uploads run in order on the worker thread; upload blocks for its POST,
                // while uploadNew only enqueues the call and returns.
                upload(uploadStr);
                uploadNew(uploadStr);
            }
        });
    }

    /**
     * 输入流转字符串
     *
     * @param inputStreamReader
     * @return
     */
    private static String inputStreamToString(InputStreamReader inputStreamReader) {
        // Each line is re-terminated with a newline, so the result ends with one whenever a line
        // was read; a read error returns whatever was collected so far.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(inputStreamReader);
            String readLine = "";
            while ((readLine = reader.readLine()) != null) {
                builder.append(readLine);
                builder.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafely(reader);
        }
        return builder.toString();
    }

    /**
     * 实现上传所需数据的代码
     *
     * @param content
     */
    private void upload(String content) {
        String serverAddr = "http://crash-log.example/crash_gzip";
        URL url;
        DataOutputStream request = null;
        InputStream responseIn = null;
        try {
            // Send data to the server
            url = new URL(serverAddr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            // The gzip encoding header tells the server the body is compressed, matching what gZip
            // produces below.
            connection.setRequestProperty("Content-Encoding", "gzip");
            //这是文件名称
            connection.setRequestProperty("File-Name", logName);
            //属于二进制流,可为图片，音频，文件
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // getBytes uses the platform default charset, not necessarily the UTF-8 named in the
            // Charset header.
            byte[] tempByte = gZip(content.toString().getBytes());
            // The declared length is that of the compressed bytes actually written.
            connection.setRequestProperty("Content-Length", Integer.toString(tempByte.length));
            request = new DataOutputStream(connection.getOutputStream());
            request.write(tempByte);
            request.flush();
            // Only status 200 has its body read and logged; any other code is logged and the body
            // is left unread.
            if (connection.getResponseCode() == 200) {
                responseIn = connection.getInputStream();
                LogUtils.logi("LogUploader", "response: " + inputStreamToString(new InputStreamReader(responseIn)));
            } else {
                LogUtils.loge("LogUploader", "HTTP Request is not success, Response code is " + connection.getResponseCode());
            }
        } catch (Exception e) {
            // Network and I/O failures are only logged; nothing is retried.
            LogUtils.loge("LogUploader", e.getMessage());
        } finally {
            closeSafely(request);
            closeSafely(responseIn);
        }
    }

    /**
     * Compresses into memory; finish writes the gzip trailer before toByteArray, and any exception
     * leaves the result null.
     */
    private static byte[] gZip(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return b;
    }

    /**
     * Closes and prints any exception instead of throwing, so cleanup in finally blocks never
     * replaces the outcome.
     */
    private static void closeSafely(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟客户端一起准备上传 log的方法
     *
     * @param header
     */
    private static void uploadNew(String header) {
        MediaType fileType = MediaType.parse("application/octet-stream");
        StringBuilder userStr = new StringBuilder();
        userStr.append(header);
        // The header-prefixed text is posted as an octet-stream body that OkHttp encodes as UTF-8,
        // without compression.
        RequestBody fileBody = RequestBody.create(fileType, userStr.toString());
        String serverUrl = "http://stat-upload.example/app_stat_fileupload_android.do";
        Request request = new Request.Builder().url(serverUrl).post(fileBody).build();
        // enqueue runs the call on OkHttp's dispatcher, so this method returns before any
        // response; results are only logged.
        UploadClient.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logi("LogUploader", "uploadNew failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.logd("LogUploader", "uploadNew success");
                // Closing the body releases the connection back to the client's pool.
                if (response != null && response.body() != null) response.body().close();
            }
        });
    }
}
