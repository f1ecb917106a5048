/*
 * Handles the result of a group member lookup. A non-empty account list is written into the roster
 * DAO, and then the UI callback is posted on the main looper. A failure or an empty list is only
 * logged, and the UI callback is not called in either case.
 */
package com.velreren.imsdk.http.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.List;

class GroupHttpHelper$1 implements IIMCallback<List<AccountEntity>> {
    final IMUICallbacks.UIResponseCallback callback;
    final Context context;

    GroupHttpHelper$1(IMUICallbacks.UIResponseCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailed(Object o) {
        IMLog.logError("GroupHttpHelper", "fetchGroupMemberInfos failed: " + o);
    }

    @Override
    public void onSuccess(List<AccountEntity> accounts) {
        // An empty list skips the database write, so existing roster rows are not replaced with
        // nothing.
        if (accounts.size() > 0) {
            // The accounts are stored before the UI is notified, so the callback can read the
            // updated roster.
            DaoHolder.rosterDao.replace(accounts);

            if (callback != null) {
                // Posting to the main looper runs uiCallback on the UI thread, whatever thread
                // delivered the HTTP result.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                callback.uiCallback(context, accounts);
                            }
                        });
            }
        } else {
            IMLog.logError("GroupHttpHelper", "fetchGroupMemberInfos empty");
        }

    }
}
