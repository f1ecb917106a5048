/*
 * Serves cross-app interflow requests that arrive as Binder parcels. Some methods answer at once
 * by writing a Bundle or an int into the reply parcel. Others register the caller's binder in one
 * of two RemoteCallbackLists and post a Message to this main-looper Handler. handleMessage then
 * does the slower work (fetching a token, checking a game signature, relaying auth info) and
 * broadcasts the result to every caller in the matching list with transaction code 20, 24 or 26.
 * release() kills both lists.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.interflow.QYInterflow;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.interflow.util.InterflowTokenCodec;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class InterflowTransactHandler extends Handler {

    /**
     * Callers registered by requestInterflowToken and registerAndReplyAuth; they receive token
     * results (code 20) and auth notices (code 26). RemoteCallbackList drops entries whose process
     * has died.
     */
    private final RemoteCallbackList<InterflowCallback> callbacks =
            new RemoteCallbackList<>();

    /**
     * Callers registered by requestGameSign; only these receive game-sign results (code 24).
     */
    private final RemoteCallbackList<InterflowCallback> gameSignCallbacks =
            new RemoteCallbackList<>();

    InterflowTransactHandler() {
        // Bound to the main looper, so all message handling and broadcasts run one at a time on
        // the main thread and a beginBroadcast on a list is never entered while another is still
        // open.
        super(Looper.getMainLooper());
    }

    /**
     * Reads the parcel in a fixed order: first the Bundle with the request id, then the caller's
     * binder. The sender must write them in that order.
     */
    void requestInterflowToken(Parcel data) {
        long requestId = data.readBundle(InterflowObj.class.getClassLoader())
                .getLong("KEY_INTERFLOW_REQUEST_ID");

        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);

        // what 1 is routed to handleTokenRequest, so this method returns before any token exists.
        Message.obtain(this, 1, requestId).sendToTarget();
    }

    void requestGameSign(Parcel data, String gameSign) {
        IBinder binderSign = data.readStrongBinder();
        InterflowCallback callbackSign = new InterflowCallback(binderSign);
        gameSignCallbacks.register(callbackSign);

        // The string is posted as it is and read back as the game key in handleGameSignCheck.
        Message.obtain(this, 2, gameSign).sendToTarget();
    }

    /**
     * Registers the caller, then checks whether its agent type is among the recorded packages. If
     * nothing is recorded, or the type is not contained, auth is needed; for example, an empty
     * record gives true. The answer goes out asynchronously through sendAuthResult as code 26 to
     * every caller in callbacks.
     */
    void registerAndReplyAuth(Parcel data, Parcel reply) {
        String permissionArray = StringUtils2.getBundleString(
                data.readBundle(InterflowObj.class.getClassLoader()),
                "KEY_CALL_APP_AGENTTYPE"
        );

        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);

        String permission = PassportSpHelper.getRecordedPackages(1);
        boolean needIqiyiAuth = StringUtils2.isEmpty(permission) || !StringUtils2.containsItem(permission, permissionArray);

        sendAuthResult(needIqiyiAuth);
    }

    /**
     * Synchronous reply carrying the login flag and the user name encoded with this request id. An
     * empty name is sent as "" without encoding. Version 6 matches replyVersion.
     */
    void replyInterflowObj(Parcel data, Parcel reply) {
        long requestId = data.readBundle(InterflowObj.class.getClassLoader())
                .getLong("KEY_INTERFLOW_REQUEST_ID");

        InterflowObj interflowObj = new InterflowObj();
        interflowObj.isIqiyiLogin = PassportSdkFacade.isLogin();
        if (StringUtils2.isEmpty(PBUtil.getUname())) {
            interflowObj.iqiyiLoginName = "";
        } else {
            interflowObj.iqiyiLoginName = InterflowTokenCodec.encode(PBUtil.getUname(), requestId);
        }

        Bundle back = new Bundle();
        back.putInt("KEY_INTERFLOW_VERSION", 6);
        back.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);
        reply.writeBundle(back);
    }

    /**
     * Answers from the current session state only; data is not read.
     */
    void replyLoginInfo(Parcel data, Parcel reply) {
        Bundle loginInfoData = new Bundle();
        loginInfoData.putBoolean("KEY_INFO_ISLOGIN", PassportSdkFacade.isLogin());
        loginInfoData.putString("KEY_INFO_UID", PBUtil.getUserId2());
        loginInfoData.putString("KEY_INFO_UNAME", PBUtil.getUname());
        loginInfoData.putString("KEY_INFO_UICON", PBUtil.getIcon());
        reply.writeBundle(loginInfoData);
    }

    void replyVersion(Parcel data, Parcel reply) {
        reply.writeInt(6);
    }

    /**
     * Runs the same auth check as registerAndReplyAuth but writes the result straight into reply,
     * together with the login fields. No callback is registered.
     */
    void replyAuthInfo(Parcel data, Parcel reply) {
        Bundle callerObj = data.readBundle(InterflowObj.class.getClassLoader());
        String permissionArray = callerObj.getString("KEY_CALL_APP_AGENTTYPE");

        String permission = PassportSpHelper.getRecordedPackages(1);
        boolean needIqiyiAuth = StringUtils2.isEmpty(permission) || !StringUtils2.containsItem(permission, permissionArray);

        Bundle loginInfoData = new Bundle();
        loginInfoData.putBoolean("KEY_INFO_ISLOGIN", PassportSdkFacade.isLogin());
        loginInfoData.putString("KEY_INFO_UID", PBUtil.getUserId2());
        loginInfoData.putString("KEY_INFO_UNAME", PBUtil.getUname());
        loginInfoData.putString("KEY_INFO_UICON", PBUtil.getIcon());
        loginInfoData.putBoolean("KEY_NEED_IQIYI_AUTH", needIqiyiAuth);

        reply.writeBundle(loginInfoData);
    }

    /**
     * Removes the caller from both lists, so one call ends token, auth and game-sign delivery to
     * it.
     */
    void unregisterCallback(Parcel data) {
        IBinder appCaller = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(appCaller);
        callbacks.unregister(callback);
        gameSignCallbacks.unregister(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 1, 2 and 3 are ignored.
        switch (msg.what) {

            // token request
            case 1:
                handleTokenRequest(msg);
                break;

            // game sign check
            case 2:
                handleGameSignCheck(msg);
                break;

            // auth info notice
            case 3:
                dispatchBundleToCallbacks(msg);
                break;
        }
    }

    /**
     * If the registry already marks this key and signature as authorized, code 200 is broadcast
     * with no network call. Otherwise the signature is verified remotely, and a success is
     * recorded so the next check for the same pair takes the short path. When shouldSkipCheckSign
     * is true, failures and network errors are turned into success.
     */
    private void handleGameSignCheck(Message msg) {
        String gameKey = (String) msg.obj;
        // The signature is derived from the app context and the game key, not read from the
        // caller's parcel.
        String gameSign = InterflowCallerRegistry.getAppSign(PassportSdkFacade.getAppContext(), gameKey);

        if (InterflowCallerRegistry.isAuthorized(gameKey, gameSign)) {
            PassportLog.logPassport("registerGameSign", "isAuthorized");

            Parcel back = Parcel.obtain();
            Bundle backData = new Bundle();
            backData.putInt("code", 200);
            back.writeBundle(backData);

            // One parcel is written once and sent to each callback. recycle in finally returns it
            // to the pool even if the broadcast throws.
            try {
                broadcastGameSignResult(back);
            } finally {
                back.recycle();
            }

        } else {
            QYInterflow.verifyGameSign(gameKey, gameSign, new LoginCallback() {

                @Override
                public void onFailed(String retCode, String retMsg) {

                    if (InterflowCallerRegistry.shouldSkipCheckSign()) {
                        PassportLog.logPassport("registerGameSign", "skipCheckSign");
                        // Routes through onSuccess, so the pair is also cached as authorized.
                        onSuccess();
                    } else {
                        Parcel back = Parcel.obtain();

                        Bundle backData = new Bundle();
                        // The error code comes from parsing retCode as an int; msg carries retMsg.
                        backData.putInt("code", Integer.parseInt(retCode));
                        backData.putString("msg", retMsg);
                        back.writeBundle(backData);

                        try {
                            broadcastGameSignResult(back);
                        } finally {
                            back.recycle();
                        }
                    }
                }

                @Override
                public void onNetworkError() {

                    if (InterflowCallerRegistry.shouldSkipCheckSign()) {
                        PassportLog.logPassport("registerGameSign", "skipCheckSign");
                        onSuccess();
                    } else {
                        Parcel back = Parcel.obtain();
                        Bundle backData = new Bundle();
                        // This outcome carries only msg "neterr" and no code key, unlike the other
                        // outcomes.
                        backData.putString("msg", "neterr");
                        back.writeBundle(backData);
                        try {
                            broadcastGameSignResult(back);
                        } finally {
                            back.recycle();
                        }
                    }
                }

                @Override
                public void onSuccess() {

                    InterflowCallerRegistry.setAuthorized(gameKey, gameSign, true);

                    Parcel back = Parcel.obtain();
                    Bundle backData = new Bundle();
                    backData.putInt("code", 200);
                    back.writeBundle(backData);

                    try {
                        broadcastGameSignResult(back);
                    } finally {
                        back.recycle();
                    }
                }
            });
        }
    }

    private void handleTokenRequest(Message msg) {
        // Unboxes the request id posted by requestInterflowToken.
        final long requestId = (Long) msg.obj;

        HttpAuthRequest.requestOptKey(new TokenCallback() {
            @Override
            public void onGetToken(String token) {
                // The token is encoded with the request id of the request that posted this
                // message. The single result is then sent to every caller in callbacks.
                token = InterflowTokenCodec.encode(token, requestId);
                Bundle back = new Bundle();
                InterflowObj interflowObj = new InterflowObj();
                interflowObj.interflowToken = token;
                back.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);

                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(back);
                try {
                    broadcastToCallbacks(20, parcel);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void onFail() {
                Parcel back = Parcel.obtain();
                Bundle backData = new Bundle();
                // Failure uses the key "failMsg" in place of KEY_INTERFLOW_OBJ, on the same code
                // 20.
                backData.putString("failMsg", "neterr");
                back.writeBundle(backData);
                try {
                    broadcastToCallbacks(20, back);
                } finally {
                    back.recycle();
                }
            }
        });
    }

    /**
     * Takes a snapshot of the login state at call time and posts it as what 3, so the parcel is
     * built and broadcast on the main thread.
     */
    private void sendAuthResult(boolean needIqiyiAuth) {
        PassportLog.logPassport("TransactHandler: ", "returnIfNeedAuthMsgToCallApp: " + needIqiyiAuth);
        Bundle loginInfoData = new Bundle();
        loginInfoData.putBoolean("KEY_INFO_ISLOGIN", PassportSdkFacade.isLogin());
        loginInfoData.putString("KEY_INFO_UID", PBUtil.getUserId2());
        loginInfoData.putString("KEY_INFO_UNAME", PBUtil.getUname());
        loginInfoData.putString("KEY_INFO_UICON", PBUtil.getIcon());
        loginInfoData.putBoolean("KEY_NEED_IQIYI_AUTH", needIqiyiAuth);

        Message retIfNeedAuthMsg = Message.obtain(this, 3, loginInfoData);
        retIfNeedAuthMsg.sendToTarget();
    }

    private void dispatchBundleToCallbacks(Message msg) {
        Bundle back = (Bundle) msg.obj;
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(back);
        try {
            broadcastToCallbacks(26, parcel);
        } finally {
            parcel.recycle();
        }

    }

    /**
     * beginBroadcast snapshots the live callbacks, and each receives the same parcel through a
     * two-way transact with no reply parcel. A RemoteException from one caller is logged and the
     * loop moves on to the next. finishBroadcast closes the snapshot so the next broadcast can
     * begin.
     */
    private void broadcastToCallbacks(int code, Parcel back) {
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).transact(code, back, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Same pattern as broadcastToCallbacks, but on the game-sign list with code 24.
     */
    private void broadcastGameSignResult(Parcel back) {
        final int N = gameSignCallbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                gameSignCallbacks.getBroadcastItem(i).transact(24, back, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        gameSignCallbacks.finishBroadcast();
    }

    /**
     * kill unregisters every callback and makes later register calls on the list fail.
     */
    public void release() {
        if (callbacks != null) {
            callbacks.kill();
        }
        gameSignCallbacks.kill();
    }
}
