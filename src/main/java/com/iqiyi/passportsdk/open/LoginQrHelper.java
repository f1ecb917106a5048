/*
 * Polls the server for the state of a QR-code login and, once it answers with a token, logs in
 * with that token as a cookie. pollLoginState stores a handler and the QR token in static fields,
 * and schedulePoll posts pollLoginStatus on that handler after the delay. A failure code that does
 * not end the login posts the next query, so the loop keeps going until a terminal code, a network
 * error, success or a stop. stopPolling empties the handler queue and the token, and can also wipe
 * the cached area code, nickname and avatar.
 */
package com.iqiyi.passportsdk.open;

import android.os.Handler;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.register.INetReqCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;

public class LoginQrHelper {
    /**
     * Handler that runs the queued polls; it is null when no loop runs, which turns schedulePoll
     * into a no-op.
     */
    private static Handler pollHandler;
    /**
     * The token of the running poll loop, compared by identity: a late answer of an earlier loop
     * is dropped, even for an equal token.
     */
    private static String pollToken;

    private static void stopPolling(boolean clearData) {
        // removeCallbacksAndMessages(null) drops every pending runnable on this handler, not only
        // polls; clearing pollToken makes the failure and network-error answers of a query still
        // in flight return early.
        Handler handler = pollHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        pollToken = null;
        clearLoginData(clearData);
    }

    private static void schedulePoll(final String qrToken, final long pollingDuration, final INetReqCallback<String> callback) {
        // Posting only while a handler is set means a failure answer that arrives after
        // stopPolling cannot restart the loop.
        if (pollHandler != null) {
            pollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollLoginStatus(qrToken, pollingDuration, callback);
                }
            }, pollingDuration);
        }
    }

    /** Stops polling; clearData also wipes the area code, nickname and avatar (as cancelQrLogin does). */
    public static void resetPolling(boolean clearData) {
        stopPolling(clearData);
    }

    /**
     * Starts polling the state of qrToken on handler, one query every two seconds, until an answer
     * ends it (see pollLoginStatus) or resetPolling/cancelQrLogin stops it. Stopping clears the
     * handler's other callbacks too.
     */
    public static void pollLoginState(Handler handler, String qrToken, INetReqCallback<String> callback) {
        pollHandler = handler;
        pollToken = qrToken;
        // The first query also waits the full 2000 ms, so nothing is sent at the moment polling
        // starts.
        schedulePoll(qrToken, 2000, callback);
    }

    /**
     * Adapts a LoginCallback to INetReqCallback: success reports the token that was used, and a
     * network error is passed on with a null Throwable.
     */
    private static void loginWithToken(final String token, final INetReqCallback<String> callback) {
        PBLoginMgr.getInstance().loginWithCookie(token, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                INetReqCallback iNetReqCallback = callback;
                if (iNetReqCallback != null) {
                    iNetReqCallback.onFailed(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                INetReqCallback iNetReqCallback = callback;
                if (iNetReqCallback != null) {
                    iNetReqCallback.onNetworkError(null);
                }
            }

            @Override
            public void onSuccess() {
                INetReqCallback iNetReqCallback = callback;
                if (iNetReqCallback != null) {
                    iNetReqCallback.onSuccess(token);
                }
            }
        });
    }

    private static void clearLoginData(boolean clearData) {
        if (!clearData) {
            return;
        }
        // Runs only when clearData is true; the three fields are overwritten with empty strings.
        LoginManager2.getInstance().setAreaCode("");
        LoginManager2.getInstance().setNickname("");
        LoginManager2.getInstance().setAvatarUrl("");
    }

    public static void cancelQrLogin() {
        // Same as resetPolling(true): stops the loop and wipes the cached login data.
        stopPolling(true);
    }

    private static void pollLoginStatus(final String qrToken, final long pollingDuration, final INetReqCallback<String> callback) {
        PassportApi.queryQrLoginState(qrToken, new INetReqCallback<String>() {
            @Override
            public void onFailed(String code, String msg) {
                if (qrToken != pollToken) {
                    return;
                }
                // P01006 is reported but is not in the terminal list below, so the code then falls
                // through to schedulePoll; the caller can hear it again on every following poll
                // while the loop continues.
                if ("P01006".equals(code)) {
                    INetReqCallback netReqCallback = callback;
                    if (netReqCallback != null) {
                        netReqCallback.onFailed(code, msg);
                    }
                }
                // These four codes end the loop: cancelQrLogin clears the token and data before
                // the caller is told. Any other code only reschedules, silently.
                if ("P00100".equals(code) ||
                        "A00102".equals(code) ||
                        "P01005".equals(code) ||
                        "P01007".equals(code)) {
                    LoginQrHelper.cancelQrLogin();
                    INetReqCallback netReqCallback = callback;
                    if (netReqCallback != null) {
                        netReqCallback.onFailed(code, msg);
                        return;
                    }
                    return;
                }
                LoginQrHelper.schedulePoll(qrToken, pollingDuration, callback);
            }

            @Override
            public void onNetworkError(Throwable error) {
                if (qrToken != pollToken) {
                    return;
                }
                // A network error ends polling and clears the data instead of retrying.
                LoginQrHelper.cancelQrLogin();
                INetReqCallback iNetReqCallback = callback;
                if (iNetReqCallback != null) {
                    iNetReqCallback.onNetworkError(error);
                }
            }

            @Override
            public void onSuccess(String token) {
                // Stops without clearing the area code, nickname or avatar, then hands the
                // returned token to loginWithToken. Unlike the two failure paths, this answer is
                // acted on whatever pollToken holds.
                LoginQrHelper.resetPolling(false);
                LoginQrHelper.loginWithToken(token, callback);
            }
        });
    }
}
