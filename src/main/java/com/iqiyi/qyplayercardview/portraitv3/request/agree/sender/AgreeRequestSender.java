package com.iqiyi.qyplayercardview.portraitv3.request.agree.sender;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.request.agree.bean.AgreeRequest;
import com.iqiyi.qyplayercardview.request.agree.bean.AgreeResponse;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.card.v3.paopao.FeedLikesUtils;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Sends a player card's like or its undo to the like service (the feed cards' like requests, the
 * video's tv id as the liked entity). A code of A00000 or B02001 (already done) is a success.
 */
public class AgreeRequestSender {

    public void send(Context context, AgreeRequest request, final IPlayerRequestCallBack callBack) {
        IHttpCallback<ResponseBean> httpCallback = new IHttpCallback<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean response) {
                if (callBack == null) {
                    return;
                }
                String code = response != null ? response.code : null;
                if (!TextUtils.isEmpty(code) && ("A00000".equalsIgnoreCase(code) || "B02001".equalsIgnoreCase(code))) {
                    callBack.onSuccess(200, new AgreeResponse(code, response.msg));
                } else {
                    callBack.onFail(200, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                if (callBack != null) {
                    callBack.onFail(-1, error);
                }
            }
        };
        if (request.isAgree()) {
            FeedLikesUtils.doFeedLiskes(context, "", "", "", request.getBusinessType(), request.getTvId(), httpCallback);
        } else {
            FeedLikesUtils.doFeedDisLiskes(context, "", "", "", request.getBusinessType(), request.getTvId(), httpCallback);
        }
    }
}
