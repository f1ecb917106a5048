/*
 * Wraps history-service calls with the current user's auth cookie. Offline messages are fetched on
 * a new background thread and handed to ClientManager for dispatch. The other methods upload read
 * markers for private or group chats and look up the server's maximum store id for one session.
 * These run on the caller's thread and return only after the service call has returned its result.
 */
package com.velreren.imsdk.http.helper;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.http.parser.JsonParser;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 历史消息
 */
public class HistoryHelper {

    /**
     * Returns at once. The request and the dispatch happen on a thread started here.
     */
    public static void fetchOfflineMessages(final Business business) {
        // The cookie is checked before the thread starts; if it is empty, the method only logs and
        // makes no request.
        if (!TextUtils.isEmpty(UserInfo2.getAuthCookie())) {
            new Thread() {
                @Override
                public void run() {
                    AcgLog2.warn("IM_BADA", "离线消息：IMHttpHelper => fetchOfflineMessages: " + business.toString());
                    IMLog.logInfo("IMHttpHelper", "fetchOfflineMessages: " + business.toString());
                    // The uid is read when the thread runs, not when the method is called, and it
                    // is passed along with the messages.
                    final String uid = String.valueOf(UserInfo2.getUid());
                    HttpResult httpResult = HistoryServiceImple.getInstance()
                            .getOfflineMessage(UserInfo2.getAuthCookie(), null, business);
                    // Only a successful result with a non-null body is dispatched. That body is
                    // cast to OfflineMessage, so any other body type would throw on this thread.
                    if (httpResult != null && httpResult.isSuccess() && httpResult.getBody() != null) {
                        final OfflineMessage offlineMessage = (OfflineMessage) httpResult.getBody();
                        AcgLog2.warn("IM_BADA", "离线消息：IMHttpHelper => fetchOfflineMessages: " + httpResult.getData());
                        ClientManager.dispatchOfflineMessage(uid, offlineMessage);
                    } else {
                        IMLog.logError("IMHttpHelper", "fetchOfflineMessages failed.");
                        AcgLog2.warn("IM_BADA", "离线消息：IMHttpHelper => fetchOfflineMessages: "
                                + (httpResult == null ? null : httpResult.getMsg()));
                    }
                }
            }.start();
        } else {
            IMLog.logError("IMHttpHelper", "AuthCookie is empty during fetchOfflineMessages");
        }
    }

    /**
     * @param maxReadIds 为用户和自己的会话最大已读的消息Id(单聊).
     */
    public static void updatePrivateViewId(Map<Long, Long> maxReadIds) {
        // A null or empty map sends no request.
        if (maxReadIds != null && maxReadIds.size() != 0) {
            HttpResult result = HistoryServiceImple.getInstance().setPrivateViewed(UserInfo2.getAuthCookie(), maxReadIds);
            if (!result.isSuccess()) {
                IMLog.logError("IMHttpHelper", "updatePrivateViewId failed.");
            }
        }
    }

    /**
     * 获取对应会话服务器全局最大Id.
     */
    public static long getServerMaxStoreId(long sessionId, int chatType) {
        // Without a cookie no request is made and 0 is returned.
        if (!TextUtils.isEmpty(UserInfo2.getAuthCookie())) {
            // The service takes a set of ids, so the single session is wrapped in a one-element
            // set.
            Set<Long> storeIds = new HashSet<>();
            storeIds.add(sessionId);
            HttpResult result;
            // Only chatType 1 asks the group endpoint; every other value asks the private-chat
            // endpoint.
            if (chatType == 1) {
                result = HistoryServiceImple.getInstance().getGroupCurrent(UserInfo2.getAuthCookie(), storeIds);
            } else {
                result = HistoryServiceImple.getInstance().getPrivateCurrent(UserInfo2.getAuthCookie(), storeIds);
            }

            if (result != null && result.isSuccess()) {
                IMLog.logDebug("IMHttpHelper", "chatType:" + chatType + ", getGroupMaxStoreId: " + result.getData());
                // Parses the response against the same set and chat type. For example, session 42
                // parsed into {42: 1500} returns 1500.
                Map<Long, Long> serverMaxStoreId = JsonParser.parseCurrentIds(result.getData(), storeIds, chatType);
                // If the session is absent from the parsed map, 0 is returned, the same value used
                // for every failure, so callers cannot tell "no id" from an error.
                if (!serverMaxStoreId.isEmpty() && serverMaxStoreId.containsKey(sessionId)) {
                    return serverMaxStoreId.get(sessionId);
                } else {
                    return 0;
                }
            } else {
                IMLog.logError("IMHttpHelper", "getServerMaxStoreId failed.");
                return 0;
            }
        } else {
            IMLog.logError("IMHttpHelper", "AuthCookie is empty during getServerMaxStoreId");
            return 0;
        }
    }

    /**
     * @param maxReadIds 为群聊所有会话最大已读的消息Id(群聊).
     */
    public static void updateGroupViewId(Map<Long, Long> maxReadIds) {
        // Same rule as updatePrivateViewId: a null or empty map means no request.
        if (maxReadIds != null && maxReadIds.size() != 0) {
            HttpResult result = HistoryServiceImple.getInstance().setGroupViewed(UserInfo2.getAuthCookie(), maxReadIds);
            if (!result.isSuccess()) {
                IMLog.logError("IMHttpHelper", "updateGroupViewId failed.");
            }
        }

    }


}
