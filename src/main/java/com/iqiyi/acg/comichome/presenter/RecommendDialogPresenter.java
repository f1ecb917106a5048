/*
 * Sends user feedback on recommended content from a dialog. The constructor builds a home card API
 * with its own HttpConfig, whose interceptors use a signer that delegates to AcgHttpUtil.decrypt
 * and whose three numeric settings are all 5. feedbackInfo posts the feedback off the main thread,
 * using parameters built by getParams.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RecommendDialogPresenter extends AcgBaseMvpModulePresenter<IAcgView> {
    private HomeCardApi mApiCartoonServer;

    public RecommendDialogPresenter(Context context) {
        super(context);
        String playCore = PlayerConfigHelper.getPlayerCoreId();
        HttpConfig httpConfig = new HttpConfig(
                ApiHelper.buildInterceptors(new ApiHelper.Signer() {
                    @Override
                    public String sign(String contents) {
                        return AcgHttpUtil.decrypt(AppGlobals.appContext, contents);
                    }
                }, true),
                5L, 5L, 5L);

        mApiCartoonServer = AcgApiFactory.createApiWithConfig(HomeCardApi.class, playCore, httpConfig);
    }


    @Override
    public void onInit(IAcgView dialogAcgView) {
        super.onInit(dialogAcgView);
    }

    public void feedbackInfo(String resourceId, String eventType, String tag, String cardNumber) {
        // call.execute() blocks, so it runs on the io scheduler. An IOException is only printed,
        // and no result goes back to the caller.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Call<ComicServerBean> call = mApiCartoonServer.postFeedback(getCommonRequestParam(mContext), getParams(resourceId, eventType, tag, cardNumber));
                try {
                    call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds each argument only when it is non-empty, and the keys differ from the argument names:
     * tag goes under "type" and cardNumber under "tag". "timeStamp" is always added as
     * milliseconds in decimal text. For example, ("r1", null, "", "2") gives resourceId=r1, tag=2
     * and timeStamp.
     */
    public Map<String, String> getParams(String resourceId, String eventType, String tag, String cardNumber) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(resourceId)) {
            map.put("resourceId", resourceId);
        }
        if (!TextUtils.isEmpty(eventType)) {
            map.put("eventType", eventType);
        }
        if (!TextUtils.isEmpty(tag)) {
            map.put("type", tag);
        }
        if (!TextUtils.isEmpty(cardNumber)) {
            map.put("tag", cardNumber);
        }
        map.put("timeStamp", System.currentTimeMillis() + "");
        return map;
    }
}
