/*
 * Adapts the carrier helpers for operator codes 1, 2 and 3 to the callbacks used by
 * MobileLoginHelper, running each request through JobUtils.postRunnable. For prefetch, the
 * helper's JSON success result is forwarded to the callback on the UI thread; only success results
 * are forwarded by these wrappers. For login tokens, operator 1 asks the CMCC helper to authorize
 * and extracts the token in CmccCallback. Operators 2 and 3 return the stored access code, or
 * prefetch again when it has expired. On every token path shown here the answer arrives through
 * onSuccess, and a null token stands for failure.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.JobUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

class PsdkMobileLogin {
    /**
     * An operator code outside 1 to 3 fails at once on the worker thread, not through the
     * UI-thread notifiers.
     */
    private void dispatchPrefetch(final Context context, final int simOperator, final Callback<JSONObject> callback) {
        switch (simOperator) {
            case 1:
                fetchMobileNumber(context, callback);
                break;
            case 2:
                fetchUnicomNumber(context, callback);
                break;
            case 3:
                fetchTelecomNumber(context, callback);
                break;
            default:
                if (callback != null) {
                    callback.onFail(null);
                }
                break;
        }
    }

    /**
     * authCode is ignored for operator 1, whose token comes from a fresh authorization call.
     */
    private void fetchTokenByType(final Context context, final int simOperator, final String authCode, final Callback<String> callback) {
        switch (simOperator) {
            case 1:
                fetchCmccToken(context, new CmccCallback(callback));
                break;
            case 2:
                fetchUnicomToken(context, authCode, callback);
                break;
            case 3:
                fetchCuccToken(context, authCode, callback);
                break;
            default:
                // For any other operator the callback gets a null token, which callers treat as
                // failure.
                PassportLog.logPassport("PsdkMobileLogin--->", "none of useful simType");
                notifyToken(null, callback);
                break;
        }
    }

    private void fetchUnicomNumber(final Context context, final Callback<JSONObject> callback) {
        UnicomLoginHelper.fetchMobileNumber(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The raw carrier JSON is logged before it is passed on, including null results,
                // which String.valueOf prints as "null".
                PassportLog.logPassport("PsdkMobileLogin--->", String.valueOf(data));
                notifyJson(data, callback);
            }
        });
    }


    /**
     * The CMCC token result is reported with timeType 3. reportPrefetchResult sends only the
     * pingback for it and skips login statistics, which need timeType 1.
     */
    static void reportCmccResult(JSONObject data) {
        reportMobileResult(data);
    }


    private static void reportMobileResult(JSONObject data) {
        MobileLoginHelper.reportPrefetchResult(data, 1,
                3, false, "", false);
    }


    private void fetchTelecomNumber(final Context context, final Callback<JSONObject> callback) {
        TelecomLoginHelper.fetchPreAuthCode(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                PassportLog.logPassport("PsdkMobileLogin--->", String.valueOf(data));
                notifyJson(data, callback);
            }
        });
    }

    private void fetchUnicomToken(final Context context, final String authCode, final Callback<String> callback) {
        fetchTokenByOperator(context, 2, authCode, callback);
    }

    void dispatchPrefetchAsync(final Context context, final int simOperator, final Callback<JSONObject> callback) {
        /**
         * 跑到线程
         */
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                dispatchPrefetch(context, simOperator, callback);
            }
        });
    }

    /**
     * isAccessCodeExpired also clears the prefetch when the code has expired, so the re-prefetch
     * below starts from a clean state.
     */
    private void fetchTokenByOperator(Context context, final int simOperator, String authCode,
                                      final Callback<String> callback) {
        boolean isAccessCodeExpired = MobileLoginHelper.isAccessCodeExpired();
        if (!isAccessCodeExpired) {
            // Code still valid: the success is reported and the caller gets the authCode captured
            // when fetchLoginToken read the session.
            MobileLoginHelper.reportLoginStat(simOperator, 3, 0,
                    "0");
            notifyToken(authCode, callback);
        } else {
            MobileLoginHelper.reportLoginStat(simOperator, 3,
                    1, "");
            // Success answers with the access code the prefetch stored, failure with null (the
            // stored code has expired). On this path the caller only ever gets onSuccess.
            MobileLoginHelper.prefetchPhoneNumber(context, new Callback<String>() {
                @Override
                public void onFail(Object data) {
                    notifyToken(null, callback);
                }

                @Override
                public void onSuccess(String data) {
                    // Reads loginPassword after the prefetch. handlePhonePrePhoneMsg stored the
                    // new access code for operators 2 and 3 before reporting success, so the fresh
                    // code is returned.
                    returnCachedToken(callback);
                }
            }, true);
        }
    }

    void fetchTokenAsync(final Context context, final int simOperator, final String authCode, final Callback<String> callback) {
        /**
         * 跑到线程
         */
        JobUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                fetchTokenByType(context, simOperator, authCode, callback);
            }
        });
    }

    /**
     * Both branches answer through onSuccess. A failure passes null on to CmccCallback, and a
     * result is passed on as its JSON text.
     */
    private void fetchCmccToken(final Context context, final Callback<String> callback) {
        CmccLoginHelper.authorizeLogin(context, new Callback<JSONObject>() {
            @Override
            public void onFail(Object data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    // A null result becomes the string "null", which fails to parse as a
                    // JSONObject in CmccCallback and so ends in its onFail path.
                    callback.onSuccess(String.valueOf(data));
                }
            }
        });
    }

    private void returnCachedToken(final Callback<String> callback) {
        notifyToken(LoginSession.getInstance().getLoginPassword(), callback);
    }

    /**
     * Tokens, including null, are always delivered as onSuccess on the UI thread, so the callback
     * must test for null.
     */
    private void notifyToken(final String token, final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    private void fetchCuccToken(Context context, final String authCode, final Callback<String> callback) {
        fetchTokenByOperator(context, 3, authCode, callback);
    }

    private void fetchMobileNumber(final Context context, final Callback<JSONObject> callback) {
        CmccLoginHelper.prefetchMobile(context, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                PassportLog.logPassport("PsdkMobileLogin--->", String.valueOf(data));
                notifyJson(data, callback);
            }
        });
    }

    /**
     * Only success payloads go through here. They are posted to the UI thread, where
     * CommonPrefetchMobileCallback cancels the timeout runnable on the same main thread.
     */
    private void notifyJson(final JSONObject data, final Callback<JSONObject> callback) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Turns the CMCC authorization JSON text into a token. It reports and traces the result and
     * passes any parse failure on as a null token.
     */
    static class CmccCallback extends Callback<String> {
        Callback<String> callback;
        final String reqUrl = "cmcc_token";

        CmccCallback(Callback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onFail(Object data) {
            // Failures are reported with a null message, which reportPrefetchResult counts as
            // error 1, and traced as NET001.
            reportCmccResult(null);
            RequestTracer.getInstance().recordRequest("NET001","empty_msg",reqUrl);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }

        @Override
        public void onSuccess(String data) {
            Logger.log("PsdkMobileLogin--->", data);
            if (!StringUtils2.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    reportCmccResult(json);
                    // A missing token field yields whatever JsonUtil2 returns for an absent key,
                    // and that value is passed on to the caller.
                    String token = JsonUtil2.getStringValue(json, "token");
                    String code = JsonUtil2.getStringValue(json, "resultCode");
                    String authTypeDes = JsonUtil2.getStringValue(json,"authTypeDes");
                    RequestTracer.getInstance().recordRequest(code,authTypeDes,reqUrl);
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                    return;
                } catch (JSONException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
            // Reached for empty text and for text that is not valid JSON. Both cases are reported
            // and answered like a failure.
            onFail(null);
        }
    }

}
