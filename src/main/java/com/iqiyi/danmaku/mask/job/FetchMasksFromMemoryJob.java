/*
 * Parses an in-memory mask file into a MaskManager on a worker thread and delivers it to a
 * callback. The callback runs in the finally block, so it is invoked whenever it is set, even
 * after a failure. It then receives the manager as far as loading got, or null if constructing it
 * threw. The finished flag is set only after the callback returns.
 */
package com.iqiyi.danmaku.mask.job;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.mask.maskdata.MaskManager;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;

public class FetchMasksFromMemoryJob extends DanmakuThreadJob {

    private static final String TAG = "DanmakuMaskManager";
    private long mJobId;
    private boolean isFinished = false;
    /**
     * Raw mask file bytes, handed as they are to MaskManager.load.
     */
    private byte[] mBytes;

    private FetchJobCallBack mFetchTaskCallBack;

    public FetchMasksFromMemoryJob(byte[] fileBytes, FetchJobCallBack parseCallBack) {
        super();
        this.mBytes = fileBytes;
        this.mFetchTaskCallBack = parseCallBack;
    }

    public long getJobId() {
        return mJobId;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public Object onRun(Object[] args) throws Throwable {
        DanmakuLog.debug(TAG,"start load mask from sdcard file,job start ,time:%d",System.currentTimeMillis());
        MaskManager maskManager = null;
        try {
            maskManager = new MaskManager();
            maskManager.load(mBytes);
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "paserMask error:%s", e.getMessage());
        } finally {
            if (mFetchTaskCallBack != null) {
                mFetchTaskCallBack.onBack(maskManager);
            }
            isFinished = true;
        }
        DanmakuLog.debug(TAG,"start load mask from sdcard file,job end ,time:%d",System.currentTimeMillis());
        return null;
    }

    public void setJobId(long jobId) {
        mJobId = jobId;
    }

}
