/*
 * Handles a single group info result. A non-null group is stored in the group DAO and then sent
 * through GroupHttpHelper.notifyUiCallback, using the context and callback carried by the
 * CallbackThread. A null group or a failure is only logged, so the UI callback gets no error call.
 */
package com.velreren.imsdk.http.helper;

import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.GroupChatInfo;
import com.iqiyi.x_imsdk.core.utils.IMLog;

class GroupHttpHelper$3$1 implements IIMCallback<GroupChatInfo> {
    final CallbackThread callbackThread;

    GroupHttpHelper$3$1(CallbackThread callbackThread) {
        this.callbackThread = callbackThread;
    }

    @Override
    public void onSuccess(GroupChatInfo groupChatInfo) {
        if (groupChatInfo != null) {
            // The group is stored before the UI callback runs, so the callback sees the stored
            // group.
            DaoHolder.groupDao.replace(groupChatInfo);
            GroupHttpHelper.notifyUiCallback(callbackThread.context, callbackThread.callback, groupChatInfo);
        } else {
            IMLog.logError("GroupHttpHelper", "fetchAndUpdateGroupInfo groupChatInfo null");
        }
    }

    @Override
    public void onFailed(Object o) {
        IMLog.logError("GroupHttpHelper", "fetchAndUpdateGroupInfo failed: " + o);
    }
}
