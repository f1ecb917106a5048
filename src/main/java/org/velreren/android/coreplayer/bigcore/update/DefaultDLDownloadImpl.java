/*
 * Downloads a native library zip on a background job, resuming any partial file, then hands it to
 * a verifier and reports the outcome through a callback. downloadLibFile only wraps its arguments
 * in a DownloadJob and queues it with JobManagerUtils. The job's onRun calls
 * downloadAndVerifyAndUnzip, which checks the item, free storage and the network, then loops over
 * downloadStart and the verifier's unzipAndVerfy until an attempt succeeds or the configured retry
 * count is used up. The job keeps its last failure code in mErrorCode, which the final failure
 * callback reports.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teldetix.video.net.NetworkHelper2;
import org.teldetix.video.playernetwork.httprequest.impl.DownloadBigcoreLibRequest;
import org.teldetix.video.request.RequestFacade;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

/**
 * 默认DL下载实现 基于JobManager
 */
public class DefaultDLDownloadImpl implements IDLDownloader {

    private static final String TAG = "LibsVerManager";

    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int SOCKET_TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 32 * 1024;
    /**
     * Free internal storage needed before a download starts: 25 × 1024 × 1024 = 26,214,400 bytes.
     */
    private static final int AVAILABLE_STORAGE_MIN_SIZE = 25 * 1024 * 1024;

    private static final int RESPONSE_NULL = -8000;
    /**
     * Negative codes are reported through onDownloadFail as strings; -8001 comes from
     * downloadStart when the request yields no stream, and -8002 comes from the network check.
     */
    private static final int RESPONSE_INPUTSTREAM_NULL = -8001;
    private static final int RESPONSE_NOT_AVAILABLE_NETWORK = -8002;

    @Override
    public void downloadLibFile(Context ctx, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi, IDLFileVerifier zipVerifier,
                                DLDownloadManager.IDownloadConfig config, DLDownloadManager.IDLDownloadCallback downloadCallback) {
        // The job object carries every argument; the caller returns at once and learns the result
        // only through the callback.
        DownloadJob job = new DownloadJob(ctx, fileSavePath, libObj, isOnlyWifi, zipVerifier, config, downloadCallback);
        JobManagerUtils.addJob(job);
    }

    /**
     * A job for the job manager that holds one download request and keeps the last error code
     * across retry attempts.
     */
    private static class DownloadJob extends AsyncJob {

        private Context mContext;
        private LibraryItem mLibObj;
        private IDLFileVerifier mZipVerifier;
        private String mFileSavePath;

        /**
         * transient keeps the callback and config out of Java serialization of the job; both are
         * still used directly while it runs.
         */
        private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;
        private transient DLDownloadManager.IDownloadConfig mConfig;

        private boolean mIsOnlyWifi;
        /**
         * Last failure code: it stays 0 unless downloadStart sees a null stream or the network
         * check fails, and it is what the final onDownloadFail reports.
         */
        private int mErrorCode;

        DownloadJob(Context ctx, String fileSavePath, LibraryItem libObj, boolean isOnlyWifi, IDLFileVerifier zipVerifier,
                    DLDownloadManager.IDownloadConfig config,
                    DLDownloadManager.IDLDownloadCallback downloadCallback) {
            super(Object.class);
            priority(501);
            mContext = ctx;
            mLibObj = libObj;
            mFileSavePath = fileSavePath;
            mIsOnlyWifi = isOnlyWifi;
            mZipVerifier = zipVerifier;
            mDownloadCallback = downloadCallback;
            mConfig = config;
        }

        /**
         * Compares free internal storage, as StorageCheckor reports it, against the 25 MB floor.
         */
        private static boolean checkInternalAvailableStorageSize() {
            return StorageCheckor.getAvailableInternalMemorySize() >= AVAILABLE_STORAGE_MIN_SIZE;
        }

        /**
         * Fetches the file into fileSavePath, resuming from whatever is already on disk, and
         * returns true once the stream ends; a null downloadUrl falls back to libObj.downloadUrl.
         * The final length and content are not checked here; the verifier called afterwards does
         * that.
         */
        private boolean downloadStart(Context ctx, String fileSavePath, LibraryItem libObj, String downloadUrl, DLDownloadManager.IDLDownloadCallback callback) {
            long alreadyDownLoadSize = 0; //已经下载的文件大小
            boolean result = false;
            InputStream bis = null;
            FileOutputStream fos = null;
            File sourceFile = new File(fileSavePath);
            boolean isFileExists = sourceFile.exists();
            // An existing file at least libObj.fileSize long is taken as complete and no request
            // is sent; a shorter one sets the resume offset.
            if (isFileExists) {
                alreadyDownLoadSize = sourceFile.length();
                if (alreadyDownLoadSize < libObj.fileSize) {
                } else {
                    result = true;
                    return result;
                }
            }
            String url = StringUtils.isEmpty(downloadUrl) ? libObj.downloadUrl : downloadUrl;
            DownloadBigcoreLibRequest<InputStream> request =
                    new DownloadBigcoreLibRequest<InputStream>();
            request.setRequestUrl(url);
            request.setGenericType(InputStream.class);
            request.addHeader("Connection", "Keep-Alive");
            // Asks the server only for the remaining bytes: with 4,194,304 bytes already on disk
            // the header is "bytes=4194304-", and the bytes received are appended below.
            request.addHeader("Range", "bytes=" + alreadyDownLoadSize + "-");
            request.setConnectionTimeout(CONNECTION_TIMEOUT);
            // Request-level retries use the same config value that also bounds the outer retry
            // loop in downloadAndVerifyAndUnzip.
            request.setMaxRetries(mConfig.getRetryCount());

            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, "[downloadStart] request = " + request);
            bis = RequestFacade.executeRequestSync(ctx, request);
            // A null stream fails this attempt with -8001; the caller then waits and tries again.
            if (bis == null) {
                mErrorCode = RESPONSE_INPUTSTREAM_NULL;
                result = false;
                return result;
            }
            int readByte = 0;
            long sumReadByte = 0;

            byte[] byteBuffer = new byte[BUFFER_SIZE];
            try {
                // Append mode keeps the bytes from earlier attempts, so the Range offset above
                // stays correct.
                fos = new FileOutputStream(sourceFile, true);
                // 保存len的这么多即写即写，防止oom，采用分段串行读写方式，单线程写文件
                int len = 0;
                do {
                    // Each read fills the rest of the buffer, and the buffer is written only when
                    // full or at end of stream. Example: reads of 20,000 and then 12,768 bytes
                    // fill 32,768 bytes, which triggers one write, and len resets to 0.
                    readByte = bis.read(byteBuffer, len, BUFFER_SIZE - len);
                    if (readByte == -1) {
                        // Flushes the partly filled tail of the buffer before stopping.
                        if (len > 0) {
                            fos.write(byteBuffer, 0, len);
                        }

                        break;
                    } else {
                        sumReadByte += readByte;
                        // Progress counts only the bytes read in this call, not the resumed part
                        // already on disk.
                        callback.onDownloadSizeChange(libObj.downloadUrl, sumReadByte);
                        len += readByte;
                        if (len >= BUFFER_SIZE) {
                            fos.write(byteBuffer, 0, BUFFER_SIZE);
                            len = 0;
                        }
                    }
                } while (true);
                // 流读取结束即视为下载完成，不比较文件长度
                result = true;
                return result;
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
                return false;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Creates the parent directories of a file path, or the directory itself when the path is
         * already a directory, so the output stream can open the file.
         */
        private static void ensureFileExist(@NonNull File f) {
            if (f == null) {
                return;
            }
            if (!f.isDirectory()) {
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            } else {
                f.mkdirs();
            }
        }

        /**
         * 下载、然后zip解压verfy
         */
        boolean downloadAndVerifyAndUnzip() {
            // A missing item, URL or save path fails with "-1", which is reported only when the
            // item itself is non-null.
            if (mLibObj == null
                    || StringUtils.isEmpty(mLibObj.downloadUrl)
                    || StringUtils.isEmpty(mFileSavePath)) {
                if (mDownloadCallback != null && mLibObj != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-1");
                }
                return false;
            }
            // A storage shortfall is reported as "-2" before any network work.
            final boolean flagCheckSpace = checkInternalAvailableStorageSize();
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + flagCheckSpace);

            if (!flagCheckSpace) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-2");
                }
                return false;
            }
            //判断网络是否连接，仅允许WIFI时还需连上WIFI才可以下载。
            boolean flagCheckNetwork = NetworkHelper2.getNetworkInfo(mContext) == null
                    || (!NetworkHelper2.isNetworkMetered(QyContext.getAppContext())) && mIsOnlyWifi;
            PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]",
                    "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !flagCheckNetwork + "; isOnlyWifiAllow = " + mIsOnlyWifi);
            // A network failure sets mErrorCode to -8002 and ends the job without retrying.
            if (flagCheckNetwork) {
                mErrorCode = RESPONSE_NOT_AVAILABLE_NETWORK;
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }
                return false;
            }
            final File file = new File(mFileSavePath);
            // The directories must exist before downloadStart opens the file in append mode.
            ensureFileExist(file);
            int retryCount = 0;
            // Runs up to getRetryCount() + 1 attempts: a count of 2 gives attempts 0, 1 and 2.
            while (retryCount <= mConfig.getRetryCount()) {
                boolean downloadResult = downloadStart(mContext, mFileSavePath, mLibObj, null, mDownloadCallback);
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + downloadResult + ", retry_count: " + retryCount);
                if (downloadResult) {
                    boolean unzipFlag = true;
                    // Without a verifier, a completed download counts as success.
                    if (mZipVerifier != null) {
                        unzipFlag = mZipVerifier.unzipAndVerfy(mFileSavePath, mLibObj);
                    }
                    if (unzipFlag) {
                        if (mDownloadCallback != null) {
                            mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                        }
                        return true;
                    } else {
                        // unzip 失败，需要删除zip文件
                        if (file.exists()) {
                            // Deleting the rejected zip makes the next attempt download from
                            // offset 0 instead of treating the bad file as complete; no delay
                            // follows, because downloadResult is true.
                            file.delete();
                        }
                    }
                }
                ++retryCount;
                if (!downloadResult) {
                    // The back-off grows by one second per attempt and is capped at 10 s: after
                    // the first failure retryCount is 1, which gives 6,000 ms, and from the fifth
                    // failure on it is 10,000 ms.
                    long min = 5 * 1000 + retryCount * 1000;
                    try {
                        Thread.sleep(Math.min(min, 10 * 1000)); // no more than 10s.
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Once every attempt is used, the last mErrorCode is reported; it is 0 when the
            // failures came only from I/O errors or from verification.
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
            }
            return false;
        }

        /**
         * These hooks add nothing to AsyncJob; each one only calls the superclass.
         */
        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        public void onPostExecutor(Object result) {
            super.onPostExecutor(result);
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return super.shouldReRunOnThrowable(throwable);
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            // The boolean result is dropped, so outcomes reach the caller only through the
            // callback.
            downloadAndVerifyAndUnzip();
            return null;
        }
    }
}
