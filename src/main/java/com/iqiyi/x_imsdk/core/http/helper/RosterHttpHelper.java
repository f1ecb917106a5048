/*
 * Keeps local roster accounts filled from the server. checkAccountExist reads the cached account
 * from DaoHolder.rosterDao and, when it is missing or lacks an icon or nickname, starts
 * fetchAndUpdateAccount with no callback and returns false. fetchAndUpdateAccount sends the uid
 * through the configured account-info proxy and replaces the stored account on a non-null
 * response. It reports the outcome through callAccountCallback, which posts to the main thread.
 */
package com.iqiyi.x_imsdk.core.http.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IMHttpRequest;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashMap;
import java.util.Map;

public class RosterHttpHelper {
    public static boolean checkAccountExist(final long uid) {
        AccountEntity account = DaoHolder.rosterDao.getAccount(uid);
        // False reflects only the cache as read here, not the outcome of the fetch it starts; an
        // empty icon or nickname counts as missing.
        if (null == account || TextUtils.isEmpty(account.getIcon()) || TextUtils.isEmpty(account.getNickname())) {
            fetchAndUpdateAccount(ContextHolder.getContext(), uid, null);
            return false;
        }

        return true;
    }

    public static void fetchAndUpdateAccount(final Context context, long uid, final IMUICallbacks.UIResponseCallback updateAccountCallback) {
        // A null roster proxy or a null account-info proxy both end in the error callback without
        // sending a request.
        if (IMSDK.getConfig().getRosterHttpProxy() == null || IMSDK.getConfig().getRosterHttpProxy().getAccountInfoHttpProxy() == null) {
            IMLog.e("RosterHttpHelper", "fetchAndUpdateAccount httpProxy null");
            callAccountCallback(context, updateAccountCallback, null);
            return;
        }

        IIMHttpProxy httpProxy = IMSDK.getConfig().getRosterHttpProxy().getAccountInfoHttpProxy();
        IMHttpRequest request = IMHttpRequest.create();
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        request.params(params);
        request.request(httpProxy, new IIMCallback<AccountEntity>() {
            @Override
            public void onFailed(Object result) {
                IMLog.e("RosterHttpHelper", "fetchAndUpdateAccount failed: " + result);
                callAccountCallback(context, updateAccountCallback, null);
            }

            @Override
            public void onSuccess(AccountEntity account) {
                if (account != null) {
                    // The account is replaced in the store before the callback is posted, and a
                    // null account leaves the stored record untouched.
                    DaoHolder.rosterDao.replace(account);
                    callAccountCallback(context, updateAccountCallback, account);
                } else {
                    IMLog.e("RosterHttpHelper", "fetchAndUpdateAccount empty");
                    callAccountCallback(context, updateAccountCallback, null);
                }
            }
        });
    }

    /**
     * Runs on the main looper: a non-null object goes to uiCallback, a null one goes to
     * uiCallbackError, and a null callback posts nothing.
     */
    private static void callAccountCallback(final Context context, final IMUICallbacks.UIResponseCallback callback, final Object object) {
        if (null != callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != object) {
                        callback.uiCallback(context, object);
                    } else {
                        callback.uiCallbackError(context, null);
                    }
                }
            });
        }
    }
}
