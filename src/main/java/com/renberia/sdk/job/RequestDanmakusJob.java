/*
 * Starts a danmaku download by setting the URL and type on the request and handing it, with the
 * context and callback, to an HttpFileSource, which sends the request and later parses the result.
 * A cancel flag blocks new starts.
 */
package com.renberia.sdk.job;

import com.renberia.sdk.parser.HttpFileSource;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * 弹幕请求任务
 *
 */
public class RequestDanmakusJob {
    private boolean mCanceled; //任务取消后不再发起请求

    /**
     * 请求弹幕
     * @param danmakuContext
     * @param requestUrl
     * @param sctype
     * @param danmakuRequest
     * @param callBack
     */
    public void requestDanmakus(DanmakuContext danmakuContext,
                                final String requestUrl,
                                final int sctype,
                                final IDanmakuRequest danmakuRequest,
                                final ILoaderCallback callBack) {
        // Checked only here, so cancelling does not stop a request that has already started.
        if (mCanceled) return;
        try {
            danmakuRequest.setParams(requestUrl, sctype);
            new HttpFileSource(danmakuContext, danmakuRequest, callBack);
        } catch (Exception e) {
            // An exception from setParams or from starting the download is only printed, so the
            // callback is not invoked in that case.
            e.printStackTrace();
        }
    }

    /**
     * 取消任务，之后的请求直接忽略
     */
    public void cancel() {
        mCanceled = true;
    }
}
