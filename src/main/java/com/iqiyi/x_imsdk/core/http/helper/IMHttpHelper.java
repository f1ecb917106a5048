/*
 * Wraps the history service calls the IM core needs, each using the auth cookie from
 * IMUserInfoUtils. Offline messages are fetched on a newly started thread and passed to
 * IMSDK.notifyOfflineMessagesArrived. The max-store-id lookup and the two mark-as-viewed calls
 * wait for their HttpResult on the calling thread. getServerMaxStoreId hands the raw response to
 * IMJsonParser.parseMaxMsgIdMap and reduces its map to the single requested id.
 */
package com.iqiyi.x_imsdk.core.http.helper;

import android.text.TextUtils;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.iqiyi.x_imsdk.core.http.parser.IMJsonParser;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IMHttpHelper {
    public static void fetchOfflineMessages(final Business business) {
        // Checked before the thread is created, so no thread starts when there is no cookie.
        if (TextUtils.isEmpty(IMUserInfoUtils.getUserAuthCookie())) {
            IMLog.e("IMHttpHelper", "AuthCookie is empty during fetchOfflineMessages");
            return;
        }
        Thread fetchTask = new Thread() {
            @Override
            public void run() {
                IMLog.i("IMHttpHelper", "fetchOfflineMessages: " + business.toString());
                // The user id is read at the start of the run, before the request, and the arrived
                // messages are reported under that id.
                String userId = String.valueOf(IMUserInfoUtils.getUserId());
                HttpResult<OfflineMessage> result = HistoryServiceImple.getInstance().getOfflineMessage(IMUserInfoUtils.getUserAuthCookie(), null, business);
                if (null == result || !result.isSuccess() || result.getBody() == null) {
                    IMLog.e("IMHttpHelper", "fetchOfflineMessages failed.");
                } else {
                    IMSDK.notifyOfflineMessagesArrived(userId, result.getBody());
                }
            }
        };
        fetchTask.start();
    }

    public static long getServerMaxStoreId(long id, int chatType) {
        // Returns 0 here, as on request or parse failure, so callers get 0 both when there is no
        // session and on errors.
        if (IMUserInfoUtils.getUserAuthCookie() == null || IMUserInfoUtils.getUserAToken().isEmpty()) {
            IMLog.e("IMHttpHelper", "AuthCookie is empty during getServerMaxStoreId");
            return 0L;
        }
        Set<Long> pPushIds = new HashSet<>();
        pPushIds.add(id);
        final HttpResult<String> result;
        // chat type 1 is a group chat
        if (chatType == 1) {
            result = HistoryServiceImple.getInstance()
                    .getGroupCurrent(IMUserInfoUtils.getUserAuthCookie(), pPushIds);
        } else {
            result = HistoryServiceImple.getInstance()
                    .getPrivateCurrent(IMUserInfoUtils.getUserAuthCookie(), pPushIds);
        }
        if (result == null || !result.isSuccess()) {
            IMLog.e("IMHttpHelper", "getServerMaxStoreId failed.");
            return 0L;
        }
        IMLog.d("IMHttpHelper", "chatType:" + chatType + ", getGroupMaxStoreId: " + result.getData());
        Map<Long,Long> maxIdMap = IMJsonParser.parseMaxMsgIdMap(result.getData(), pPushIds, chatType);
        // Parsing yields an empty map on malformed JSON, giving 0, while an id absent from the
        // server object maps to -1 and is returned as -1; e.g. {"groupCurrent":{"42":100}} with id
        // 42 returns 100.
        if (maxIdMap.isEmpty() || !maxIdMap.containsKey(id)) {
            return 0L;
        }
        return maxIdMap.get(id);
    }

    // 设置单聊作为已读
    public static void updatePrivateViewId(Map<Long, Long> readList){
        // A null or empty map sends no request; a failed request is only logged, with no retry and
        // no error returned to the caller.
        if (readList != null && readList.size() != 0) {
            HttpResult<Void> result = HistoryServiceImple.getInstance().setPrivateViewed(IMUserInfoUtils.getUserAuthCookie(), readList);
            if (!result.isSuccess()) {
                IMLog.e("IMHttpHelper", "updatePrivateViewId failed.");
            }
        }
    }

    // 设置群聊作为已读
    public static void updateGroupViewId(Map<Long, Long> readList) {
        if (readList != null && readList.size() != 0) {
            HttpResult<Void> result = HistoryServiceImple.getInstance().setGroupViewed(IMUserInfoUtils.getUserAuthCookie(), readList);
            if (!result.isSuccess()) {
                IMLog.e("IMHttpHelper", "updateGroupViewId failed.");
            }
        }
    }
}
