/*
 * Turns result parcels from another app into main-thread callbacks. The send methods are called
 * from the binder thread; they unpack the Bundle and post a success or failure message.
 * handleMessage then calls the matching TokenCallback, SignCallback or UserInfoCallback and clears
 * it, so each registered callback fires at most once. Later results of the same kind are ignored
 * until a new callback is set. A null parcel always becomes the failure event of its kind.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.callback.SimpleResultCallback;
import com.iqiyi.passportsdk.interflow.authcallback.SignCallback;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.authcallback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.util.InterflowTokenCodec;

public class InterflowHandler extends Handler {
    /**
     * Event codes pair as failure and success for token (1, 2), sign (3, 4) and user info (5, 6).
     */
    public static final int EVENT_RECEIVED_TOKEN_FAIL = 1;
    public static final int EVENT_RECEIVED_TOKEN_SUCCESS = 2;
    public static final int EVENT_RECEIVED_SIGN_FAIL = 3;
    public static final int EVENT_RECEIVED_SIGN_SUCCESS = 4;
    public static final int EVENT_RECEIVED_IQIYIAUTH_FAIL = 5;
    public static final int EVENT_RECEIVED_IQIYIAUTH_SUCCESS = 6;

    private TokenCallback tokenCallback;
    private SignCallback signCallback;
    private UserInfoCallback userInfoCallback;

    InterflowHandler() {
        // Bound to the main looper, so every callback and posted runnable runs on the UI thread
        // whichever thread sent the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_RECEIVED_IQIYIAUTH_FAIL:
                if (userInfoCallback != null) {
                    userInfoCallback.onFail();
                    // Cleared after delivery so that a duplicate result cannot reach the same
                    // callback twice.
                    userInfoCallback = null;
                }
                break;
            case EVENT_RECEIVED_IQIYIAUTH_SUCCESS:
                if (userInfoCallback != null) {
                    userInfoCallback.onGetUserInfo((Bundle) msg.obj);
                    userInfoCallback = null;
                }
                break;
            case EVENT_RECEIVED_TOKEN_FAIL:
                if (tokenCallback != null) {
                    tokenCallback.onFail();
                    tokenCallback = null;
                }
                break;
            case EVENT_RECEIVED_TOKEN_SUCCESS:
                if (tokenCallback != null) {
                    tokenCallback.onGetToken((String) msg.obj);
                    tokenCallback = null;
                }
                break;
            case EVENT_RECEIVED_SIGN_FAIL:
                if (signCallback != null) {
                    signCallback.onFail((String) msg.obj);
                    signCallback = null;
                }
                break;
            case EVENT_RECEIVED_SIGN_SUCCESS:
                if (signCallback != null) {
                    signCallback.onSuccess();
                    signCallback = null;
                }
                break;
        }
    }

    void sendUserInfoFromParcel(Parcel data) {
        if (data == null) {
            this.sendEmptyMessage(EVENT_RECEIVED_IQIYIAUTH_FAIL);
            return;
        }

        // The Bundle read from the parcel is forwarded as success as it stands; only a null parcel
        // counts as failure here.
        Bundle userInfo = data.readBundle(InterflowObj.class.getClassLoader());
        this.obtainMessage(EVENT_RECEIVED_IQIYIAUTH_SUCCESS, userInfo).sendToTarget();
    }

    void sendTokenFromParcel(Parcel data, long requestKey) {
        if (data == null) {
            this.sendEmptyMessage(EVENT_RECEIVED_TOKEN_FAIL);
            return;
        }

        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        InterflowObj interflowObj = (InterflowObj) bundle.getParcelable("KEY_INTERFLOW_OBJ");
        if (interflowObj != null) {
            // The token is decoded with the caller's requestKey, and whatever decode returns is
            // delivered as success.
            String token = InterflowTokenCodec.decode(interflowObj.interflowToken, requestKey);

            this.obtainMessage(EVENT_RECEIVED_TOKEN_SUCCESS, token).sendToTarget();
        } else {
            this.sendEmptyMessage(EVENT_RECEIVED_TOKEN_FAIL);
        }
    }

    void sendSignResultFromParcel(Parcel data) {
        if (data == null) {
            this.sendEmptyMessage(EVENT_RECEIVED_SIGN_FAIL);
            return;
        }

        Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
        // Success requires code exactly 200; a missing code reads as 0 and fails. For example,
        // code 403 passes the Bundle's msg, possibly null, to onFail.
        int code = bundle.getInt("code");
        if (code == 200) {
            this.sendEmptyMessage(EVENT_RECEIVED_SIGN_SUCCESS);
        } else {
            String msg = bundle.getString("msg");
            this.obtainMessage(EVENT_RECEIVED_SIGN_FAIL, msg).sendToTarget();
        }
    }

    /** The call made to another app came back: the callback hears, on the main thread, that app's agent type and whether it succeeded. */
    @SuppressWarnings("unchecked")
    public void notifyCallResult(final String callAppAgentType, final boolean success, final SimpleResultCallback callback) {
        if (callback != null) {
            // post queues the runnable even when called on the main thread, so the callback runs
            // after the current message.
            post(() -> callback.handleResult(callAppAgentType, success));
        }
    }

    void setTokenCallback(TokenCallback tokenCallback) {
        // Replaces any pending callback; the old one then never hears its result.
        this.tokenCallback = tokenCallback;
    }

    void setSignCallback(SignCallback signCallback) {
        this.signCallback = signCallback;
    }

    void setUserInfoCallback(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

}
