/*
 * Downloads a file over HTTP into the bean's downloading path, resuming from whatever bytes are
 * already on disk. downloadFile builds the URL and a GET with a Range header, and dispatchResponse
 * then routes on the status code. A 200 or 206 streams the body through downloadFileInner, while a
 * 416 or a redirect updates the bean and re-enters through the subclass's downloadFileRecursive,
 * with both sharing one retry counter capped at 20. Failures are written onto the bean as error
 * code strings, and every path returns an int result, 1000 when the stream ends normally. Progress
 * reaches the callback once per interval, and a setRunning(false) call from another thread stops
 * the read loop.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.agent.ErrorReporter;
import com.iqiyi.video.download.filedownload.agent.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Base class for bean downloads. Subclasses supply only downloadFileRecursive, and the fields
 * below carry state across the recursive attempts made on one instance.
 */
public abstract class AbstractFileDownload<B extends ITaskBean> implements IFileDownload<B> {

    /**
     * Used for the qyid and NetType headers and for the message sent by deliverException.
     */
    protected Context mContext;
    /**
     * Counts 416 retries and redirects together. Both cases check it against 20 before
     * incrementing, so at most 20 re-entries happen in total.
     */
    protected int mRecursiveTime = 0;
    /**
     * Minimum milliseconds between progress callbacks. It is stored here so that recursive
     * attempts reuse the value passed to downloadFile.
     */
    protected long mInterval;
    protected DownloadProgressCallback<B> mCallback;
    /**
     * Set at the start of downloadFile and passed to formatTime, so logged times are measured from
     * the start of the latest attempt.
     */
    protected long mStartTime = 0;
    /**
     * Volatile because setRunning may be called from another thread than the one running the read
     * loop in downloadFileInner. Setting it to false ends that loop after the read in progress.
     */
    protected volatile boolean mIsRunning = true;
    /**
     * Forces a callback on the first read, whatever the interval. Nothing in this class sets it
     * back to true, so only the first read on an instance gets this treatment.
     */
    protected boolean mFirstCallback = true;

    /**
     * Shared prefix for every log call in this class.
     */
    public static final String TAG = CommonFileDownload.class.getSimpleName();


    /**
     * Content length seen by the latest getInputStream call, read back through getFileSize(). It
     * stays 0 until that method first gets a response.
     */
    private long fileSize;

    public AbstractFileDownload(Context context) {
        mContext = context;
    }

    /**
     * Called by dispatchResponse after a 416 or a redirect, with the stored interval and callback.
     * mRecursiveTime keeps its value across these calls.
     */
    abstract int downloadFileRecursive(B fileDownloadObject,
                           long callbackInterval, DownloadProgressCallback<B> callback);

    @Override
    public int downloadFile(B fileDownloadObject,
                             long callbackInterval, DownloadProgressCallback<B> callback) {
        DebugLog.log(TAG, formatId(fileDownloadObject), " download by " + this.getClass().getSimpleName() + " begin***");
        // The start time, interval and callback are kept in fields so that dispatchResponse and
        // downloadFileInner can reach them, including on recursive entries.
        mStartTime = System.currentTimeMillis();
        mInterval = callbackInterval;
        mCallback = callback;
        URL mUrl = assembleUrl(fileDownloadObject);
        // assembleUrl has already set error code 10006 on the bean in this case.
        if(mUrl == null) {
            return 1001;
        }

        HttpURLConnection connection = null;
        try {
            connection = assembleConnection(fileDownloadObject, mUrl);
            int responseCode = getResponseCode(fileDownloadObject, connection);
            // Connection setup, the request, and body streaming all run inside this try. An
            // exception thrown by any of them goes through dispatchException, apart from the ones
            // downloadFileInner catches itself.
            return dispatchResponse(fileDownloadObject, connection, responseCode);
        } catch (Exception e) {
            return dispatchException(fileDownloadObject, e);
        } finally {
            if (connection != null) {
                // Runs on every exit, including after a recursive attempt has already disconnected
                // this connection.
                connection.disconnect();
            }
        }
    }

    /**
     * Rewrites the bean's URL through FileDownloadAgent.parseUrl and stores the result back on the
     * bean before parsing it. A redirect target saved on the bean goes through this same rewrite
     * on the next attempt.
     */
    protected URL assembleUrl(B fileDownloadObject) {
        URL mUrl;
        try {
            DebugLog.log(TAG, formatId(fileDownloadObject), " orignal url：" + fileDownloadObject.getDownloadUrl());
            String mParsedUrl = FileDownloadAgent.parseUrl(fileDownloadObject.getDownloadUrl());
            fileDownloadObject.setDownloadUrl(mParsedUrl);
            mUrl = new URL(mParsedUrl);
        } catch (MalformedURLException e) {
            fileDownloadObject.setErrorInfo(fileDownloadObject.getDownloadUrl());
            fileDownloadObject.setErrorCode("10006");
            return null;
        }
        return mUrl;
    }

    /**
     * appendCommonParams must run first, because the User-Agent and redirect settings made here
     * overwrite the defaults it sets.
     */
    private HttpURLConnection assembleConnection(B fileDownloadObject, URL mUrl) throws Exception {
        HttpURLConnection connection = createHttpUrlConnection(mUrl);
        appendCommonParams(connection, false);
        File mFile = new File(fileDownloadObject.getDownloadingPath());
        // File.length() is 0 when the file does not exist, so a fresh download sends "bytes=0-".
        // With 1,048,576 bytes already on disk, the header becomes "bytes=1048576-".
        long mCompleteSize = mFile.length();

        String userAgent = getUserAgent(fileDownloadObject);
        // A bean with no user agent of its own, or a bean of another type, falls back to the
        // device default.
        if (TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
        } else {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.addRequestProperty("Range", "bytes=" + mCompleteSize + "-");
        // redirects are handled manually in dispatchResponse
        connection.setInstanceFollowRedirects(false);
        return connection;
    }




    protected int getResponseCode(B fileDownloadObject, HttpURLConnection connection) throws Exception {
        // This call sends the request. Network failures surface here as exceptions, which
        // downloadFile routes to dispatchException.
        int responseCode = connection.getResponseCode();
        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download url:", fileDownloadObject.getId());
        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " filepath:", fileDownloadObject.getDownloadPath());
        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " response code:",responseCode);
        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " http response" + formatTime(mStartTime));
        return responseCode;
    }

    /**
     * The int results are 1000 to 1004. A 416 or a redirect returns whatever the recursive attempt
     * returns.
     */
    protected int dispatchResponse(B fileDownloadObject, HttpURLConnection connection, int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                // A 200 means the server ignored the Range header and is sending the whole file.
                // The partial file is deleted so the appended body does not follow stale bytes.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // a full body replaces any partial file on disk
                    fileDownloadObject.setCompleteSize(0L);
                    FileDownloadAgent.deleteFile(fileDownloadObject.getDownloadingPath());
                }
                // For a 206 this is only the remaining length. downloadFileInner adds the complete
                // size to it to get the full total.
                fileDownloadObject.setFileSize(connection.getContentLength());
                statisticConnectTime(fileDownloadObject);
                return downloadFileInner(fileDownloadObject, connection);
            // The requested range could not be satisfied, so the partial file is dropped and the
            // download restarts from byte 0. Error code 10015 stays on the bean until a later
            // successful stream clears it.
            case 416://416


                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file return code:416");
                fileDownloadObject.setErrorCode("10015");
                fileDownloadObject.setCompleteSize(0L);
                //delete the downloaded part.
                FileDownloadAgent.deleteFile(fileDownloadObject.getDownloadingPath());
                //recursive download again.
                if (mRecursiveTime >= 20) {
                    FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file 416 exceed max times");
                    return 1001;
                }
                mRecursiveTime++;
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " recursive time: = ", mRecursiveTime);
                // Closed before recursing so that only one connection is open at a time during the
                // retry chain.
                connection.disconnect();
                return downloadFileRecursive(fileDownloadObject, mInterval, mCallback);
            // HttpURLConnection.getResponseCode returns -1 when no valid status code can be read
            // from the response.
            case -1:
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file return code:-1");
                fileDownloadObject.setErrorCode("10020");
                return 1003;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file return code:408");
                fileDownloadObject.setErrorCode("10021");
                return 1003;
            // Automatic redirects are turned off in assembleConnection, so 301, 302 and 303 all
            // arrive here. The Range header is rebuilt for the new URL from the file length on
            // disk.
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file return code:302");
                String redirectUrl = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    // The check comes before the increment, so the counter holds at most 20. The
                    // 21st re-entry, counting 416 retries as well, fails here with 10013.
                    if (mRecursiveTime >= 20) {
                        fileDownloadObject.setErrorInfo(redirectUrl);
                        fileDownloadObject.setErrorCode("10013");
                        //redirect exceeded max times
                        statisticRedirectNum(fileDownloadObject, mRecursiveTime);
                        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download file 302 redirect exceed max times");
                        return 1002;
                    }
                    mRecursiveTime++;
                    try {
                        // Resolves a relative Location against the URL of this connection. For
                        // example, "/c" becomes the path /c on the same scheme and host.
                        redirectUrl = new URL(connection.getURL(), redirectUrl).toString();
                    } catch (MalformedURLException e) {
                        // kept as sent; the next attempt reports it as a malformed url
                    }
                    // The new URL must be on the bean before statisticRedirectTimeAndNum runs,
                    // because that method reads the bean's URL. That method also does a DNS lookup
                    // on this thread.
                    fileDownloadObject.setDownloadUrl(redirectUrl);
                    //统计302次数
                    statisticRedirectNum(fileDownloadObject, mRecursiveTime);
                    //新增redirectUrl至统计日志中，并统计redirect链接交互时间
                    statisticRedirectTimeAndNum(fileDownloadObject, mRecursiveTime);
                    //redirect to new url, recursive download again.
                    FileDownloadLogger.logInfo(TAG, formatId(fileDownloadObject), " recursive time:", mRecursiveTime);
                    connection.disconnect();
                    return downloadFileRecursive(fileDownloadObject, mInterval, mCallback);
                }
                // redirect without a Location header
                fileDownloadObject.setErrorInfo("redirect_time:" + mRecursiveTime + "," +fileDownloadObject.getDownloadUrl());
                fileDownloadObject.setErrorCode("10014");
                statisticRedirectNum(fileDownloadObject, mRecursiveTime);
                return 1002;
            default:
                // The status is folded into the code, so a 503 becomes "10016-503".
                fileDownloadObject.setErrorCode("10016-" + responseCode);
                return 1001;
        }
    }

    /**
     * SocketTimeoutException, SocketException and SSLException are all subclasses of IOException,
     * so they must be checked before the IOException branch or they would be reported as 10007.
     */
    protected int dispatchException(B fileDownloadObject, Exception e) {
        if (e instanceof SocketTimeoutException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get response code failed for:", e.getMessage());
            fileDownloadObject.setErrorCode("10010");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get response code failed for:", e.getMessage());
            fileDownloadObject.setErrorCode("10019");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get response code failed for:", e.getMessage());
            fileDownloadObject.setErrorCode("10012");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            fileDownloadObject.setErrorCode("10007");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            fileDownloadObject.setErrorCode("10022");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * Reads the body in 16 KB blocks and appends them to the downloading file. Progress goes
     * through mCallback on the way. The method returns 1000 at end of stream, 1001 when stopped,
     * or the result of dispatchExceptionInner.
     */
    protected int downloadFileInner(final B fileDownloadObject, HttpURLConnection connection) {
        InputStream inputStream = null;
        BufferedInputStream buffer = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (connection.getURL() != null) {
                // Records the final URL on the bean.
                fileDownloadObject.setDownloadUrl(connection.getURL().toString());
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " connection url:" + fileDownloadObject.getDownloadUrl());
            }
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " input stream is null");
                return 1002;
            }
            // Clears any code left over from an earlier attempt, such as the 10015 set before a
            // 416 retry.
            fileDownloadObject.setErrorCode("");
            byte[] buff = new byte[16384];
            long tt = fileDownloadObject.getFileSzie();
            long downloadedLength = fileDownloadObject.getCompleteSize();
            File file = new File(fileDownloadObject.getDownloadingPath());
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " content length:", tt);
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " complete size:", downloadedLength);
            //total length is not response from server or has been changed
            if (tt <= 0) {
                //total length is not response from server, deliver it as an exception
                deliverException(fileDownloadObject);
            } else {
                if (downloadedLength < 0) {
                    downloadedLength = 0;
                }
                // For example, 400,000 bytes already complete plus a 600,000-byte range body gives
                // a total of 1,000,000.
                tt += downloadedLength;
                if (tt > 0 && tt != fileDownloadObject.getFileSzie()) {
                    FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " update total size:", tt);
                    fileDownloadObject.setFileSize(tt);
                }
            }

            buffer = new BufferedInputStream(inputStream);
            // Opened in append mode, so new bytes follow whatever the 206 range skipped over.
            fileOutputStream = new FileOutputStream(file, true);
            int length;
            int index = 0;
            long startTime = System.currentTimeMillis();
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " get input stream " + formatTime(mStartTime));
            // Marks the byte count at the previous callback. The next speed value is computed from
            // the bytes read since then.
            long lastStreamDownloadedSize = downloadedLength;
            long speed = 0;
            long lastTime = startTime;
            while (isRunning()) {
                long thisTime = System.currentTimeMillis();
                // Fills buff from index onward, so a block is written only once all 16,384 bytes
                // are present. downloadedLength counts bytes read, so it can run ahead of the file
                // by up to 16,383 bytes.
                length = buffer.read(buff, index, 16384 - index);
                // End of stream. The partial block is flushed, and then the final size goes to the
                // bean and the callback.
                if (length == -1) {
                    if(index > 0) {
                        //last, write remainder.
                        fileOutputStream.write(buff, 0, index);
                    }
                    if (mCallback != null) {
                        fileDownloadObject.setCompleteSize(downloadedLength);
                        statisticDownloadTime(fileDownloadObject);
                        mCallback.onDataChanged(fileDownloadObject);
                        DebugLog.log(TAG, formatId(fileDownloadObject), " download complete by " + getClass().getSimpleName(), formatTime(mStartTime));
                    }
                    return 1000;
                }
                downloadedLength += length;
                long time = thisTime - lastTime;
                // report progress once per interval, and on the first read
                if (time >= mInterval || mFirstCallback) {
                    if (mFirstCallback) {
                        mFirstCallback = false;
                        FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " first callback to ui " + formatTime(mStartTime));
                    }
                    long currentStreamDownloadedSize = downloadedLength - lastStreamDownloadedSize;
                    if (time != 0) {
                        // The multiplication runs before the division. For example, 32,768 bytes
                        // over 500 ms gives 32,768,000 / 500 = 65,536 bytes per second.
                        speed = currentStreamDownloadedSize * 1000 / time;
                    } else {
                        speed = 0;
                    }
                    fileDownloadObject.setSpeed(speed);
                    fileDownloadObject.setCompleteSize(downloadedLength);
                    if (mCallback != null) {
                        mCallback.onDataChanged(fileDownloadObject);
                    }
                    //the downloaded bytes of last stream by block method.
                    lastStreamDownloadedSize = downloadedLength;
                    lastTime = thisTime;
                }
                // With index at 10,000 and a read of 6,384, index reaches 16,384. The whole buffer
                // is then written and index goes back to 0.
                index += length;
                if(index >= 16384) {
                    fileOutputStream.write(buff, 0, 16384);
                    index = 0;
                }

            }
            // Reached only after isRunning() turns false. The buffered remainder is still written
            // so the file on disk matches downloadedLength.
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " is abort while write stream to file");
            if (index > 0) {
                fileOutputStream.write(buff, 0, index);
            }
            fileDownloadObject.setCompleteSize(downloadedLength);
            fileDownloadObject.setErrorCode("10017");
            statisticDownloadTime(fileDownloadObject);
            return 1001;
        } catch (Exception e) {
            // Uses the real file length, because downloadedLength may include buffered bytes that
            // never reached the file.
            fileDownloadObject.setCompleteSize(new File(fileDownloadObject.getDownloadingPath()).length());
            return dispatchExceptionInner(fileDownloadObject,e);
        }  finally {
            FileUtils.silentlyCloseCloseable(buffer);
            FileUtils.silentlyCloseCloseable(inputStream);
            FileUtils.silentlyCloseCloseable(fileOutputStream);
        }
    }


    @Override
    public void dispatchMessage(String msg) {
        DebugLog.log(TAG, "common file download:", msg);
    }

    protected String formatId(B fileDownloadObject) {
        return FileDownloadAgent.formatFileName(fileDownloadObject.getFileName());
    }

    protected String formatTime(long startTime) {
        return FileDownloadAgent.formatElapsedTime(startTime);
    }

    private HttpURLConnection createHttpUrlConnection(URL url) throws Exception {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Sends a clone marked with error code 7000, so the live bean's error code is left untouched.
     * Beans of other types are skipped.
     */
    protected void deliverException(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            try {
                FileDownloadObject download = (FileDownloadObject) ((FileDownloadObject) fileDownloadObject).clone();
                download.errorCode = "7000";
                FileDownloadAgent.notifyDownloadMessage(mContext, download, 6);
            } catch (CloneNotSupportedException e) {
                FileDownloadLogger.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }

    /**
     * Has the same mapping as dispatchException but no SSLException branch, so an SSL error while
     * reading the body falls to the IOException branch and gives 10007 and 1002.
     */
    protected int dispatchExceptionInner(final B fileDownloadObject, Exception e) {
        if (e instanceof SocketTimeoutException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download failed for:", e.getMessage());
            // time out
            fileDownloadObject.setErrorCode("10010");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download failed for:", e.getMessage());
            fileDownloadObject.setErrorCode("10019");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download failed for:", e.getMessage());
            e.printStackTrace();
            fileDownloadObject.setErrorCode("10007");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download failed for:", e.getMessage());
            e.printStackTrace();
            fileDownloadObject.setErrorCode("10022");
            fileDownloadObject.setErrorInfo(e.getMessage());
            return 1001;
        }
    }


    //append common params to this connection
    private void appendCommonParams(HttpURLConnection connection, boolean auth) throws Exception {
        // Sets the defaults shared by every request. assembleConnection overrides the User-Agent
        // and redirect settings afterwards, while the helper methods leave them as set here.
        connection.setRequestMethod("GET");

        connection.addRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
        // Connect and read timeouts of 30 s. An expired timeout surfaces as a
        // SocketTimeoutException, which gives 10010 and 1003.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        connection.addRequestProperty("qyid", QyContext.getQiyiId(mContext));
        connection.addRequestProperty("NetType", NetworkTypeUtils.getNetworkTypeName(mContext));

        // Lets the platform follow redirects for getByteStream, getFileSize and getInputStream.
        connection.setInstanceFollowRedirects(true);

        // Every caller in this class passes auth as false.
        FileDownloadAgent.appendExtraParams(mContext, connection, auth);
    }


    /**
     * Stores the time from the bean's download start to the first 200 or 206. After a chain of
     * redirects, this span covers every hop.
     */
    protected void statisticConnectTime(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            FileDownloadObject object = (FileDownloadObject) fileDownloadObject;
            long redirectStartTime = object.getDownloadStartTime();
            long redirectEndTime = System.currentTimeMillis();
            object.setRedirectTime(redirectEndTime - redirectStartTime);
        }
    }


    protected void statisticDownloadTime(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            FileDownloadObject object = (FileDownloadObject) fileDownloadObject;
            long downloadStartTime = object.getDownloadStartTime();
            long downloadEndTime = System.currentTimeMillis();
            long lastDownloadTime = object.getDownloadTime();
            // Adds this session's elapsed time to the time already stored. For example, 4,000 ms
            // now plus 6,000 ms before gives 10,000, which is logged below as 10 s.
            object.setDownloadTime(
                    (downloadEndTime - downloadStartTime) + lastDownloadTime);
            object.setDownloadStartTime(downloadStartTime);
            long download_time = object.getDownloadTime();
            long avgSpeed = object.getAvgSpeed();
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " downloadStartTime:", downloadStartTime);
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " downloadEndTime:", downloadEndTime);
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " lastDownloadTime:", lastDownloadTime);
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " avg speed:", avgSpeed, " KB/s");
            // Integer division, so 10,999 ms is logged as 10 s.
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download time:", (download_time / 1000), " s");
            FileDownloadLogger.log(TAG, formatId(fileDownloadObject), " download complete");
        }
    }

    /**
     * 302 redirect statistic
     */
    protected void statisticRedirectNum(B fileDownloadObject, int redirectNum) {
        // Stores the shared counter's current value, which includes any 416 retries made earlier.
        if (fileDownloadObject instanceof FileDownloadObject) {
            ((FileDownloadObject) fileDownloadObject).setRedirectNum(redirectNum);
        }
    }

    /**
     * 记录每一次redirect链接和交互时间
     */
    protected void statisticRedirectTimeAndNum(B fileDownloadObject, int redirectNum) {
        // Appends one entry per redirect, holding the new URL, its resolved IP, the time and the
        // counter value. The list is created on first use.
        try {
            if (fileDownloadObject instanceof FileDownloadObject) {
                String serverIP;

                URI uri = new URI(fileDownloadObject.getDownloadUrl());

                String hostName = uri.getHost();
                // A host that cannot be resolved throws UnknownHostException, an IOException. It
                // is reported below, and no entry is added.
                InetAddress address = InetAddress.getByName(hostName);
                serverIP = address.getHostAddress();
                FollowUpBean followUpBean = new FollowUpBean();
                followUpBean.setUrl(fileDownloadObject.getDownloadUrl());
                followUpBean.setServerIP(serverIP);
                followUpBean.setTimestamp(System.currentTimeMillis());
                followUpBean.setRedirectOrder(redirectNum);
                if (((FileDownloadObject) fileDownloadObject).getFollowUpBeanList() == null) {
                    List<FollowUpBean> list = new ArrayList<FollowUpBean>();
                    list.add(followUpBean);
                    ((FileDownloadObject) fileDownloadObject).setFollowUpBeanList(list);
                } else {
                    ((FileDownloadObject) fileDownloadObject).getFollowUpBeanList().add(followUpBean);
                }
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (URISyntaxException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * read the whole response body of a url
     * @param fileUrl  file's url
     * @return byte array of the response body
     */
    @Override
    public byte[] getByteStream(String fileUrl) {
        // Uses the plain URL parser, which skips the parseUrl rewrite that bean downloads go
        // through.
        URL mUrl = assembleUrl(fileUrl);
        if(mUrl == null) {
            return null;
        }
        HttpURLConnection connection = null;
        byte[] result = null;
        try {
             // No Range header is sent, so the whole body is read into memory by readBytes.
             connection = assembleConnectionWithRange(mUrl,null);
             int responseCode = connection.getResponseCode();
             FileDownloadLogger.log(TAG, "get byte stream,url:",fileUrl,":", responseCode);
             if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                 InputStream isin = connection.getInputStream();
                 result = FileDownloadAgent.readBytes(isin);
             }
        } catch (Exception e) {
             FileDownloadLogger.log(TAG, "get byte stream exception:",e.getMessage());
        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        // Null for a bad URL, a status other than 200 or 206, or any exception.
        return result;
    }

    /**
     * get file size by http
     * @param fileUrl url of file
     * @return size of file
     */
    @Override
    public long getFileSize(String fileUrl) {
        URL mUrl = assembleUrl(fileUrl);
        if(mUrl == null) {
            return -1;
        }
        HttpURLConnection connection = null;
        long result = -1;
        try {
            connection = assembleConnectionWithRange(mUrl,null);
            int responseCode = connection.getResponseCode();
            FileDownloadLogger.log(TAG, "get file size,url:",fileUrl,":", responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                // getContentLength returns -1 when the length is unknown or larger than
                // Integer.MAX_VALUE, so large files report -1 here too.
                result = connection.getContentLength();
            }
        } catch (Exception e) {
            FileDownloadLogger.log(TAG, "get file size,exception:",e.getMessage());
        }finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * get input stream of file
     * @param fileUrl url of this file
     * @param offset position's start of the whole file
     * @param length end position of the range in the whole file
     * @return it's file inputStream
     * @throws IOException
     */
    @Override
    public InputStream getInputStream(String fileUrl, long offset, long length) throws IOException {
        URL mUrl = assembleUrl(fileUrl);
        if(mUrl == null) {
            return null;
        }
        InputStream result = null;
        HttpURLConnection connection = null;
        try {
            // the connection stays open while the caller reads the stream
            connection = assembleConnectionWithRange(mUrl,assembleRange(offset,length));
            int responseCode = connection.getResponseCode();
            // Stored before the status check, so a non-2xx response leaves that response's length
            // in fileSize.
            fileSize = (long) connection.getContentLength();
            FileDownloadLogger.log(TAG, "connection url:",fileUrl,":", responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                result = connection.getInputStream();
            }
        } catch (Exception e) {
            FileDownloadLogger.log(TAG, "get input stream,exception:",e.getMessage());
        }
        // On success the connection stays open, and closing the returned stream is left to the
        // caller.
        if (result == null && connection != null) {
            connection.disconnect();
        }
        return result;
    }


    private HttpURLConnection assembleConnectionWithRange(URL mUrl, String range) throws Exception {
        HttpURLConnection connection = createHttpUrlConnection(mUrl);
        appendCommonParams(connection, false);
        if(!TextUtils.isEmpty(range)) {
            connection.addRequestProperty("Range", range);
        }
        return connection;
    }

    /**
     * The end value is placed directly into the range, making it an end position rather than a
     * count. For example, offset 100 and length 199 give "bytes=100-199". A length of -1 or one
     * not above the offset gives "bytes=100-", which is open-ended.
     */
    private String assembleRange(long offset, long length) {
        StringBuilder sb = new StringBuilder();
        if(offset != -1) {
            sb.append("bytes=");
            sb.append(offset);
            sb.append("-");
            if(length != -1 && length > offset) {
                sb.append(length);
            }
        }

        return sb.toString();
    }

    /**
     * The empty string makes assembleConnection fall back to the device user agent.
     */
    protected String getUserAgent(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            FileDownloadObject object = (FileDownloadObject) fileDownloadObject;
            return object.getUserAgent();
        }
        return "";
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    /**
     * Returns null when the string cannot be parsed. The callers treat that as a failed request.
     */
    private URL assembleUrl(String mUrl) {
        URL mNewUrl;
        try {
            mNewUrl = new URL(mUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        return  mNewUrl;
    }

    /**
     * Returns the length captured by the latest getInputStream call, and 0 if that method has
     * never received a response.
     */
    public Long getFileSize(){
        return (long) fileSize;
    }
}
