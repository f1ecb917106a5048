package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.api.HttpAuthRequest;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.authcallback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.interflow.util.InterflowTokenCodec;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;

/**
 * The calling side of the shared (interflow) sign-in: binds the InterflowService of the app chosen
 * for it (LoginManager2's package), asks it for a one-time token or its signed-in user, and signs
 * in here with the token. The service answers through an InterflowCallback binder.
 */
public class InterflowSdk {
    private static final String TAG = "InterflowSdk";
    private static final String SERVICE_CLASS = "com.iqiyi.passportsdk.interflow.core.InterflowService";
    /** The other app's screen that asks its user to authorize this app. */
    private static final String AUTH_ACTIVITY = "org.velreren.android.video.ui.account.interflow.InterflowActivity";

    private static final int CODE_REQUEST_TOKEN = 19;
    private static final int CODE_REGISTER_AND_AUTH = 25;

    /** Whether this app is the one whose sign-in the others share. */
    public static boolean isCurrentApp(Context context) {
        return context != null && InterflowConstants.QIYI_PACKAGE_NAME.equals(context.getPackageName());
    }

    /** Whether the app chosen for the shared sign-in can answer. */
    public static boolean isInterflowAvailable(Context context) {
        return isInterflowServiceAvailable(context, LoginManager2.getInstance().getPackageName());
    }

    /** Whether the package is installed and holds the interflow service. */
    public static boolean isInterflowServiceAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().resolveService(serviceIntent(packageName), 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the installed package is signed as its registered caller entry says. */
    public static boolean isPackageTrusted(Context context, String packageName) {
        CallerInfo info = InterflowCallerRegistry.getCallers().get(packageName);
        if (context == null || info == null) {
            return false;
        }
        String sign = InterflowCallerRegistry.getAppSign(context, packageName);
        return !TextUtils.isEmpty(sign) && (TextUtils.isEmpty(info.sign) || info.sign.equalsIgnoreCase(sign)
                || InterflowCallerRegistry.isAuthorized(packageName, sign));
    }

    /** Chooses the first registered app that is installed, trusted and serving. */
    public static void selectInterflowPackage(Activity activity) {
        for (String packageName : InterflowCallerRegistry.getCallers().keySet()) {
            if (isInterflowServiceAvailable(activity, packageName) && isPackageTrusted(activity, packageName)) {
                LoginManager2.getInstance().setPackageName(packageName);
                return;
            }
        }
    }

    /** Asks the chosen app for a one-time token; it comes back encoded with this request's key. */
    public static void bindForToken(final TokenCallback callback) {
        final long requestKey = InterflowTokenCodec.generateKey();
        bind(new Request() {
            @Override
            public void send(ServiceConnection connection, IBinder service) throws Exception {
                InterflowCallback answer = new InterflowCallback(connection, service, requestKey);
                answer.setGetTokenCallback(callback);
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_INTERFLOW_REQUEST_ID", requestKey);
                transact(service, CODE_REQUEST_TOKEN, bundle, answer);
            }

            @Override
            public void fail() {
                callback.onFail();
            }
        });
    }

    /** Asks the chosen app for its signed-in user and whether this app needs the user's consent. */
    public static void bindForUserInfo(final UserInfoCallback callback) {
        bind(new Request() {
            @Override
            public void send(ServiceConnection connection, IBinder service) throws Exception {
                InterflowCallback answer = new InterflowCallback(connection, service);
                answer.setUserInfoWithIqiyiAuthCallback(callback);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CALL_APP_AGENTTYPE", PassportSdkFacade.getPassportProfile().getAgentType());
                transact(service, CODE_REGISTER_AND_AUTH, bundle, answer);
            }

            @Override
            public void fail() {
                callback.onFail();
            }
        });
    }

    /** Takes a token of the chosen app and signs in with it; the callback hears the result. */
    public static void getInterflowToken(final ICallback callback) {
        bindForToken(new TokenCallback() {
            @Override
            public void onGetToken(String token) {
                HttpAuthRequest.optLogin(false, token, "", new LoginCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        callback.onFailed(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onFailed(null);
                    }
                });
            }

            @Override
            public void onFail() {
                callback.onFailed(null);
            }
        });
    }

    /**
     * Signs in with the chosen app's user when that app is signed in and has consented to this app
     * before; else the callback hears onSuccess with the other app's user name, so that the page can
     * offer it, if needShowUI, or onFailed.
     */
    public static void loginSilently(Activity activity, final boolean needShowUI, final ICallback<String> callback) {
        if (!isInterflowAvailable(activity)) {
            callback.onFailed("interflow not available");
            return;
        }
        bindForUserInfo(new UserInfoCallback() {
            @Override
            public void onGetUserInfo(Bundle bundle) {
                boolean otherLogin = bundle != null && bundle.getBoolean("KEY_INFO_ISLOGIN");
                boolean needAuth = bundle == null || bundle.getBoolean("KEY_NEED_IQIYI_AUTH", true);
                if (!otherLogin) {
                    callback.onFailed("other app not login");
                } else if (!needAuth) {
                    getInterflowToken(new ICallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            callback.onSuccess(bundle.getString("KEY_INFO_UNAME"));
                        }

                        @Override
                        public void onFailed(Object error) {
                            callback.onFailed(error);
                        }
                    });
                } else if (needShowUI) {
                    callback.onSuccess(bundle.getString("KEY_INFO_UNAME"));
                } else {
                    callback.onFailed("need auth");
                }
            }

            @Override
            public void onFail() {
                callback.onFailed("bind failed");
            }
        });
    }

    /** The silent sign-in without a page: only when nobody is signed in here. */
    public static void silentLoginQuietly() {
        if (PassportSdkFacade.isLogin() || !isInterflowAvailable(PassportSdkFacade.getAppContext())) {
            return;
        }
        getInterflowToken(new ICallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                PassportLog.logPassport(TAG, "silent login success");
            }

            @Override
            public void onFailed(Object error) {
                PassportLog.logPassport(TAG, "silent login failed: " + error);
            }
        });
    }

    /**
     * Opens the chosen app's consent screen; it sends the token, encoded with the key, back to this
     * activity as a new intent (EXTRA_INTERFLOW_OBJ). False when that app has no such screen.
     */
    public static boolean startIqiyiLoginActivity(Activity activity, long key, boolean showAuthPage) {
        String packageName = LoginManager2.getInstance().getPackageName();
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, AUTH_ACTIVITY);
        intent.putExtra("KEY_INTERFLOW_REQUEST_ID", key);
        intent.putExtra("KEY_SHOW_AUTH_PAGE", showAuthPage);
        intent.putExtra("KEY_CALL_APP_PACKAGE", activity.getPackageName());
        intent.putExtra("EXTRA_INTERFLOW_OBJ", new InterflowObj());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    private interface Request {
        void send(ServiceConnection connection, IBinder service) throws Exception;

        void fail();
    }

    private static Intent serviceIntent(String packageName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, SERVICE_CLASS));
        return intent;
    }

    private static void bind(final Request request) {
        Context context = PassportSdkFacade.getAppContext();
        String packageName = LoginManager2.getInstance().getPackageName();
        if (context == null || TextUtils.isEmpty(packageName)) {
            request.fail();
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    request.send(this, service);
                } catch (Exception e) {
                    ExceptionLogger.printStackTrace(TAG, e);
                    PassportSdkFacade.getAppContext().unbindService(this);
                    request.fail();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            bound = context.bindService(serviceIntent(packageName), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(TAG, e);
        }
        if (!bound) {
            request.fail();
        }
    }

    private static void transact(IBinder service, int code, Bundle bundle, InterflowCallback answer) throws Exception {
        Parcel data = Parcel.obtain();
        try {
            data.writeBundle(bundle);
            data.writeStrongBinder(answer);
            service.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
