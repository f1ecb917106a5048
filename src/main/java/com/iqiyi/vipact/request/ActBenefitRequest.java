/*
 * Turns an authorization result into opening an activity web page. On success it fetches a token
 * and, unless mode is 2, an activity URL, each on its own background thread. Both fetch callbacks
 * write shared fields and then post dispatchResult to a main-looper handler. dispatchResult reads
 * those fields to choose between the target page with the token appended and the fallback page.
 * openH5 then tells Callback2 whether the outcome counted as success, and an authorization failure
 * opens the fallback page directly.
 */
package com.iqiyi.vipact.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.WebUtil;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.android.video.basepay.parser.JSONObjectParser;

public class ActBenefitRequest {
    private Context context;
    private String baseUrl;
    private String tokenUrl;
    private String actUrl;
    /**
     * token and resultUrl share one encoding that dispatchResult reads: empty means no answer yet,
     * the literal "fail" means the fetch failed, and any other text is the fetched value.
     */
    private String token;
    private String resultUrl;
    private String fallbackUrl;
    private Callback2 listener;
    private int timeout;
    /**
     * Only 1 and 2 lead anywhere in dispatchResult: 2 fetches just the token and appends it to
     * baseUrl, while 1 also fetches resultUrl and appends the token to that.
     */
    private int mode; // mode 1是动态 mode 2是固定

    /**
     * Bound to the main looper, so the posted branches, and with them openH5 and the listener
     * calls, run on the main thread whichever network thread answered.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void requestActUrl() {
        // Copied into a final local so the worker thread uses the endpoint as it was when the
        // fetch started.
        final String url = actUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .addParam("P00001", AccountState.getUserToken());
                builder.parser(new JSONObjectParser());

                builder.readTimeOut(timeout);
                builder.connectTimeOut(timeout);
                builder.writeTimeOut(timeout);

                Request<JSONObject> request = builder.build(JSONObject.class);
                request.sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        // Storing "fail" instead of leaving resultUrl empty lets mode 1 dispatch
                        // see that this side has answered.
                        resultUrl = "fail";
                        dispatchResult("get接口失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String msg = "";
                        String actUrl = "";
                        if (response != null) {
                            String code = response.optString("code");
                            msg = response.optString("msg");
                            Log2.logInfo("ActBenefitRequest", "acturl code=", code);
                            if ("A00000".equals(code)) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    actUrl = data.optString("actUrl");
                                }
                            }
                        }
                        // A null response, a code other than A00000, missing data or an empty
                        // actUrl all end as "fail", and msg is still passed on for the log.
                        if (!TextUtils.isEmpty(actUrl)) {
                            resultUrl = actUrl;
                        } else {
                            resultUrl = "fail";
                        }
                        dispatchResult(msg);
                    }
                });
            }
        }).start();
    }

    private void requestToken() {
        final String url = tokenUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder()
                        .url(url)
                        .addParam("P00001", AccountState.getUserToken());
                builder.parser(new JSONObjectParser());

                builder.readTimeOut(timeout);
                builder.connectTimeOut(timeout);
                builder.writeTimeOut(timeout);

                Request<JSONObject> request = builder.build(JSONObject.class);
                request.sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        token = "fail";
                        dispatchResult("token接口失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String msg = "";
                        if (response != null) {
                            String code = response.optString("code");
                            msg = response.optString("msg");
                            Log2.logInfo("ActBenefitRequest", "token code=", code);
                            if ("A00000".equals(code)) {
                                // Only code A00000 replaces token; for other codes an empty token
                                // becomes "fail" below, while a non-empty one is kept.
                                token = response.optString("data");
                            }
                        }
                        if (TextUtils.isEmpty(token)) {
                            token = "fail";
                        }
                        dispatchResult(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the thread that delivers AuthCallback. Posting moves the fetches (only the token in
     * mode 2) and the fallback onto handler's thread. On failure the fallback page opens with isSuccess false.
     */
    final void onAuthResult(final boolean success, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    requestToken();
                    // Mode 2 needs no activity URL because dispatchResult builds the page from
                    // baseUrl.
                    if (mode != 2) {
                        requestActUrl();
                    }
                } else {
                    openH5(fallbackUrl, success, msg);
                }
            }
        });
    }

    private void dispatchResult(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // In mode 2 the token answer alone decides: any value other than empty or "fail"
                // opens baseUrl with the token, otherwise the fallback opens with isSuccess false.
                if (mode ==2){
                    if (!TextUtils.isEmpty(token) && !TextUtils.equals(token,"fail")){
                        // The separator depends on a "?" after the first character: "/act" gives
                        // "/act?token=T" and "/act?x=1" gives "/act?x=1&token=T", while a "?" at
                        // index 0 counts as absent.
                        String url = (baseUrl.indexOf("?") > 0) ? baseUrl + "&token=" + token : baseUrl + "?token=" + token;
                        openH5(url, true, msg);
                    } else {
                        openH5(fallbackUrl, false, msg);
                    }
                } else if (mode == 1) {
                    // Each fetch posts here, and an answer that arrives while the other field is
                    // still empty is not acted on; once both are set, both must differ from "fail"
                    // for the success page, else the fallback opens.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(resultUrl)) {
                        if (!TextUtils.equals(token,"fail") && !TextUtils.equals(resultUrl,"fail")) {
                            // 全都请求成功
                            String url = (resultUrl.indexOf("?") > 0) ? resultUrl + "&token=" + token : resultUrl + "?token=" + token;
                            openH5(url, true, msg);
                        } else{
                            openH5(fallbackUrl, false, msg);
                        }
                    }
                }
            }
        });
    }

    private void openH5(String url, boolean isSuccess, String msg) {
        // 日志中隐藏 token
        Log2.logInfo("ActBenefitRequest", "toH5 url=", String.valueOf(url).replaceAll("token=[^&]*", "token=***"), ", msg=", String.valueOf(msg));
        // A non-empty URL is opened and isSuccess picks onFinish or onFail; an empty URL, such as
        // an unset fallbackUrl, shows a generic error toast and reports onFail.
        if (!TextUtils.isEmpty(url)) {
            WebUtil.openUrl(context, url);
            if (listener != null) {
                if (isSuccess) {
                    listener.onFinish();
                } else {
                    listener.onFail();
                }
            }
        } else {
            if (TextUtils.isEmpty(msg)) {

            }
            ToastUtil.showToastText(context, "出错了");
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * Outcome listener; when one is set, openH5 calls exactly one of these per call.
     */
    public interface Callback2 {
        void onFinish();
        void onFail();
    }

}
