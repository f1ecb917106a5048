/*
 * Builds the GET request that checks an experience code before redemption; PhonePayExpCode sends
 * it in TW mode and reads "code" and "message" from the parsed JSON.
 */
package org.velreren.android.video.pay.expcode.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.net.Request;

public class ExpcodeRequestBuilder extends BaseRequestBuilder {

    /**
     * Private, so the class is used only through its static factory.
     */
    private ExpcodeRequestBuilder() {
    }

    public static Request<JSONObject> getCheckExpCodeRequest(Context context, String expCode) {
        Request.Builder<JSONObject> builder = new Request.Builder<>();
        // The request uses ONLY_NET caching, so each check goes to the network. A code redeemed in
        // the meantime is therefore not answered from a stored response. The three equal timeouts
        // bound each phase at 20 seconds.
        builder.url(PayServerHost.resolve("https://i.vip.iqiyi.com/api/expcard/verify.action"))
                .addParam("expCard", expCode)
                .addParam("platform", VipPlatformCode.getBossPlatform(context))
                .addParam("cid", "afbe8fd3d73448c9")
                .addParam("version", ContextUtil.getClientVersion(context))
                .parser(new JSONObjectParser())
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L)
                .timeOut(20000, 20000, 20000)
                .method(Request.Method.GET);

        String token = UserInfoTools.getUserToken();
        // The user token is added only when it is non-empty, so a logged-out user's check is sent
        // without it.
        if (!TextUtils.isEmpty(token)) {
            builder.addParam("P00001", token);
        }
        return builder.build(JSONObject.class);
    }
}
