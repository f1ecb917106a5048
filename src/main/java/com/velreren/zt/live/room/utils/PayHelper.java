package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.text.TextUtils;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.ContentBuyRequest;
import org.teldetix.video.request.RequestFacade;
import org.velreren.android.corejar.model.BuyInfo;

/** The room's purchase information for a paid video, asked of the player's content-buy service. */
public final class PayHelper {

    private PayHelper() {
    }

    /**
     * Answers the video's BuyInfo, or onFail with the request's code (an empty answer fails with
     * its code too).
     */
    public static void requestBuyInfo(Context context, long tvId, final IPlayerRequestCallBack<BuyInfo> callback) {
        final ContentBuyRequest request = new ContentBuyRequest(null);
        request.setMaxRetriesAndTimeout(3, 10000);
        String id = String.valueOf(tvId);
        RequestFacade.executeRequest(context, request, new IPlayerRequestCallBack<String>() {
            @Override
            public void onSuccess(int code, String content) {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    callback.onFail(code, content);
                    return;
                }
                callback.onSuccess(code, request.parseBuyInfo(content));
            }

            @Override
            public void onFail(int code, Object error) {
                if (callback != null) {
                    callback.onFail(code, error);
                }
            }
        }, id, id);
    }
}
