/*
 * Builds request URLs for a VIP authorization check and for coupon consumption, sends each from a
 * new thread, and reports the JSON result through a callback. Both URLs carry the login cookie
 * from LoginHelper.getAuthCookie. Both requests are built with automatic parameters disabled, so
 * only the listed query parameters are added. A response counts as success only when its code
 * field equals A00000; any other code, or an HTTP error, is reported as failure.
 */
package com.velreren.zt.live.player.impl.qy.vip;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.zt.live.player.impl.qy.R;
import com.velreren.zt.live.room.LoginHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * @brief $ 鉴权接口 和 自有券用券接口
 */
public class VideoAuthTask
{
    /**
     * Ends in '?', so getAuthRequest appends the first parameter right after it.
     */
    private String VIDEO_AUTH = "https://api.vip.example/services/at.action?";
    private static final String HOST_VIDEO_AUTH = "https://api.vip.example/";
    private static final char AND = '&';
    private static final char EQ  = '=';

    /**
     * The query is cid, aid (the qpId), P00001 (the cookie) and platform, joined with '&'.
     * Platform is empty unless isOverSea. Values are appended as they are, without URL encoding.
     */
    private Request<JSONObject> getAuthRequest(String qpId, boolean isOverSea)
    {
        String p00001 = LoginHelper.getAuthCookie();
        StringBuilder builder = new StringBuilder();
        builder.append(VIDEO_AUTH);
        builder.append("cid").append(EQ).append("YOUR_CID").append(AND);
        builder.append("aid").append(EQ).append(qpId).append(AND);
        builder.append("P00001").append(EQ).append(p00001).append(AND);
        builder.append("platform").append(EQ).append(isOverSea?"YOUR_OVERSEA_PLATFORM_ID":"");
        String finalUrl = builder.toString();
        Request<JSONObject> request = new Request.Builder<JSONObject>().url(finalUrl).disableAutoAddParams().build(JSONObject.class);
        return request;
    }

    private Request<JSONObject> getConsumeTicketRequest(String url, String qpId, String tvId, String bizType)
    {
        String p00001 = LoginHelper.getAuthCookie();
        // The caller's url gets '?' and the parameters appended, so it is expected to have no
        // query string of its own.
        String finalUrl = url + "?P00001=" + p00001 + "&aid=" + qpId + "&tvid=" + tvId + "&platform=YOUR_PLATFORM_ID&version=1.0&bizType=" + bizType;
        Request<JSONObject> request = new Request.Builder<JSONObject>().url(finalUrl).disableAutoAddParams().build(JSONObject.class);
        return request;
    }

    /** 消费自有券
     * */
    public void consumeTicket(Context context, String tvId, final String bizType, final String url, final IConsumeTicketCallback callback)
    {
        // An empty address or biz type returns with no toast, request or callback.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(bizType))
            return;

        // The single tvId fills both the aid and tvid parameters below.
        final String qpId = tvId;
        //提示用户开始购买
        ToastUtils2.showToast(context, R.string.ticket_buy_loading);
        // A fresh thread per call; nothing here tracks or cancels it.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                getConsumeTicketRequest(url, qpId, qpId, bizType).sendRequest(new IHttpCallback<JSONObject>()
                {

                    @Override
                    public void onErrorResponse(HttpException error)
                    {
                        // Errors report a null message, so callbacks must accept a null reason.
                        if (null != callback)
                            callback.onFail(null);
                    }

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Missing fields read as empty strings, so a response without a code is a
                        // failure carrying msg.
                        String code = response.optString("code", "");
                        String msg = response.optString("msg", "");
                        if (TextUtils.equals(code, "A00000"))
                        {
                            if (null != callback)
                                callback.onSuccess();
                        }
                        else
                        {
                            if(null != callback)
                                callback.onFail(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Unlike consumeTicket, no input is checked, and callback is called without a null check, so
     * it must not be null.
     */
    public void requestAuth(final String qpId, final boolean isOverSea, final IAuthCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                getAuthRequest(qpId, isOverSea).sendRequest(new IHttpCallback<JSONObject>()
                {

                    @Override
                    public void onErrorResponse(HttpException error)
                    {
                        // Any HTTP error counts as unauthorized.
                        callback.onUnauthorized();
                    }

                    @Override
                    public void onResponse(JSONObject json)
                    {
                        String code = json.optString("code", "");
                        if (TextUtils.equals(code, "A00000"))
                        {
                            callback.onAuthenticated();
                        }
                        else
                            callback.onUnauthorized();
                    }
                });
            }
        }).start();
    }
}
