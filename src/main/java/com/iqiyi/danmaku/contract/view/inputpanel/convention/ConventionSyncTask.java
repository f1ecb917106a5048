/*
 * Fetches the user's convention settings from a cloud-control endpoint and caches them.
 * syncConvention builds a request carrying the platform code and passport cookie, attaches a
 * callback and starts it. Errors and failures are only written to the feedback log file. On
 * success the treaty is saved to shared preferences. Four static fields on DanmakuInvokerWrapper
 * are then either filled from the response or reset together to empty values.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.convention;

import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PlayerUtils;

public class ConventionSyncTask {

    public void syncConvention(){
        DanmakuRequestJob.DanmakuRequestBuilder requestBuilder = new DanmakuRequestJob.DanmakuRequestBuilder();
        requestBuilder.setUrl("https://danmaku.example/myna-api/gag/cloudControl");
        requestBuilder.putString("qypid", PlayerUtils.getPlatformCode());
        requestBuilder.putString("uid", PassportUtils.getPassportAuthCookie());

        BaseRequestCallback<PunchlineBean> callback = new BaseRequestCallback<PunchlineBean>() {
            @Override
            protected void onError(String requestId, String error) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][convention]", "initConventionData onError %s, %s", requestId, error);
            }

            @Override
            public void onFail(int status, Object data){
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][convention]", "initConventionData onFaild %d, %s", status, data);
            }

            @Override
            protected void onSuccess(String requestId, PunchlineBean data) {

                DanmakuLog.debug("[danmaku][convention]", "initConventionData onSuccess %s, %s", requestId, data);
                // A null response returns before anything is saved, so previously cached treaty
                // and static values stay as they were.
                if(data == null){
                    return;
                }
                PunchlineBean punchlineBean = (PunchlineBean) data;
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][convention]", "uid=%s, treaty= %s", PassportUtils.getPassportAuthCookie(), punchlineBean.treaty);
                // The treaty is saved before the check below, so it is stored even when the effect
                // fields are incomplete.
                DanmakuSPUtils.saveConventionTreaty(punchlineBean.treaty);

                // 返回空则取消弹道效果 ，缓存数据
                if(punchlineBean.mUserWeight != 0 && !TextUtils.isEmpty(punchlineBean.mLikeEffect) && !TextUtils.isEmpty(punchlineBean.mDissEffect)){
                    // This branch runs only when mUserWeight is non-zero and both effect strings
                    // are non-empty. If any of the three is missing, the else branch clears all
                    // four fields together, so they never mix old and new values. For example, a
                    // weight of 5 with an empty mDissEffect takes the else branch.
                    DanmakuInvokerWrapper.cachedTvId = punchlineBean.mDissEffect;
                    DanmakuInvokerWrapper.cachedAlbumId = punchlineBean.mLikeEffect;
                    DanmakuInvokerWrapper.totalDanmakuNum = punchlineBean.mUserWeight;
                    DanmakuInvokerWrapper.toast  = punchlineBean.mToast;
                }else{
                    // 返回空则取消弹道效果
                    DanmakuInvokerWrapper.cachedTvId = "";
                    DanmakuInvokerWrapper.toast  = "";
                    DanmakuInvokerWrapper.cachedAlbumId = "";
                    DanmakuInvokerWrapper.totalDanmakuNum = 0;
                }
            }
        };

        requestBuilder.setCallback(callback);
        DanmakuRequestJob requestJob = requestBuilder.build();
        requestJob.requestDanmaku();
    }
}
