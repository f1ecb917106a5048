/*
 * Downloads a file over HttpURLConnection into a partial file on disk, resuming from the bytes
 * already there by sending a Range header; it also opens ranged streams and looks up file sizes.
 * downloadFile sends the request and maps the response code to a numeric result plus an error code
 * on the task bean. It handles 416 and 301/302/303 itself by calling itself again, and on 200 or
 * 206 hands the open connection to downloadFileByUrlConnection, which streams the body into the
 * file and reports progress. The volatile isRunning flag, set through setRunning, lets another
 * thread stop the copy loop. Timing and redirect figures are recorded on FileDownloadObject beans.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.agent.FileDownloadLogger;
import com.iqiyi.video.download.filedownload.utils.FileDownloadHelper;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.XTaskBean;

public class UrlConnectionFileDownload<B extends XTaskBean> implements IFileDownloadInterface<B> {

    private static final String TAG = "CdnDownloadFileTask_UrlConnection";

    /**
     * Volatile so that a setRunning(false) call from another thread is seen by the copy loop in
     * downloadFileByUrlConnection on its next pass.
     */
    private volatile boolean isRunning = true;
    private Context mContext;
    /**
     * Set at the start of each downloadFile call, including each recursive call; used only for the
     * elapsed-time figures in the log lines.
     */
    private long startTime = 0;
    /**
     * Kept per instance, so only the first chunk read by this object forces a progress callback
     * without waiting for the interval.
     */
    private boolean isFirstCallback = true;
    /**
     * Shared by the 416 branch and the redirect branch, so the two together draw on one limit of
     * 20 recursive calls for this object.
     */
    private int recursiveTime = 0;

    /**
     * The context supplies the device ids and network type sent as request headers.
     */
    public UrlConnectionFileDownload(Context context) {
        this.mContext = context;
    }

    /**
     * Returns 1000 when the whole body was written and one of 1001 to 1004 otherwise, with the
     * matching error code set on info. The resume offset is the current length of the downloading
     * file, so an empty or missing file gives "bytes=0-" and the whole body is asked for.
     */
    @Override
    public int downloadFile(B info, long callbackIntelnal, DownloadProgressCallback<B> callback) {
        startTime = System.currentTimeMillis();
        URL u;
        try {
            u = new URL(info.getDownloadUrl());
        } catch (MalformedURLException e) {
            info.setErrorCode("10006");
            return 1001;
        }
        File tmpFile = new File(info.getDownloadingPath());
        long completeSize = tmpFile.length();
        int code = -1;
        try {
            // Header values and timeouts must be set before getResponseCode, which is what
            // actually sends the request.
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
            conn.addRequestProperty("Range", "bytes=" + completeSize + "-");
            conn.addRequestProperty("qyid", DeviceUtil.getOriginIds(mContext));
            conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkType(mContext));
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Redirects are followed by hand in the 301/302/303 branch so that each hop is counted
            // and recorded and the Range header is rebuilt for the new URL.
            conn.setInstanceFollowRedirects(false);
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " construct http header(+" + (System.currentTimeMillis() - startTime), ")");
            code = conn.getResponseCode();
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " download url:", u);
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " filepath:", info.getDownloadPath());
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " response code:", code);
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " http response(+" + (System.currentTimeMillis() - startTime), ")");

            // HttpURLConnection reports -1 when the reply is not valid HTTP, so this counts as a
            // failed response rather than a status.
            if (code == -1) {
                FileDownloadLogger.log(TAG, info.getFileName(), " download file return code:-1");
                info.setErrorCode("10020");
                return 1003;
            } else if (code == 200 || code == 206 ) {
                if (code == 200 && completeSize > 0) {
                    // The whole body is sent from the start, so the partial file starts over.
                    FileDownloadHelper.clearDownloadFile(tmpFile);
                    info.setCompleteSize(0);
                }
                // For a 206 this is the length of the remaining part only;
                // downloadFileByUrlConnection adds the bytes already held to get the full size.
                info.setFileSize(conn.getContentLength());
                statisticConnectTime(info);
                // The connection is left open here; downloadFileByUrlConnection reads and closes
                // its streams.
                return downloadFileByUrlConnection(conn, info, callbackIntelnal, callback);
            } else if (code == 408) {
                FileDownloadLogger.log(TAG, info.getFileName(), " download file return code:408");
                conn.disconnect();
                info.setErrorCode("10021");
                return 1003;
            } else if (code == 416) { // 416：清除已下载文件，从头重新下载，超过次数上限则失败
                FileDownloadLogger.log(TAG, info.getFileName(), " download file return code:416");
                conn.disconnect();
                info.setErrorCode("10015");
                info.setCompleteSize(0);
                FileDownloadHelper.clearDownloadFile(tmpFile);
                if (recursiveTime >= 20) {
                    FileDownloadLogger.log(TAG, info.getFileName(), " download file 416 exceed max times");
                    return 1001;
                }
                recursiveTime++;
                FileDownloadLogger.log(TAG, info.getFileName(), " recursive time: = ", recursiveTime);
                // Returns whatever the retried call returns, so the outcome of the last attempt
                // reaches the caller.
                return downloadFile(info, callbackIntelnal, callback);
            } else if (code == 302 || code == 301 || code == 303) {
                FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " download file return code:" + 302);
                String newLocation = conn.getHeaderField("Location");
                conn.disconnect();
                if (!TextUtils.isEmpty(newLocation)) {
                    // Checked only when a Location header exists; once 20 recursive calls are used
                    // up the redirect is recorded and the call returns 1002.
                    if (recursiveTime >= 20) {
                        FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " download file 302 redirect exceed max times");
                        info.setErrorCode("10013");
                        statisticRedirectNum(info, recursiveTime);
                        return 1002;
                    }
                    // Resolving against the current URL lets a relative Location such as "/a/b"
                    // work as well as a full URL.
                    info.setDownloadUrl(new URL(u, newLocation).toString());
                    recursiveTime++;
                    // The redirect count and the per-hop record are taken after the new URL is
                    // stored, so the record names the target of this hop.
                    statisticRedirectNum(info, recursiveTime);
                    statisticRedirectTimeAndNum(info, recursiveTime);
                    FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " recursive time:", recursiveTime);
                    return downloadFile(info, callbackIntelnal, callback);
                } else {
                    // A redirect status with no usable Location header cannot be followed, so it
                    // ends the download.
                    info.setErrorCode("10014");
                    statisticRedirectNum(info, recursiveTime);
                    return 1002;
                }
            } else {
                conn.disconnect();
                // Any other status is kept inside the error code, for example "10016-404".
                info.setErrorCode("10016-" + code);
                return 1001;
            }
        } catch (SocketTimeoutException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " get response code failed for:", e.getMessage());
            info.setErrorCode("10010");
            info.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SocketException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " get response code failed for:", e.getMessage());
            info.setErrorCode("10019");
            info.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SSLException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " get response code failed for:", e.getMessage());
            info.setErrorCode("10012");
            info.setErrorInfo(e.getMessage());
            return 1004;
        } catch (IOException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " get response code failed for:", e.getMessage());
            info.setErrorCode("10007");
            info.setErrorInfo(e.getMessage());
            return 1002;
        } catch (Exception e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " get response code failed for:", e.getMessage());
            info.setErrorCode("10022");
            info.setErrorInfo(e.getMessage());
        }
        return 1001;
    }

    /**
     * Returns an open body stream that the caller must close, or null for a malformed URL or a
     * status other than 200 or 206; other I/O failures are thrown. Unlike downloadFile, redirects
     * are followed automatically.
     */
    @Override
    public InputStream getInputStream(String url, long startOffset, long endOffset) throws Exception {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Connection", "Keep-Alive");
        StringBuilder sb = new StringBuilder();
        // With startOffset 100 and endOffset 199 the header is "bytes=100-199"; with endOffset -1
        // or 50 it is "bytes=100-", and with startOffset -1 the header value is empty.
        if (startOffset != -1) {
            sb.append("bytes=" + startOffset + "-");
            if (endOffset != -1 && endOffset > startOffset) {
                sb.append(endOffset);
            }
        }
        conn.addRequestProperty("Range", sb.toString());
        conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setInstanceFollowRedirects(true);

        // 增加http请求头
        conn.addRequestProperty("qyid", DeviceUtil.getOriginIds(mContext));
        conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkType(mContext));
        FileDownloadHelper.addTrafficParamsToHeader(mContext, conn);

        int code = conn.getResponseCode();
        FileDownloadLogger.log(TAG, "connection url:", url);
        FileDownloadLogger.log(TAG, "response code:", code);
        if (code == 200 || code == 206 ) {
            // The connection stays open while the caller reads; it is disconnected here only when
            // no stream is returned.
            return conn.getInputStream();
        } else {
            conn.disconnect();
            return null;
        }
    }

    @Override
    public long getFileSize(String url) {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setInstanceFollowRedirects(true);
            conn.addRequestProperty("qyid", DeviceUtil.getOriginIds(mContext));
            conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkType(mContext));
            FileDownloadHelper.addTrafficParamsToHeader(mContext, conn);
            int code = conn.getResponseCode();
            FileDownloadLogger.log(TAG, "get file size,url:", url);
            FileDownloadLogger.log(TAG, "get file size,response code:", code);
            if (code == 200 || code == 206) {
                int size = conn.getContentLength();
                return size;
            } else {
                return -1;
            }
        } catch (IOException e) {
            DlException.printStackTrace(e);
        } catch (StackOverflowError e) {
            DlException.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            DlException.printStackTrace(e);
        } finally {
            // Disconnecting in finally closes the connection on every path, including after the
            // size has been read.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return -1;
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Appends the body to the downloading file through a 16 KB buffer, calls back with speed and
     * progress at most once per callbackIntelnal milliseconds, and returns 1000 only when the
     * stream reaches its end.
     */
    private int downloadFileByUrlConnection(HttpURLConnection conn, B info, long callbackIntelnal, DownloadProgressCallback<B> callback) {
        InputStream in = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            // Clears any error code left by an earlier attempt or redirect before the body is
            // read.
            info.setErrorCode("");
            if(conn.getURL() != null){
                // After a redirect handled in downloadFile this is already the final URL; storing
                // it keeps info on the address actually read.
                info.setDownloadUrl(conn.getURL().toString());
                FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " connection URL = " + conn.getURL().toString());
            }
            in = conn.getInputStream();
            if (in == null) {
                FileDownloadLogger.log(TAG, info.getFileName(), " input stream is null");
                info.setErrorCode("10005");
                return 1002;
            }
            byte[] buffer = new byte[16 * 1024];
            long total = info.getFileSzie();
            long lastComplete = info.getCompleteSize();
            File f = new File(info.getDownloadingPath());
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " content length:", total);
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " complete size:", lastComplete);
            if (total <= 0) {
                FileDownloadLogger.e(TAG, info.getFileName(), " error content length:", total);
            } else {
                // As a worked case, with 1,000 bytes already held and a 206 body of 4,000 bytes,
                // the stored file size becomes 5,000.
                if (lastComplete < 0) {
                    lastComplete = 0;
                }
                long newSzie = lastComplete + total;
                if (newSzie > 0 && newSzie != info.getFileSzie()) {
                    FileDownloadLogger.log(TAG, info.getFileName(), " update total size:", newSzie);
                    info.setFileSize(newSzie);
                }
            }
            bis = new BufferedInputStream(in);
            // Opened in append mode so new bytes land after those already in the partial file;
            // after a 200 restart the file was cleared first, so writing starts at zero.
            fos = new FileOutputStream(f, true);
            // Counts every byte read, including bytes still sitting in the buffer and not yet
            // written to the file.
            long buffered = lastComplete;
            int bufferedPos = 0;
            long curTime = 0;
            long lastTime = System.currentTimeMillis();
            boolean finished = false;
            FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " get input stream(+" + (System.currentTimeMillis() - startTime), ")");
            while (isRunning()) {
                curTime = System.currentTimeMillis();
                int len;
                try {
                    // Each read fills only the unused tail of the buffer, so the buffer is written
                    // out only when all 16 KB are filled.
                    len = bis.read(buffer, bufferedPos, buffer.length - bufferedPos);
                } catch (IOException e) {
                    // Bytes already read are written before the error is rethrown, so the file
                    // keeps everything that arrived.
                    if (bufferedPos > 0) {
                        fos.write(buffer, 0, bufferedPos);
                    }
                    throw e;
                }
                if (len == -1) {
                    finished = true;
                    break;
                }
                buffered += len;
                // The first chunk always triggers a callback; after that, a callback needs at
                // least callbackIntelnal ms since the previous one.
                if (curTime - lastTime >= callbackIntelnal || isFirstCallback) {
                    if (isFirstCallback) {
                        isFirstCallback = false;
                        FileDownloadLogger.log(TAG, "[", info.getFileName(), "]", " first callback(+" + (System.currentTimeMillis() - startTime), ")");
                    }
                    long speed = 0;
                    // On the first callback the elapsed time can be 0 ms, and the speed then stays
                    // 0 instead of dividing by zero.
                    if (curTime - lastTime != 0) {
                        // Bytes are scaled to bytes per second before the division. For
                        // example, 50,000 bytes in 400 ms gives 50,000,000 / 400 = 125,000, and 999
                        // bytes in 1,000 ms gives 999.
                        speed = (buffered - lastComplete) * 1000 / (curTime - lastTime);
                    }
                    info.setSpeed(speed);
                    info.setCompleteSize(buffered);
                    if (callback != null) {
                        callback.onDataChanged(info);
                    }
                    // The speed for the next interval is measured from this point, so it covers
                    // only the bytes read since this callback.
                    lastComplete = buffered;
                    lastTime = curTime;
                }
                bufferedPos += len;
                if (bufferedPos >= buffer.length) {
                    fos.write(buffer, 0, buffer.length);
                    bufferedPos = 0;
                }
            }
            // Reached only when setRunning(false) ended the loop before the end of the stream.
            // The buffered tail is written before this returns.
            if (!finished) {
                if (bufferedPos > 0) {
                    fos.write(buffer, 0, bufferedPos);
                }
                FileDownloadLogger.log(TAG, info.getFileName(), " is abort while write stream to file");
                info.setErrorCode("10017");
                statisticDownloadTime(info);
                return 1001;
            }
            // Writes the tail of the last chunk, which is shorter than a full buffer.
            if (bufferedPos > 0) {
                fos.write(buffer, 0, bufferedPos);
            }
            // The final progress report and the download-time record happen only when a callback
            // was given.
            if (callback != null) {
                info.setCompleteSize(buffered);
                callback.onDataChanged(info);
                statisticDownloadTime(info);
            }
            return 1000;
        } catch (SocketTimeoutException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " download failed for:", e.getMessage());
            info.setErrorCode("10010");
            info.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SocketException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " download failed for:", e.getMessage());
            info.setErrorCode("10019");
            info.setErrorInfo(e.getMessage());
            return 1003;
        } catch (IOException e) {
            FileDownloadLogger.log(TAG, info.getFileName(), " download failed for:", e.getMessage());
            info.setErrorCode("10007");
            info.setErrorInfo(e.getMessage());
            return 1002;
        } finally {
            // Closing the buffered stream already closes the stream it wraps; the second close is
            // caught on its own and makes no difference.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Stores the milliseconds since the bean's download start time through setRedirectTime; other
     * bean types are ignored.
     */
    private void statisticConnectTime(B object) {
        if (object instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) object;
            long connectTime = System.currentTimeMillis();
            long startTime = fileDownloadObject.getDownloadStartTime();
            connectTime -= startTime;
            fileDownloadObject.setRedirectTime(connectTime);
            FileDownloadLogger.log(TAG, "[", object.getFileName(), "]", " connect time:", connectTime, " ms");
        }
    }

    /**
     * Records the latest redirect count on the bean, overwriting the earlier value.
     */
    private void statisticRedirectNum(B object, int redirectNum) {
        if (object instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) object;
            fileDownloadObject.setRedirectNum(redirectNum);
            FileDownloadLogger.log(TAG, "[", object.getFileName(), "]", " redirect num:", redirectNum);
        }
    }

    /**
     * Adds the time since the bean's download start time to its accumulated download time, then
     * logs that total and the bean's average speed.
     */
    private void statisticDownloadTime(B object) {
        if (object instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) object;
            long startTime = fileDownloadObject.getDownloadStartTime();
            long currentTime = System.currentTimeMillis();
            long temp = fileDownloadObject.getDownloadTime();
            temp += currentTime - startTime;
            fileDownloadObject.setDownloadTime(temp);
            fileDownloadObject.setDownloadStartTime(startTime);
            temp = fileDownloadObject.getDownloadTime();
            long avgSpeed = fileDownloadObject.getAvgSpeed();
            FileDownloadLogger.log(TAG, "[", object.getFileName(), "]", " avg speed:", avgSpeed, " KB/s");
            FileDownloadLogger.log(TAG, "[", object.getFileName(), "]", " download time:", temp, " ms");
        }
    }

    /**
     * Resolves the redirect target's host to an IP address and appends a record of URL, IP, time
     * and hop number to the bean's list, creating the list on first use. Any failure, such as a
     * failed lookup, is only printed.
     */
    private void statisticRedirectTimeAndNum(B object, int redirectCount) {
        try {
            URI uri = new URI(object.getDownloadUrl());
            String hostIp = InetAddress.getByName(uri.getHost()).getHostAddress();
            FollowUpBean followUpBean = new FollowUpBean();
            followUpBean.setUrl(object.getDownloadUrl());
            followUpBean.setServerIP(hostIp);
            followUpBean.setTimestamp(System.currentTimeMillis());
            followUpBean.setRedirectOrder(redirectCount);
            FileDownloadLogger.log(TAG, "302 redirect info:" + followUpBean.toString());
            if (((FileDownloadObject) object).getFollowUpBeanList() == null) {
                List<FollowUpBean> followUpBeanList = new ArrayList<FollowUpBean>();
                followUpBeanList.add(followUpBean);
                ((FileDownloadObject) object).setFollowUpBeanList(followUpBeanList);
            } else {
                ((FileDownloadObject) object).getFollowUpBeanList().add(followUpBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
