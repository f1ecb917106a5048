/*
 * Downloads a file over HTTP and appends the body to a local partial file, resuming from the bytes
 * already on disk by sending a Range header that starts at the file's current length. downloadFile
 * builds and runs the request, records connect time, and then passes the response to
 * handleException or handleResponse. handleResponse sorts the status code, resets the partial file
 * on a full 200 body or a 416, and streams successful bodies through downloadFileByOkHttp. That
 * loop writes through a 16 KB buffer, updates the bean's size, speed and progress, and stops early
 * when setRunning(false) is called from another thread. Each path returns a numeric result code
 * and may set a string error code on the bean.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.utils.FileDownloadHelper;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public class OkHttpFileDownload<B extends XTaskBean> implements IFileDownloadInterface<B>
{
    /**
     * Volatile because setRunning is meant to be called from a thread other than the one running
     * the read loop, which checks this flag before every read.
     */
    private volatile boolean isRunning = true;
    /**
     * Counts 416 retries for this instance; nothing in this class resets it, so the limit applies
     * across every download run on the same object.
     */
    private int recursiveTime = 0;

    /**
     * Makes the first chunk read on this instance produce a progress callback at once, whatever
     * the interval; it is cleared after that and not set again.
     */
    private boolean isFirstCallback = true;
    private long startTime = 0;
    private Context mContext;

    /**
     * The context is used only when building request headers.
     */
    public OkHttpFileDownload(Context mContext) {
        this.mContext = mContext;
    }

    public int downloadFile(B bean, long timeInterval, DownloadProgressCallback<B> callback) {
        long createTime = System.currentTimeMillis();
        String tag = FileDownloadHelper.getFormatTag(bean.getFileName());

        String urlStr = bean.getDownloadUrl();

        File file = new File(bean.getDownloadingPath());
        // Passing the partial file's length as the range start resumes where the disk copy ends; a
        // missing file has length 0, giving "bytes=0-", and -1 as the end leaves the range open.
        final HttpRequest request = buildRequest(urlStr, file.length(), -1);

        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " construct http header" + FileDownloadHelper.getFormatTime(createTime));

        HttpResponse<InputStream> response = request.execute();

        // record connect statistics
        statisticConnectTime(bean);
        statisticRedirectNumAndTime(bean, request);
        int responseCode = response.getStatusCode();
        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " fileid:", urlStr);
        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " filepath:", bean.getDownloadPath());
        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " response code:", responseCode);
        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " http response" + FileDownloadHelper.getFormatTime(createTime));
        if (response == null || !response.isSuccessful()) {
            // Non-success responses are classified by the cause of the exception the response
            // carries, not by their status code.
            return handleException(bean, response);
        } else {
            return handleResponse(bean, timeInterval, callback, request, response);
        }
    }

    private int handleResponse(B bean, long timeInterval,
        DownloadProgressCallback<B> callback, HttpRequest<InputStream> request,
        HttpResponse<InputStream> response) {
        int responseCode = response.getStatusCode();
        // 206 means the server honoured the range, so the body continues the partial file; 200
        // means the whole file is coming back from byte 0.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // a full body replaces any partial file on disk
                bean.setCompleteSize(0);
                FileDownloadHelper.clearDownloadFile(new File(bean.getDownloadingPath()));
            }
            // For a 206 this is only the remaining length; downloadFileByOkHttp later adds the
            // completed size to turn it into the full file size.
            bean.setFileSize(response.getContentLength());
            return downloadFileByOkHttp(bean, timeInterval, callback, request, response);
        } else if (responseCode == 416) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " download file return code:416");
            bean.setErrorCode("10015");
            bean.setCompleteSize(0);
            FileDownloadHelper.clearDownloadFile(new File(bean.getDownloadingPath()));
            // With the counter at 0, 1 and 2 the request is retried, so at most three retries
            // follow before the fourth 416 returns 1001.
            if (recursiveTime >= 3)
            {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " download file 416 exceed max times");
                return 1001;
            }
            recursiveTime += 1;
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " recursive time: = ", recursiveTime);
            // Recursion goes back through downloadFile, which rebuilds the request from the now
            // empty file.
            return downloadFile(bean, timeInterval, callback);
        } else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " download file return code:408");
            bean.setErrorCode("10021");
            return 1003;
        } else if (responseCode == -1) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " download file return code:-1");
            bean.setErrorCode("10020");
            return 1003;
        } else {
            bean.setErrorCode("10016-" + response.getStatusCode());
            return 1001;
        }
    }

    private int handleException(B bean, HttpResponse<InputStream> response) {
        // The branch order matters: SocketTimeoutException, SocketException and SSLException are
        // all IOException subclasses, so the general IOException test must come after them or it
        // would capture them. A response with no exception or no cause falls through to 1001 with
        // no error code set.
        if (response.getException() != null && response.getException().getCause() != null) {
            Throwable exc = response.getException().getCause();
            if (exc instanceof SocketTimeoutException) {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " get response code failed for:", exc.getMessage());
                bean.setErrorCode("10010");
                bean.setErrorInfo(exc.getMessage());
                return 1003;
            } else if (exc instanceof SocketException) {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " get response code failed for:", exc.getMessage());
                bean.setErrorCode("10019");
                bean.setErrorInfo(exc.getMessage());
                return 1003;
            } else if (exc instanceof SSLException) {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " get response code failed for:", exc.getMessage());
                bean.setErrorCode("10012");
                bean.setErrorInfo(exc.getMessage());
                return 1004;
            } else if (exc instanceof IOException) {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " get response code failed for:", exc.getMessage());
                bean.setErrorCode("10007");
                bean.setErrorInfo(exc.getMessage());
                return 1002;
            } else {
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", bean.getFileName(), " get response code failed for:", exc.getMessage());
                bean.setErrorCode("10022");
                bean.setErrorInfo(exc.getMessage());
                return 1001;
            }
        }
        return 1001;
    }

    /**
     * Opens a range request and returns the body stream, or null when the request fails; the
     * caller owns the returned stream and must close it.
     */
    public InputStream getInputStream(String url, long start, long end) throws Exception {
        InputStream result = null;
        HttpRequest httpRequest = buildRequest(url, start, end);
        HttpResponse<InputStream> response = httpRequest.execute();
        if (response != null && response.isSuccessful()) {
            return response.getResult();
        }
        return result;
    }

    /**
     * Sends a request with no range start, so the Range header is empty, and reads the content
     * length; a failed request returns 0, which a caller cannot tell apart from an empty file.
     */
    public long getFileSize(String fileId) {
        HttpRequest httpRequest = buildRequest(fileId, -1, -1);
        HttpResponse<InputStream> response = httpRequest.execute();
        if (response != null && response.isSuccessful()) {
            return response.getContentLength();
        }
        return 0L;
    }

    public boolean isRunning() {
        return this.isRunning;
    };

    public void setRunning(boolean running) {
        this.isRunning = running;
    }

    /**
     * Every request is a GET with 30-second connect and read timeouts and an InputStream result
     * type, so the body is streamed rather than loaded into memory.
     */
    private HttpRequest buildRequest(String url, long start, long end) {
        HttpRequest.Builder<InputStream> builder = new HttpRequest.Builder<>();
        builder.url(url);
        builder.method(HttpRequest.Method.GET);
        builder.connectTimeout(30000);
        builder.readTimeout(30000);
        builder.genericType(InputStream.class);
        HashMap header = constructHeader(mContext, start, end);
        if (header != null && !header.isEmpty()) {
            Iterator headerIterator = header.entrySet().iterator();
            while (headerIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) headerIterator.next();
                builder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Range examples: start 5000 with end -1 gives "bytes=5000-"; start 0 with end 999 gives
     * "bytes=0-999"; an end not greater than start is left off, so the range is open-ended. With
     * start -1 the header is sent as an empty string.
     */
    private HashMap<String, String> constructHeader(Context context, long start, long end) {
        HashMap header = new HashMap(8);
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", DeviceUtil.getUserAgentInfo());
        StringBuilder builder = new StringBuilder();
        if (start != -1) {
            builder.append("bytes=" + start + "-");
            if (end != -1 && end > start) {
                builder.append(end);
            }
        }
        header.put("Range", builder.toString());
        header.put("qyid", DeviceUtil.getOriginIds(context));
        header.put("NetType", FileDownloadHelper.getNetworkType(context));
        // Extra traffic parameters are added directly into the same map after the fixed headers,
        // so they can overwrite any of them.
        FileDownloadHelper.addTrafficParamsToHeader(context, header);
        return header;
    }

    private int downloadFileByOkHttp(B onlineObject, long timeInterval,
        DownloadProgressCallback<B> callback, HttpRequest<InputStream> request,
        HttpResponse<InputStream> response) {
        String tag = FileDownloadHelper.getFormatTag(onlineObject.getFileName());
        Object urlObject = "";
        // Clears any error code from an earlier attempt so that a successful run leaves it empty.
        onlineObject.setErrorCode("");
        BufferedInputStream in = null;
        InputStream inputStream = null;
        FileOutputStream out = null;

        try {
            if (request != null) {
                onlineObject.setDownloadUrl("");
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, new StringBuilder().append(" connection url:").append(urlObject).toString());
            }
            inputStream = response.getResult();
            if (inputStream != null) {
                // 16384 is both the buffer size and the write unit; the read sizes, the
                // full-buffer test and the full write below all depend on this same number.
                byte[] data = new byte[16384];
                long fileSize = onlineObject.getFileSzie();
                long startLength = onlineObject.getCompleteSize();
                File file = new File(onlineObject.getDownloadingPath());
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " content length:", fileSize);
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " complete size:", startLength);
                // A content length of 0 or less (for example an unknown length) only logs an
                // error; the download still goes ahead with the file size left unchanged.
                if (fileSize <= 0) {
                    FileDownloadLogger.e("CdnDownloadFileTask_OkHttp", tag, " error content length:", fileSize);
                } else {
                    if (startLength < 0) {
                        startLength = 0;
                    }

                    // Example: 4000 bytes already done and a 206 body of 6000 bytes give a total
                    // of 10000. After a 200 the completed size was reset to 0, so the total is
                    // just the content length.
                    long totalSize = startLength + fileSize;
                    if (totalSize > 0 && totalSize != onlineObject.getFileSzie()) {
                        FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " update total size:", totalSize);
                        onlineObject.setFileSize(totalSize);
                    }
                }

                in = new BufferedInputStream(inputStream);
                // Append mode keeps the resumed bytes in front of the new ones; after a 200 the
                // file was cleared first, so appending starts from an empty file.
                out = new FileOutputStream(file, true);
                long comletedTime = System.currentTimeMillis();

                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " get input stream ", FileDownloadHelper.getFormatTime(startTime));

                // endLength tracks the total bytes received including the resumed part;
                // lastTmpLength is the value at the last callback and is used for the speed delta.
                long endLength = startLength;
                long lastTmpLength = startLength;
                int index = 0;

                while (isRunning()) {
                    long tmpCurrentTime = System.currentTimeMillis();
                    int length;
                    try {
                        // Each read fills the rest of the buffer from index, so the sum index +
                        // length can never exceed 16384.
                        length = in.read(data, index, 16384 - index);
                    } catch (IOException e) {
                        // Bytes already buffered are flushed before the error is rethrown, so the
                        // file keeps everything read so far and the next resume starts after it.
                        if (index > 0) {
                            out.write(data, 0, index);
                        }
                        throw e;
                    }
                    // End of stream: the last partial buffer is flushed and 1000 is returned. The
                    // final complete size and download time are recorded only when a callback is
                    // present.
                    if (length == -1) {
                        if (index > 0) {
                            out.write(data, 0, index);
                        }
                        if (callback != null) {
                            onlineObject.setCompleteSize(endLength);
                            callback.onDataChanged(onlineObject);
                            statisticDownloadTime(onlineObject);
                        }
                        int result = 1000;
                        return result;
                    }

                    endLength += length;
                    long timeInterval_ = tmpCurrentTime - comletedTime;
                    // The interval is measured from the previous callback, not from the previous
                    // read, so slow streams still report once at least timeInterval ms have
                    // passed.
                    if (timeInterval_ >= timeInterval || isFirstCallback) {
                        if (isFirstCallback) {
                            isFirstCallback = false;
                            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " first callback ", FileDownloadHelper.getFormatTime(startTime));
                        }
                        long speed = 0L;
                        // A zero elapsed time, which is possible on the first forced callback,
                        // leaves the speed at 0 and avoids a division by zero.
                        if (timeInterval_ != 0L) {
                            // The result is in bytes per second. For example, 300000 bytes over
                            // 1500 ms gives 300000 * 1000 / 1500 = 200000. The multiply runs
                            // before the division, so nothing is truncated to zero.
                            speed = (endLength - lastTmpLength) * 1000L / timeInterval_;
                        }
                        onlineObject.setSpeed(speed);
                        onlineObject.setCompleteSize(endLength);
                        if (callback != null) {
                            callback.onDataChanged(onlineObject);
                        }
                        lastTmpLength = endLength;
                        comletedTime = tmpCurrentTime;
                    }

                    // the buffer is written to the file only once it is full
                    if (index + length < 16384) {
                        index += length;
                    } else {
                        out.write(data, 0, 16384);
                        index = 0;
                    }
                }
                // Reached only when isRunning turned false; buffered bytes are written so the
                // partial file matches what was received, and the run ends with 1001 and error
                // code 10017.
                if (index > 0) {
                    out.write(data, 0, index);
                }
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " is abort while write stream to file");
                onlineObject.setErrorCode("10017");
                statisticDownloadTime(onlineObject);

                int result = 1001;
                return result;
            } else {
                // A successful response with no body stream sets error 10005 and returns 1002.
                FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", tag, " input stream is null");
                onlineObject.setErrorCode("10005");
                int result = 1002;
                return result;
            }
        } catch (SocketTimeoutException e) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", onlineObject.getFileName(), " download failed for:", e.getMessage());
            onlineObject.setErrorCode("10010");
            onlineObject.setErrorInfo(e.getMessage());
            int result = 1003;
            return result;
        } catch (SocketException e) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", onlineObject.getFileName(), " download failed for:", e.getMessage());
            onlineObject.setErrorCode("10019");
            onlineObject.setErrorInfo(e.getMessage());
            int result = 1003;
            return result;
        } catch (IOException e) {
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", onlineObject.getFileName(), " download failed for:", e.getMessage());
            onlineObject.setErrorCode("10007");
            onlineObject.setErrorInfo(e.getMessage());
            int result = 1002;
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
        }
    }

    private void statisticRedirectNumAndTime(B bean, HttpRequest fileDownloadUrlConnection) {

    }

    /**
     * Stores the time from the bean's download start time until now as its redirect time; only
     * FileDownloadObject beans are measured, and other bean types are skipped.
     */
    private void statisticConnectTime(B bean)
    {
        if (bean instanceof FileDownloadObject)
        {
            FileDownloadObject object = (FileDownloadObject)bean;
            long redirectTime = object.getDownloadStartTime();
            long tempLen = System.currentTimeMillis() - redirectTime;
            object.setRedirectTime(tempLen);
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", "[", bean.getFileName(), "]", " connect time:", tempLen, " ms");
        }
    }

    /**
     * Adds the time since the download start time to the accumulated download time, so repeated
     * resumed runs add up; it then logs the bean's average speed and the total time.
     */
    private void statisticDownloadTime(B bean)
    {
        if (bean instanceof FileDownloadObject)
        {
            FileDownloadObject object = (FileDownloadObject)bean;
            long downloadStartTime = object.getDownloadStartTime();
            long currentTime = System.currentTimeMillis();
            object.setDownloadTime(object.getDownloadTime() + (currentTime - downloadStartTime));
            object.setDownloadStartTime(downloadStartTime);

            long dlt = object.getDownloadTime();
            long avgSpeed = object.getAvgSpeed();
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", "[", bean.getFileName(), "]", " avg speed:", avgSpeed, " KB/s");
            FileDownloadLogger.log("CdnDownloadFileTask_OkHttp", "[", bean.getFileName(), "]", " download time:", dlt, " ms");
        }
    }
}
