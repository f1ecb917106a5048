/*
 * Sends the coupon-use request for one album and passes the parsed JSON body, or the HTTP error,
 * to the caller's callback. sendRequest builds a GET request from buildUrl's query, adds the
 * passport auth cookie, and allows one retry. When no callback is given, the result is dropped.
 */
package com.iqiyi.acg.videoview.masklayer;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.IRequest;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 使用抵用券接口.
 */

public class UseTicketRequest implements IRequest {

    /**
     * Result hooks for callers. onSuccess receives the parsed body whatever its business code, so
     * the caller must check the code field itself.
     */
    public interface IUseTickCallBack {
        void onSuccess(JSONObject result);

        void onFailed(Object error);
    }

    public void sendRequest(final String aid, String version, final IUseTickCallBack callBack) {
        // The passport auth cookie travels as the P00001 cookie. JSONObjectParser turns the body
        // into a JSONObject, and maxRetry(1) allows one retry.
        new Request.Builder()
                .url(buildUrl(aid, version))
                .method(Request.Method.GET)
                .addHeader("Cookie", "P00001=" + PlayerPassportUtils.getAuthCookie() + ";")
                .parser(new JSONObjectParser())
                .maxRetry(1)
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (callBack != null) {
                            callBack.onFailed(e);
                        }
                    }
                });
    }

    private String buildUrl(String aid, String version) {
        // The platform value is read from the global player context, so that context must be set
        // before a request is built.
        String bossPlatform = PlatformUtil.getBossPlatform(PlayerGlobalStatus.playerGlobalContext);

        // Query parameters are appended in the order aid, platform, version, with each value added
        // exactly as passed.
        StringBuffer urlSB = new StringBuffer();
        urlSB.append("https://serv.vip.iqiyi.com/services/use_vodcoupon.action");
        urlSB.append("?");
        urlSB.append("aid");
        urlSB.append("=");
        urlSB.append(aid);
        urlSB.append("&");
        urlSB.append("platform");
        urlSB.append("=");
        urlSB.append(bossPlatform);
        urlSB.append("&");
        urlSB.append("version");
        urlSB.append("=");
        urlSB.append(version);

        return urlSB.toString();
    }
}
