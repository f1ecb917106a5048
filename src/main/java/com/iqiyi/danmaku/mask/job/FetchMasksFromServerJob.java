/*
 * Downloads one compressed mask part of a video and hands its inflated bytes to a
 * FetchJobCallBack. onRun builds the request address from the tv id and part number, then sends it
 * through NetworkRequestManager with a 30-second connection timeout. The reply is handled in an
 * anonymous IRequestCallback. A successful InputStream reply is inflated by unZipInputStream, and
 * the bytes go to the callback before isFinished is set; if inflating failed, the callback gets
 * null. A failed request also delivers null. The job id is only stored here and read back by the
 * caller.
 */
package com.iqiyi.danmaku.mask.job;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

public class FetchMasksFromServerJob extends DanmakuThreadJob {
    private static String TAG = "DanmakuMaskManager";
    private final int mPart;
    private final String mTvId;
    private FetchJobCallBack mCallBack;
    /**
     * Suffix shared by getUrl and getFileName, so the requested file name and the name reported by
     * getFileName match.
     */
    private String mTailStr = ".z";
    private long mJobId;
    /**
     * Set from the request callback once a buffer or null has been delivered; it starts false and
     * is never reset.
     */
    private boolean isFinished = false;
    public FetchMasksFromServerJob(@NonNull String tvId, int part, FetchJobCallBack callBack){
        mTvId = tvId;
        mPart = part;
        mCallBack = callBack;
    }

    /**
     * Example: tv id 123456 with part 2 gives directories 34/56 and file 123456_mask_2.z. Tv id
     * 123 is padded to 0000123, which gives directories 01/23.
     */
    private String getUrl(){
        String url;

        // the last four digits of the (zero-padded) tv id form two directory levels
        String mTvIdFmt = mTvId.length()>=4 ? mTvId : "0000"+mTvId;
        url = "https://comments.example/bullet/mask/" +
                mTvIdFmt.substring(mTvIdFmt.length()-4,mTvIdFmt.length()-2) + "/" +
                mTvIdFmt.substring(mTvIdFmt.length()-2,mTvIdFmt.length()) + "/" +
                mTvId + "_mask_" + mPart+ mTailStr;
        return url;
    }

    /**
     * Inflates a zlib stream fully into memory, 1024 bytes per read. Null input returns null, and
     * onFail relies on that to deliver null to the callback.
     */
    private byte[] unZipInputStream(InputStream inputStream) {
        if (inputStream == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        InflaterInputStream zipInputStream = null;
        try {
            zipInputStream = new InflaterInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = zipInputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(zipInputStream);
            IoUtils.closeQuietly(outputStream);
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable. An
        // IOException returns null above, so only a fully inflated stream reaches this point.
        return outputStream.toByteArray();
    }

    protected String getFileName() {
        return mTvId + "_mask_" + mPart+ mTailStr;
    }

    public int getPart() {
        return mPart;
    }

    public String getTvId() {
        return mTvId;
    }

    public long getJobId() {
        return mJobId;
    }

    public void setJobId(long jobId) {
        this.mJobId = jobId;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public Object onRun(Object[] objects) throws Throwable {
        DanmakuLog.debug(TAG, "load mask job start ,part %d,time:%d", mPart,System.currentTimeMillis());
        final String url = getUrl();
        if(url != null && url.length() != 0){
            DanmakuLog.debug(TAG, "url:%s" ,url);

            IRequestCallback callback = new IRequestCallback() {
                @Override
                public void onFail(int code, Object result) {
                    // unZipInputStream(null) returns null, so the callback learns of the failure
                    // through a null buffer.
                    if(mCallBack != null)
                        mCallBack.onBack(unZipInputStream(null));
                    isFinished = true;
                    DanmakuLog.debug(TAG, "load mask job end Fail ,part %d,time:%d", mPart,System.currentTimeMillis());
                }

                @Override
                public void onSuccess(int code, Object result) {

                    DanmakuLog.debug(TAG, "load mask job end Success ,part %d,time:%d", mPart,System.currentTimeMillis());

                    // Any other result type delivers nothing and leaves isFinished false.
                    if(result instanceof InputStream){
                        byte[] buffer = null;
                        try {
                            buffer = unZipInputStream((InputStream) result);
                        } catch (Exception e) {
                            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "unZipInputStream error:%s", e.getMessage());
                        } finally {
                            if (mCallBack != null) {
                                mCallBack.onBack(buffer);
                            }
                            isFinished = true;
                        }
                    }
                }
            };

            HttpRequestWrapper<InputStream> wrapper = new HttpRequestWrapper<>();
            wrapper.setGenericType(InputStream.class);
            wrapper.setRequestUrl(url);
            wrapper.setConnectionTimeout(30000);
            wrapper.disableAutoAddParams();

            NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();
            // The wrapper is enqueued and then sent with the application context. onRun itself
            // returns null, and the outcome reaches the caller only through the callback above.
            networkRequestManager.enqueue(wrapper);
            networkRequestManager.sendRequest(QyContext.getAppContext(), wrapper, callback);

        }
        return null;
    }
}
