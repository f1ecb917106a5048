/*
 * Routes instant messages between the hcim transport and the business client registered for each
 * business type. Offline group and private history is flattened into maps keyed by session id.
 * Each map is checked against the logged-in user under the shared read lock and then passed to the
 * client helper. Live messages are filtered on short-lived threads and buffered per recipient on a
 * looper thread, which flushes the buffer one second after the first arrival and splits it by
 * business before handing each batch to its helper. The rest covers send-status callbacks, view-id
 * reports over HTTP, session preview text, and checks on a message's extra JSON for version,
 * platform and receivers.
 */
package com.iqiyi.x_imsdk.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.iqiyi.x_imsdk.core.api.client.IMBaseClient;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.iqiyi.x_imsdk.core.helper.BaseClientHelper;
import com.iqiyi.x_imsdk.core.http.helper.IMHttpHelper;
import com.iqiyi.x_imsdk.core.http.parser.IMJsonParser;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHandler {
    /**
     * Pending live messages keyed by recipient id; it is read and written only from the WorkThread
     * handler (ADD_MSG adds, INSERT_MSG_LIST drains and clears), so all access happens on one
     * thread.
     */
    private static Map<String, Set<CommonMessage>> mReceivedMsgMap = new HashMap<>();
    /**
     * Single looper thread that owns the buffering; startMsgReceiveThread must have run, and its
     * looper must have created the handler, before any message is posted to it.
     */
    private static WorkThread mMsgReceiveThread = new WorkThread();

    /**
     * 验证当前用户是否已发生改变，并将接收到的消息，按不同的类型进行处理
     *
     * @param messageMap
     */
    public static void verifyAndHandleOfflineMessages(String businessType, boolean isGroupHis, Map<Long, List<BaseMessage>> messageMap) {
        if (messageMap.size() > 0) {
            // The recipient is taken from the first non-empty list whose first message has a
            // non-null to; if none qualifies, to stays null and isUserChanged treats the whole
            // batch as belonging to another user.
            String to = null;
            for (Map.Entry<Long, List<BaseMessage>> entry : messageMap.entrySet()) {
                List<BaseMessage> messageList = entry.getValue();
                if (messageList != null && messageList.size() > 0) {
                    to = messageList.get(0).getTo();
                    if (to != null) {
                        break;
                    }
                }
            }
            // The read lock covers both the user check and the hand-off, so a holder of the write
            // lock cannot change state between them.
            ContextHolder.getLock().readLock().lock();
            try {
                if (!isUserChanged(to)) {
                    // isGroupHis tells the helper whether the map keys are group ids or peer user
                    // ids.
                    BaseClientHelper clientHelper = IMSDK.getClient(businessType).getClientHelper();
                    if (clientHelper != null) {
                        clientHelper.handleOfflineMessages(isGroupHis, messageMap);
                    }
                } else {
                    IMLog.e("ChatHandler", "verifyAndHandleOfflineMessages: user not match");
                }
            } finally {
                ContextHolder.getLock().readLock().unlock();
            }
        } else {
            IMLog.e("ChatHandler", "verifyAndHandleOfflineMessages: message list is empty!");
        }
    }

    /**
     * 处理群历史
     *
     * @param offlineMsgResultList
     */
    public static void processGroupOfflineMessages(String uid, OfflineMessage offlineMsgResultList, String businessType) {
        if (offlineMsgResultList != null && offlineMsgResultList.getGroupSessions() != null) {
            List<HistorySession> groupHisMsgs = new ArrayList<>();
            // Works on a copy of the session list, so the loop does not iterate the
            // OfflineMessage's own collection.
            groupHisMsgs.addAll(offlineMsgResultList.getGroupSessions());
            Map<Long, List<BaseMessage>> messagesWithSessionIdMap = new HashMap<>();
            for (HistorySession historySession : groupHisMsgs) {
                // The map key is the group id, giving one entry per group session.
                long sessionId = historySession.getGroupId();
                List<HistoryMessage> groupHisMsgList = historySession.getHistoryMessageList();
                if (groupHisMsgList == null || groupHisMsgList.size() == 0) {
                    continue;
                }
                IMLog.d("ChatHandler", "processGroupOfflineMessages sessionId:" + sessionId + ", list size: " + groupHisMsgList.size());
                BaseMessage firstMsg = groupHisMsgList.get(0).getBaseMessage();
                // 过滤首条消息为空或非本品牌的消息
                if (firstMsg == null || !businessType.equals(firstMsg.getBusiness())) {
                    String itype = (firstMsg != null) ? firstMsg.getBusiness() : "";
                    IMLog.d("ChatHandler", "processGroupOfflineMessages sessionId: ", sessionId, "businessType not match: ", itype);
                    continue;
                }

                List<BaseMessage> newMsgList = new ArrayList<>();
                for (HistoryMessage groupHistoryMessage : groupHisMsgList) {
                    BaseMessage baseMsg = groupHistoryMessage.getBaseMessage();
                    // Group history carries no recipient, so each message is addressed to uid;
                    // with uid empty nothing is kept, the map stays empty and nothing is
                    // forwarded.
                    if (baseMsg != null && !TextUtils.isEmpty(uid)) {
                        baseMsg.setTo(uid);
                        // The history entry's status is narrowed to an int and copied onto the
                        // message.
                        baseMsg.setStoreStatus((int) groupHistoryMessage.getStatus());
                        baseMsg.setFromCloudStore(false);
                        newMsgList.add(baseMsg);
                    }
                }
                // Sessions whose messages were all null or dropped are left out of the map.
                if (newMsgList.size() > 0) {
                    messagesWithSessionIdMap.put(sessionId, newMsgList);
                }
            }
            if (messagesWithSessionIdMap.size() > 0) {
                verifyAndHandleOfflineMessages(businessType, true, messagesWithSessionIdMap);
            }
        } else {
            IMLog.d("ChatHandler", "processGroupOfflineMessages empty");
        }
    }

    /**
     * 处理一对一历史消息
     *
     * @param offlineMsgResultList
     * @param businessType
     */
    public static void processPrivateOfflineMessages(OfflineMessage offlineMsgResultList, String businessType) {
        if (offlineMsgResultList != null && offlineMsgResultList.getPrivateSessions() != null) {
            List<HistorySession> privateHisMsgs = new ArrayList<>();
            privateHisMsgs.addAll(offlineMsgResultList.getPrivateSessions());
            Map<Long, List<BaseMessage>> messagesWithSessionIdMap = new HashMap<>();
            for (HistorySession historySession : privateHisMsgs) {
                // Private sessions are keyed by the peer's user id.
                long sessionId = historySession.getUserId();
                List<HistoryMessage> privateHisMsgList = historySession.getHistoryMessageList();
                if (privateHisMsgList == null) {
                    continue;
                }
                IMLog.d("ChatHandler", "processPrivateOfflineMessages sessionId:", sessionId, ", list size: ", privateHisMsgList.size());
                BaseMessage firstMsg = null;
                // An empty list leaves firstMsg null, so the check below skips the session.
                if (privateHisMsgList.size() > 0) {
                    firstMsg = privateHisMsgList.get(0).getBaseMessage();
                }
                // 过滤首条消息为空或非本品牌的消息
                if (firstMsg == null || !businessType.equals(firstMsg.getBusiness())) {
                    String itype = (firstMsg != null) ? firstMsg.getBusiness() : "";
                    IMLog.d("ChatHandler", "processPPPrivateOfflineMessages sessionId: ", sessionId, "businessType not match: ", itype);
                    continue;
                }
                List<BaseMessage> newMsgList = new ArrayList<>();
                // Unlike the group path, to is left as the server sent it, and
                // verifyAndHandleOfflineMessages reads the recipient from these messages.
                for (HistoryMessage privateHistoryMessage : privateHisMsgList) {
                    BaseMessage baseMsg = privateHistoryMessage.getBaseMessage();
                    if (baseMsg == null) {
                        continue;
                    }
                    baseMsg.setFromCloudStore(false);
                    newMsgList.add(baseMsg);
                }
                // The first message passed the null check, so newMsgList holds at least one
                // message when it is stored.
                messagesWithSessionIdMap.put(sessionId, newMsgList);
            }
            if (messagesWithSessionIdMap.size() > 0) {
                verifyAndHandleOfflineMessages(businessType, false, messagesWithSessionIdMap);
            }
        } else {
            IMLog.d("ChatHandler", "processPrivateOfflineMessages empty");
        }
    }

    /**
     * Returns the given message unchanged.
     */
    public static BusinessMessage processMessageOnReceived(BusinessMessage message) {
        return message;
    }

    public static void onMessageSent(BaseMessage message) {
        // Nothing happens when no client is registered for the business or it has no message
        // callback; otherwise the callback receives the helper's CommonMessage form of the
        // message.
        IMBaseClient client = IMSDK.getClient(message.getBusiness());
        if (client != null && client.getMessageCallback() != null) {
            client.getMessageCallback().onMessageSent(client.getClientHelper().parseCommonMessage(message));
        }
    }

    public static boolean updateSendStatus(BaseMessage message) {
        IMBaseClient client = IMSDK.getClient(message.getBusiness());
        boolean isSuccess = false;
        if (client != null) {
            // Success means the message service reported more than zero updated rows for this
            // message id; a missing client also counts as failure and is logged.
            if (client.getMessageService().updateSendStatus(message.getMessageId(), message.getSendStatus()) > 0) {
                isSuccess = true;
            }
        }
        if (!isSuccess) {
            IMLog.e("ChatHandler", "onMessageSent updateSendStatus fail:" + message.getBody() + ", sendStatus:"
                    + message.getSendStatus() + ", businessType:" + message.getBusiness());
        }
        return isSuccess;
    }

    /**
     * 检测消息的接收者是否与当前登录用户一致，不一致丢弃该消息
     * userId是否已变化
     *
     * @param userId
     * @return true为变化，false为未变化
     */
    public static boolean isUserChanged(String userId) {
        String currUserId = String.valueOf(IMUserInfoUtils.getUserId());
        // Compares against the current user id as a string: with a current id of 124, a null
        // userId or "123" returns true, and "124" returns false.
        if (!(userId != null && userId.equals(currUserId))) {
            IMLog.i("ChatHandler", "discard message to " + userId + ", current User is " + currUserId);
            return true;
        }
        return false;
    }

    public static void startMsgReceiveThread() {
        // Starts the looper thread only when it is not already running.
        if (!mMsgReceiveThread.isAlive()) {
            IMLog.i("ChatHandler", "msgReceiveThread not statted yet, will start");
            mMsgReceiveThread.start();
        }
    }

    public static void sendMsgToReceiveThread(BaseMessage msg) {
        //此处检测用户是否变更，若已变更丢弃消息
        if (isUserChanged(msg.getTo())) {
            IMLog.e("ChatHandler", "onMessageReceive UserChanged from:" + msg.getTo() + "-> to:" + IMUserInfoUtils.getUserId());
            return;
        }
        //消息经过业务方过滤
        new Thread() {
            @Override
            public void run() {
                // Filtering runs off the caller's thread; only messages that survive it reach the
                // looper as ADD_MSG.
                CommonMessage message = messageAddHandle(msg);
                if (message != null) {
                    // getHandler returns the static handler, which stays null until the
                    // WorkThread's looper has started.
                    mMsgReceiveThread.getHandler().sendMessage(mMsgReceiveThread.getHandler().obtainMessage(WorkThread.ADD_MSG, message));
                }
            }
        }.start();
    }

    private static CommonMessage messageAddHandle(BaseMessage messageEntity) {
        // The client is looked up by the message's business; a null helper drops the message.
        BaseClientHelper clientHelper = IMSDK.getClient(messageEntity.getBusiness()).getClientHelper();
        if (clientHelper == null) {
            return null;
        }
        CommonMessage message = clientHelper.filterMessage(messageEntity);
        // A null result means the helper filtered the message out; its storeId is still reported,
        // using from parsed as a long as the session or group id.
        if (message == null && messageEntity != null) {
            //业务方消息被过滤，但更新storeId
            if (messageEntity.isFromGroup()) {
                updateGroupViewId(NumberUtils.parseLong(messageEntity.getFrom()), messageEntity.getStoreId());
            } else {
                updatePrivateViewId(NumberUtils.parseLong(messageEntity.getFrom()), messageEntity.getStoreId());
            }
        }
        if (message != null) {
            // Messages flagged as from cloud store are not buffered, even when the filter keeps
            // them.
            if (!message.isFromCloudStore()) {
                return message;
            }
        }
        return null;
    }

    public static void updatePrivateViewId(final long sessionId, final long storeId) {
        // A storeId of zero or below sends nothing; otherwise a one-entry map goes out on its own
        // thread, so the HTTP call does not block the caller.
        if (storeId > 0) {
            new Thread() {
                @Override
                public void run() {
                    Map<Long, Long> ids = new HashMap<>();
                    ids.put(sessionId, storeId);
                    IMHttpHelper.updatePrivateViewId(ids);
                }
            }.start();
        }
    }

    public static void updateGroupViewId(final long groupId, final long storeId) {
        // Same as updatePrivateViewId, but keyed by group id and sent through the group endpoint.
        if (storeId > 0) {
            new Thread() {
                @Override
                public void run() {
                    Map<Long, Long> ids = new HashMap<>();
                    ids.put(groupId, storeId);
                    IMHttpHelper.updateGroupViewId(ids);
                }
            }.start();
        }
    }

    /**
     * Looper thread whose handler serializes every access to mReceivedMsgMap.
     */
    static class WorkThread extends Thread {
        private static final int ADD_MSG = 1;
        private static final int INSERT_MSG_LIST = 2;

        /**
         * Static, so the value is shared by all WorkThread instances; it is assigned on the looper
         * thread inside run.
         */
        public static Handler mHandler;

        @Override
        public void run() {
            // Looper.prepare must come before the handler is created so the handler binds to this
            // thread; Looper.loop then blocks and dispatches messages until the looper quits.
            Looper.prepare();
            mHandler = new MyHandler();
            Looper.loop();
        }

        public Handler getHandler() {
            return mHandler;
        }

        public static class MyHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ADD_MSG:
                        IMLog.d("ChatHandler", "msgReceiveThread add message to list");
                        CommonMessage message = (CommonMessage) msg.obj;
                        // Messages are grouped by recipient id; the set collapses duplicates only
                        // as far as CommonMessage's equals and hashCode allow.
                        if (!mReceivedMsgMap.containsKey(message.getTo())) {
                            Set<CommonMessage> set = new HashSet<>();
                            set.add(message);
                            mReceivedMsgMap.put(message.getTo(), set);
                        } else {
                            Set<CommonMessage> set = mReceivedMsgMap.get(message.getTo());
                            set.add(message);
                        }
                        //延迟1000
                        if (!mHandler.hasMessages(WorkThread.INSERT_MSG_LIST)) {
                            IMLog.d("ChatHandler", "msgReceiveThread queue has no INSERT_MSG_LIST message");
                            // Only the first message of a window schedules a flush, so everything
                            // arriving within one second goes out together: messages at 0, 300 and
                            // 800 ms are flushed in one batch at 1000 ms, and one arriving at 1200
                            // ms opens a new window.
                            mHandler.sendEmptyMessageDelayed(INSERT_MSG_LIST, 1000);
                        }
                        break;
                    case INSERT_MSG_LIST:
                        IMLog.d("ChatHandler", "msgReceiveThread add message list to database");
                        // Runs on this thread, so the drain cannot interleave with an ADD_MSG.
                        messageListInsert();
                        break;
                }
            }
        }
    }

    private static void messageListInsert() {
        if (mReceivedMsgMap != null && mReceivedMsgMap.size() > 0) {
            // Each recipient's set is split by business type, and each (recipient, business) list
            // is handled on its own thread; order inside a list follows HashSet iteration, not
            // arrival.
            for (Map.Entry<String, Set<CommonMessage>> entry : mReceivedMsgMap.entrySet()) {
                Set<CommonMessage> set = entry.getValue();
                Map<String, List<CommonMessage>> messageTypeListMap = new HashMap<>();
                for (CommonMessage message : set) {
                    String messageType = message.getBusiness();
                    if (messageTypeListMap.containsKey(messageType)) {
                        List<CommonMessage> messages = messageTypeListMap.get(messageType);
                        messages.add(message);
                    } else {
                        List<CommonMessage> messages = new ArrayList<>();
                        messages.add(message);
                        messageTypeListMap.put(messageType, messages);
                    }
                }
                if (messageTypeListMap.size() > 0) {
                    for (Map.Entry<String, List<CommonMessage>> typeEntry : messageTypeListMap.entrySet()) {
                        List<CommonMessage> msgList = typeEntry.getValue();
                        if (msgList != null && msgList.size() > 0) {
                            // msgList is a new list built here, so clearing the map afterwards
                            // does not empty what the thread receives.
                            new Thread() {
                                @Override
                                public void run() {
                                    checkUserAndHandleMsgList(entry.getKey(), msgList);
                                }
                            }.start();
                        }
                    }
                }
            }
            // Clearing after dispatch leaves the buffer empty for the next one-second window.
            mReceivedMsgMap.clear();
        }
    }

    private static void checkUserAndHandleMsgList(String to, List<CommonMessage> list) {
        // The user is checked again because it may have changed while the messages waited in the
        // buffer; the read lock holds across both the check and the hand-off.
        ContextHolder.getLock().readLock().lock();
        try {
            if (!isUserChanged(to)) {
                handleMsgEntityList(list);
            } else {
                IMLog.e("ChatHandler", "onMessageReceive UserChanged from:" + to + "-> to:" + IMUserInfoUtils.getUserId());
            }
        } finally {
            ContextHolder.getLock().readLock().unlock();
        }
    }

    private static void handleMsgEntityList(final List<CommonMessage> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        IMLog.i("ChatHandler", "handleMsgEntityList, list size: " + list.size());
        // Every list built by messageListInsert shares one business, so the first message's
        // business picks the helper for all of them.
        final String business = list.get(0).getBusiness();
        new Thread() {
            @Override
            public void run() {
                // handleMessageList runs on another new thread, so it may still be running after
                // checkUserAndHandleMsgList has released the read lock.
                BaseClientHelper clientHelper = IMSDK.getClient(business).getClientHelper();
                if (clientHelper != null) {
                    clientHelper.handleMessageList(list);
                }
            }
        }.start();
    }

    public static void updateViewId(final Map<Long, Long> groupStoreIds, final Map<Long, Long> privateStoreIds) {
        // Each non-empty map is sent on its own thread; null or empty maps send nothing.
        if (groupStoreIds != null && groupStoreIds.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    IMHttpHelper.updateGroupViewId(groupStoreIds);
                }
            }.start();
        }
        if (privateStoreIds != null && privateStoreIds.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    IMHttpHelper.updatePrivateViewId(privateStoreIds);
                }
            }.start();
        }
    }

    public static String getSessionContent(BusinessMessage businessMessage) {
        // A configured session-content proxy takes over entirely; otherwise the built-in preview
        // is used.
        if (IMSDK.getConfig().getSessionContentProxy() == null) {
            IMLog.e("ChatHandler", "fetchGroupMemberInfos httpProxy null");
            return defaultSessionContent(businessMessage);
        } else {
            return IMSDK.getConfig().getSessionContentProxy().getSessionContent(businessMessage);
        }
    }

    private static String defaultSessionContent(BusinessMessage businessMessage) {
        String content = businessMessage.getContent();
        String senderNick = businessMessage.getSenderNick();
        String preStr = "";
        // The prefix is "我: " for the user's own messages, otherwise the sender nick followed by a
        // colon, or nothing when the nick is empty.
        if (businessMessage.isFromMe()) {
            preStr = "我: ";
        } else if (!TextUtils.isEmpty(senderNick)) {
            preStr = senderNick + ": ";
        }
        // 消息类型：0 文本，1 语音，2 图片，3 小视频，13 动态表情
        switch (businessMessage.getItype()) {
            // For example, an image from a sender with nick A gives "A: [图片]"; an itype outside
            // these cases returns the raw content with no prefix.
            case 0:
                content = preStr + businessMessage.getContent();
                break;
            case 2:
                content = preStr + "[图片]";
                break;
            case 1:
                content = preStr + "[语音]";
                break;
            case 3:
                content = preStr + "[小视频]";
                break;
            case 13:
                content = preStr + "[动态表情]";
                break;
        }
        return content;
    }

    /**
     * 检测消息的版本号是否可以显示
     *
     * @param extra
     */
    public static boolean isInValidVersionToShow(String extra) {
        // With no client version configured, every message passes the version check.
        if (TextUtils.isEmpty(IMSDK.getConfig().getClientVersion())) {
            return false;
        } else {
            String minVersion = null, maxVersion = null;
            try {
                // A parse failure leaves both bounds null, which the following check treats as no
                // constraint.
                JSONObject jsonObject = new JSONObject(extra);
                if (!jsonObject.isNull("minVersion")) {
                    minVersion = jsonObject.optString("minVersion");
                }
                if (!jsonObject.isNull("maxVersion")) {
                    maxVersion = jsonObject.optString("maxVersion");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(minVersion) && TextUtils.isEmpty(maxVersion)) {
                return false;
            }
            boolean isInvalid = false;
            int normalizedCurrentV = NumberUtils.normalizedVersion(IMSDK.getConfig().getClientVersion());
            int normalizedMinV;
            // A missing minimum becomes -1 and a missing maximum becomes 10000000, so only the
            // bound that is given limits the range.
            if (TextUtils.isEmpty(minVersion)) {
                normalizedMinV = -1;
            } else {
                normalizedMinV = NumberUtils.normalizedVersion(minVersion);
            }
            int normalizedMaxV;
            if (TextUtils.isEmpty(maxVersion)) {
                normalizedMaxV = 10000000;
            } else {
                normalizedMaxV = NumberUtils.normalizedVersion(maxVersion);
            }
            IMLog.i("ChatHandler", "checking Version > normalizedCurrentV " + normalizedCurrentV + " normalizedMinV " + normalizedMinV + " normalizedMaxV " + normalizedMaxV);
            // Bounds are inclusive: if the client normalizes to 310, min to 300 and max to 305,
            // then 310 > 305 returns true, while a client of 300 or 305 passes.
            if (normalizedCurrentV < normalizedMinV || normalizedCurrentV > normalizedMaxV) {
                isInvalid = true;
            }
            return isInvalid;
        }
    }

    /**
     * 检测消息的平台号是否可以显示
     *
     * @param extra
     */
    public static boolean isInValidPlatformToShow(String extra) {
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // Returns true only when a non-empty platform other than "android" is given, and the
            // match is case-sensitive, so "Android" counts as another platform; a missing platform
            // or unparsable JSON returns false.
            String platform = jsonObject.optString("platform");
            if (!TextUtils.isEmpty(platform)) {
                if (!platform.equals("android")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测当前登录用户是否在消息的接收者列表中
     *
     * @param extra
     * @return true为接收者列表不为空且不包含当前用户
     */
    public static boolean isInValidReceiverToShow(String extra) {
        List<Long> receiverlist = IMJsonParser.parseReceiverUidList(extra);
        // An absent or empty receiver list imposes no restriction, so false is returned.
        if (receiverlist != null && receiverlist.size() > 0 && !receiverlist.contains(IMUserInfoUtils.getUserId())) {
            return true;
        }
        return false;
    }
}
