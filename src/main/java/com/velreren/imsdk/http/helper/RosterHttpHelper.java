/*
 * Keeps the local roster in step with the server. hasCompleteAccount checks the cached account
 * and, when its icon or nickname is missing, starts a refresh. fetchAndUpdateAccount asks the
 * configured account proxy for one user by uid, writes the result into the roster DAO and then
 * reports to an optional UI callback. Every outcome reaches that callback through notifyUiCallback
 * on the main thread, with null data meaning error.
 */
package com.velreren.imsdk.http.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.iqiyi.x_imsdk.core.api.proxy.http.IMHttpRequest;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息的辅助类
 */

public class RosterHttpHelper {

    /**
     * Success and error calls are both posted to MainThreadHandler. With a null callback nothing
     * is posted.
     */
    private static void notifyUiCallback(final Context context, final IMUICallbacks.UIResponseCallback callback, final Object data) {
        if (callback != null) {
            MainThreadHandler.getInstance().post(() -> {
                if (data != null) {
                    callback.uiCallback(context, data);
                } else {
                    callback.uiCallbackError(context, null);
                }
            });
        }
    }

    /**
     * 判断用户是否有完整的数据
     */
    public static boolean hasCompleteAccount(long accountId) {
        // An account counts as complete only when it exists and has both a non-empty icon and a
        // non-empty nickname.
        AccountEntity accountEntity = DaoHolder.rosterDao.getAccount(accountId);
        if (accountEntity != null && !TextUtils.isEmpty(accountEntity.getIcon()) && !TextUtils.isEmpty(accountEntity.getNickname())) {
            return true;
        } else {
            // The refresh has no callback, so its result only lands in the database. false is
            // returned at once, and a later call can return true once the refresh has stored full
            // data.
            fetchAndUpdateAccount(ContextHolder.getContext(), accountId, null);
            return false;
        }
    }

    /**
     * 获取用户信息&更新数据库 & 返回Roster
     */
    public static void fetchAndUpdateAccount(final Context context,
                                             long accountId,
                                             final IMUICallbacks.UIResponseCallback updateAccountCallback) {

        // Either a missing roster proxy config or a missing account proxy gives null, which avoids
        // calling a method on a null config.
        IIMHttpProxy httpProxy = (ClientManager.getConfig().getRosterProxyConfig() != null && ClientManager.getConfig().getRosterProxyConfig().getAccountInfoHttpProxy() != null) ?
                ClientManager.getConfig().getRosterProxyConfig().getAccountInfoHttpProxy() : null;

        if (httpProxy == null) {
            IMLog.logError("RosterHttpHelper", "fetchAndUpdateAccount httpProxy null");
            // Without a proxy the caller gets an error callback at once instead of waiting on a
            // request.
            notifyUiCallback(context, updateAccountCallback, null);
            return;
        }

        IMHttpRequest httpRequest = IMHttpRequest.create();
        Map<String, String> params = new HashMap<>();
        // The server is queried by a single "uid" parameter, the account id as a decimal string.
        params.put("uid", String.valueOf(accountId));
        httpRequest.params(params);
        httpRequest.request(httpProxy, new IIMCallback<AccountEntity>() {
            @Override
            public void onFailed(Object o) {
                IMLog.logError("RosterHttpHelper", "fetchAndUpdateAccount failed: " + o);
                notifyUiCallback(context, updateAccountCallback, null);
            }

            @Override
            public void onSuccess(AccountEntity accountEntity) {
                if (accountEntity != null) {
                    // The database is written before the callback is posted, so the UI code can
                    // read the new account from the roster.
                    DaoHolder.rosterDao.replace(accountEntity);//先更新本地数据库
                    AcgLog2.warn("IM_BADA", "RosterHttpHelper => 更新数据库信息: " + accountEntity.toString());
                    notifyUiCallback(context, updateAccountCallback, accountEntity);
                } else {
                    IMLog.logError("RosterHttpHelper", "fetchAndUpdateAccount empty");
                    // A null entity is reported as an error, the same as a failed request.
                    notifyUiCallback(context, updateAccountCallback, null);
                }
            }
        });
    }

}
