/*
 * Sends a signed GET request to the gift endpoint for the logged-in user. getFunGift reads the
 * user id and auth cookie from the passport module and builds a request with fixed and device
 * params. encryptRequest then adds the cookie and a digest of path, query and cookie as headers.
 * GiftParser turns the reply bytes into the String handed to the callback. If login data is
 * missing or an exception is thrown, the user sees the error toast and the callback is not called.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.Protect;
import com.velreren.qybasepage.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ApkUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;

public final class CardV3GiftUtils {
    private static final String TAG = "CardV3GiftUtils";

    private static final String CUR_HOST = "https://comic.example";
    private static final String SERVLET_PATH = "/order/1.0/monthly/gift_send";

    private CardV3GiftUtils() {
    }

    /**
     * Without both a cookie and a user id the method stops before building anything. Any exception
     * thrown up to sending is logged and ends with the same toast.
     */
    public static void getFunGift(Context context, IHttpCallback<String> callback) {
        try {
            UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
            String sAuthCooky
                    = (mUserInfo != null && mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().cookie_qencry != null)
                    ? mUserInfo.getLoginResponse().cookie_qencry
                    : "";
            String userid = (mUserInfo != null && mUserInfo.getLoginResponse() != null) ? mUserInfo.getLoginResponse().getUserId() : "";
            if (TextUtils.isEmpty(sAuthCooky) || TextUtils.isEmpty(userid)) {
                ToastUtils.defaultToast(context, R.string.fun_vip_get_gift_error);
                return;
            }
            // timeStamp is the current time in milliseconds, written as decimal text. Every param
            // listed here goes into the query and into the signed text built from getParams.
            Request.Builder<String> funBuilder = new Request.Builder<String>()
                    .addParam("giftId", "1")
                    .addParam("agentVersion", ApkUtil.getVersionName(context))
                    .addParam("srcPlatform", "23")
                    .addParam("appVer", "1.0.0")
                    .addParam("qiyiId", QyContext.getQiyiId())
                    .addParam("timeStamp", System.currentTimeMillis() + "")
                    .addParam("userId", userid)
                    .method(Request.Method.GET)
                    .disableAutoAddParams()
                    .parser(new GiftParser())
                    .url(CUR_HOST + SERVLET_PATH);
            Request request = funBuilder.build(String.class);
            // Signing has to come after build, because it reads the built request's params. It has
            // to come before sendRequest, so that the headers go out with the request.
            encryptRequest(SERVLET_PATH, sAuthCooky, request);
            request.sendRequest(callback);
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            ToastUtils.defaultToast(context, R.string.fun_vip_get_gift_error);
        }
    }

    /**
     * The signed text is the path, then the query string directly with no '?', then the cookie.
     * For example, path /p with params a=1 and b=2 and cookie c gives "/pa=1&b=2c", with the
     * params in the map's iteration order. A leading slash is added if it is missing.
     */
    private static void encryptRequest(String path, String authCookie, Request request) {
        String content = path + getQueryStr(request.getParams());
        if (!content.startsWith("/")) {
            content = "/" + content;
        }
        content += authCookie;
        request.addHeader("authCookie", authCookie);
        request.addHeader("md5", getMD5Key(content));
    }

    /**
     * Each name and non-empty value is URL-encoded as UTF-8, and the pairs are joined with '&' in
     * the map's key order; null or empty values are skipped. The trailing '&' is then removed. If
     * no pair was added, that removal throws, and the exception is caught and logged. In that case
     * null is returned, as it is for a null map.
     */
    private static String getQueryStr(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = params.keySet();
            for (String name : keys) {
                String val = params.get(name);
                if(!TextUtils.isEmpty(params.get(name))) {
                    sb.append(URLEncoder.encode(name, "UTF-8")).append("=").append(
                        URLEncoder.encode(val, "UTF-8")).append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
        return null;
    }

    private static String getMD5Key(String content) {

        // With empty content or no app context, the content itself is returned unchanged as the
        // md5 header instead of a digest.
        Context context = QyContext.sAppContext;
        if (!TextUtils.isEmpty(content) && context != null) {
            return Protect.getQdsc(context, content);
        }
        return content;
    }

    /**
     * The raw reply bytes are decoded with the given charset, so the callback receives the body as
     * text.
     */
    static class GiftParser extends BaseResponseConvert<String> {

        @Override public String convert(byte[] data, String charset) throws IOException {
            return ConvertTool.convertToString(data, charset);
        }
    }
}
