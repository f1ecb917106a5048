/*
 * Background job that polls the playback position every three seconds until the position ten
 * seconds ahead falls in segment mNextPart. It then asks the callback to request that segment's
 * danmaku, unless it has already been requested. cancel may come from another thread. The flag is
 * checked before polling, after each sleep and before requesting.
 */
package com.iqiyi.danmaku.contract.job;

import com.iqiyi.danmaku.contract.DanmakuRequester;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;

import org.teldetix.video.jobmanager.PlayerJob;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class CheckDanmakuRequstTimeJob extends PlayerJob {

    private transient DanmakuRequester.RequestCallback callback;
    private IDanmakuInvoker mInvokePlayer;
    private final int mNextPart;
    /**
     * Volatile so a cancel from another thread is seen by the polling loop, at most one sleep
     * later.
     */
    private volatile boolean mCanceled;
    private int multiple = 0;  //控制 onPartRequested 只回调一次

    public CheckDanmakuRequstTimeJob(DanmakuRequester.RequestCallback callback, IDanmakuInvoker invokePlayer, int part) {
        super(1000);
        this.callback = callback;
        mInvokePlayer = invokePlayer;
        mNextPart = part;
    }

    @Override
    public Object onRun(Object... objects) throws Throwable {
        if (!mCanceled) {
            long position = mInvokePlayer.getCurrentPosition();
            // The loop is left only when the lookahead part matches or the job is canceled. The
            // first check uses the position before any sleep, so a position already in range
            // requests at once.
            while (isWaitingForPart(position)) {
                Thread.sleep(3 * 1000L);
                position = mInvokePlayer.getCurrentPosition();
                if (mCanceled) {
                    DebugLog.i("CheckDanmakuRequstTimeJob", "check danmaku request time had been canceled.");
                    break;
                }
            }
            if (!mCanceled && callback != null) {
                if (!callback.hasRequestedPart(mNextPart)) {
                    String tvId = mInvokePlayer.getTvId();
                    if (DebugLog.isDebug()) {
                        DebugLog.i("CheckDanmakuRequstTimeJob", "begin to request Danmaku Data, part = " + mNextPart + ", tvId = " + tvId);
                    }
                    callback.requestDanmaku(tvId, mNextPart, false); //只请求 mNextPart 对应的弹幕，不重复请求
                    // This is reached only when a request was actually sent, not when the part was
                    // already requested. The counter goes from 0 to 1 on the first pass.
                    if (multiple % 2 == 0) {
                        callback.onPartRequested();
                        multiple++;
                    }
                }
            }
        } else {
            DebugLog.i("CheckDanmakuRequstTimeJob", "check danmaku request time had been canceled.");
        }
        return null;
    }

    @Override
    public void onPostExecutor(Object o) {

    }

    private boolean isWaitingForPart(long position) {
        //按当前位置之后10秒计算所在分段，提前请求下一段
        int part = DanmakuUtils.getPartByPosition(position + 10 * 1000);
        if (DebugLog.isDebug()) {
            DebugLog.i("CheckDanmakuRequstTimeJob", "position = " + StringUtils.stringForTime((int) position) + ", next part = " + part + ", target part = " + mNextPart);
        }
        // Keeps waiting for any lookahead part other than mNextPart, whether it is earlier or
        // later.
        return part != mNextPart;
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }
}
