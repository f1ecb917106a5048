package com.iqiyi.x_imsdk.core.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.client.IMBaseClient;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.iqiyi.x_imsdk.core.db.dao.MessageDao;
import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.entity.GroupChatInfo;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.iqiyi.x_imsdk.core.entity.model.MediaModelHelper;
import com.iqiyi.x_imsdk.core.handler.ChatHandler;
import com.iqiyi.x_imsdk.core.http.helper.GroupHttpHelper;
import com.iqiyi.x_imsdk.core.http.helper.IMHttpHelper;
import com.iqiyi.x_imsdk.core.http.helper.RosterHttpHelper;
import com.iqiyi.x_imsdk.core.http.parser.IMJsonParser;
import com.iqiyi.x_imsdk.core.users.IMUserInfoUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;
import com.iqiyi.x_imsdk.core.utils.MessageIndexComparator;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * S and M are the session and message entity types of one business; the three abstract factories
 * below are the only points where a subclass plugs in its own storage and message class.
 */
public abstract class BaseClientHelper<S extends BusinessSession, M extends BusinessMessage> {

    private static final String TAG = "BaseClientHelper";

    /**
     * Read when callbacks look up the client through IMSDK.getClient and when server history is
     * filtered by business, so the value in force at that moment is the one used.
     */
    private String mBusinessType = "";

    /**
     * Callback runnables and history threads read the field when they run, not when they are
     * created, so a later change also affects work that is already queued.
     */
    public void setBusinessType(String bizType) {
        mBusinessType = bizType;
    }

    public String getBusinessType() {
        return mBusinessType;
    }

    /**
     * 创建消息对象
     */
    public abstract M createMsgInstance();

    /**
     * 获取消息数据库操作对象
     */
    public abstract MessageDao<M> getMessageDao();

    /**
     * 获取会话数据库操作对象
     */
    public abstract SessionDao<S> getSessionDao();

    /**
     * Copies only the transport fields into a fresh subclass instance; the body is not parsed
     * here, which parseCommonMessage does on top of this.
     */
    public M createCommonMessage(BaseMessage baseMsg) {
        M message = createMsgInstance();
        // A date of zero is replaced with the current standard time, so a message without a server
        // timestamp still carries a usable date for sorting.
        message.setDate(baseMsg.getDate() == 0 ?
                IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()) : baseMsg.getDate());
        message.setBody(baseMsg.getBody());
        message.setHint(baseMsg.getHint());
        message.setFrom(baseMsg.getFrom());
        message.setTo(baseMsg.getTo());
        message.setMessageId(baseMsg.getMessageId());
        message.setGroupId(baseMsg.getGroupId());
        message.setStoreId(baseMsg.getStoreId());
        message.setStoreStatus(baseMsg.getStoreStatus());
        message.setAtList(baseMsg.getAtList());
        message.setEncryptType(baseMsg.getEncryptType());
        message.setSendStatus(baseMsg.getSendStatus());
        message.setFromCloudStore(baseMsg.isFromCloudStore());
        message.setBusiness(baseMsg.getBusiness());
        return message;
    }

    /**
     * Returns null for a null message or an empty body; otherwise fills the fields parsed from the
     * JSON body and derives the session id, chat type and direction from the sender, recipient and
     * group.
     */
    public M parseCommonMessage(BaseMessage baseMsg) {
        if (baseMsg == null) {
            IMLog.e(TAG, "parseCommonMessage baseMsg empty! ");
            return null;
        }
        if (TextUtils.isEmpty(baseMsg.getBody())) {
            IMLog.e(TAG, "parseCommonMessage msgId:" + baseMsg.getMessageId() + ", jsonBody empty! ");
            return null;
        }
        String jsonBody = baseMsg.getBody();
        M message = createCommonMessage(baseMsg);
        // The parsed type goes through the instance's own getItype, so a subclass can remap it;
        // the resulting itype also picks the media model parser a few lines below.
        int itype = message.getItype(IMJsonParser.parseMessageItype(jsonBody));

        message.setItype(itype);
        message.setContent(IMJsonParser.parseMessageContent(jsonBody));
        message.setSenderNick(IMJsonParser.parseMessageSenderNickname(jsonBody));
        message.setMinVersion(IMJsonParser.parseMessageMinVersion(jsonBody));
        message.setMaxVersion(IMJsonParser.parseMessageMaxVersion(jsonBody));
        message.setShowType(IMJsonParser.parseMessageShowType(jsonBody));
        message.setExtraMsg(IMJsonParser.parseMessageExtraMsg(jsonBody));
        message.setMediaModel(MediaModelHelper.parseMessageMediaModel(itype, jsonBody));
        // Only show type 1 counts as shown; unshown messages are stored but skipped when choosing
        // a session's latest message and when delivering history pages.
        message.setShow(message.getShowType() == 1);
        // The numeric user id is turned into a string so it can be compared with the string sender
        // and recipient fields.
        String currentUserId = String.valueOf(IMUserInfoUtils.getUserId());

        message.setFromMe(currentUserId.equals(baseMsg.getFrom()));
        // Every parsed message starts unread; unread totals are worked out per session later, in
        // handleMessageListUpdateUi.
        message.setRead(false);
        // Group messages use the group id as the session id with chat type 1; private messages use
        // the other party, so both directions of a conversation share one session.
        if (baseMsg.isFromGroup()) {
            message.setSessionId(NumberUtils.parseLong(baseMsg.getGroupId()));
            message.setChatType(1);
        } else {
            // Example: if the current user 100 sends to 200, the session id is 200; if 200 sends
            // to 100, the session id is again 200. A value that does not parse goes through
            // NumberUtils.parseLong.
            message.setSessionId(NumberUtils.parseLong(TextUtils.equals(currentUserId, baseMsg.getFrom())
                    ? baseMsg.getTo() : baseMsg.getFrom()));
            message.setChatType(0);
        }
        return message;
    }

    /**
     * Takes already parsed messages, usually live ones, stores them, and updates the UI only with
     * those actually new. Returns early on an empty list or when the DAO or its lock is missing.
     */
    public void handleMessageList(List<M> msgList) {
        if (msgList == null || msgList.size() == 0) {
            IMLog.e(TAG, "handleMessageList list is empty");
            return;
        }
        // The lock is required because every insert and duplicate check below runs inside a
        // synchronized block on it.
        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.e(TAG, "handleMessageList can't find messageDao lock");
            return;
        }
        IMLog.i(TAG, "handleMessageList, list size " + msgList.size());
        // messageMap groups messages per session for the session updates, and the two store id
        // maps keep the highest positive store id per group or private session. Example: session 7
        // with store ids 12, 15 and 13 records 15.
        final Map<Long, List<M>> messageMap = new HashMap<>();
        Map<Long, Long> groupStoreIdMap = new HashMap<>();
        Map<Long, Long> privateStoreIdMap = new HashMap<>();

        // Messages are appended in input order; ordering within a session is set later by the sort
        // in handleMessageListUpdateUi.
        for (M message : msgList) {
            if (!messageMap.containsKey(message.getSessionId())) {
                List<M> messageList = new ArrayList<>();
                messageList.add(message);
                messageMap.put(message.getSessionId(), messageList);
            } else {
                List<M> messageList = messageMap.get(message.getSessionId());
                messageList.add(message);
                messageMap.put(message.getSessionId(), messageList);
            }

            // Store ids of zero or below are never recorded, so a session whose messages all lack
            // a store id does not get its view id moved.
            if (message.isFromGroup() && message.getStoreId() > 0) {
                if (!groupStoreIdMap.containsKey(message.getSessionId())) {
                    groupStoreIdMap.put(message.getSessionId(), message.getStoreId());
                } else if (message.getStoreId() > groupStoreIdMap.get(message.getSessionId())){
                    //每个会话只保存viewLastId
                    groupStoreIdMap.put(message.getSessionId(), message.getStoreId());
                }

            } else if (!message.isFromGroup() && message.getStoreId() > 0) {
                if (!privateStoreIdMap.containsKey(message.getSessionId())) {
                    privateStoreIdMap.put(message.getSessionId(), message.getStoreId());
                } else if (message.getStoreId() > privateStoreIdMap.get(message.getSessionId())){
                    //每个会话只保存viewLastId
                    privateStoreIdMap.put(message.getSessionId(), message.getStoreId());
                }
            }
        }

        // Insertion and the duplicate checks run under one lock, and the insert count is then
        // compared with the input size to tell full success, a partial insert caused by
        // duplicates, and failure apart.
        synchronized (getMessageDao().getMessageDBLock()) {
            List<M> insertList = insertMessageList(msgList);
            // Every message was new, so the whole batch goes to the UI.
            if (insertList.size() == msgList.size()) {
                IMLog.i(TAG, "handleMessageList insertMessageList success");
                handleMessageListUpdateUi(msgList, messageMap, groupStoreIdMap, privateStoreIdMap);
            } else if (insertList.size() < msgList.size()) {
                int messageExistCount = 0;
                for (M message : msgList) {
                    // contains relies on the message type's equals to match the inserted objects
                    // against the input.
                    if (insertList.contains(message)) {
                        continue;
                    }
                    // A duplicate is counted, and if the current user sent it, the stored row
                    // takes this copy's store id through updateMsgStoreId.
                    if (isMessageExist(message)) {
                        messageExistCount++;
                        if(message.isFromMe()) {
                            updateMsgStoreId(message.getMessageId(), message.getStoreId());
                        }
                        IMLog.w(TAG, "handleMessageList message exist: isFromMe = " + message.isFromMe());
                        // The duplicate is removed from its session's list so it neither becomes
                        // the session's latest message nor raises its unread count.
                        List<M> messageList = messageMap.get(message.getSessionId());
                        if (messageList != null && messageList.contains(message)) {
                            messageList.remove(message);
                            if (messageMap.size() > 0) {
                                messageMap.put(message.getSessionId(), messageList);
                            } else {
                                messageMap.remove(message.getSessionId());
                            }
                        }
                    }
                }

                // Example: 5 messages with 3 inserted and 2 already stored gives 3 + 2 = 5, so the
                // UI gets the 3 new ones. With 3 inserted and only 1 stored, 4 is not 5, so
                // nothing is shown and no view id moves.
                if (insertList.size() > 0 && insertList.size() + messageExistCount == msgList.size()) {
                    handleMessageListUpdateUi(insertList, messageMap, groupStoreIdMap, privateStoreIdMap);
                } else if (insertList.size() == 0 && insertList.size() + messageExistCount == msgList.size()) {
                    // Every message was a duplicate, so only the view ids are advanced and no
                    // callback fires.
                    ChatHandler.updateViewId(groupStoreIdMap, privateStoreIdMap);
                    IMLog.w(TAG, "handleMessageList has no insert data");
                } else {
                    IMLog.e(TAG, "handleMessageList insertMessageList fail..");
                }
            }
        }
    }
    
    /**
     * Runs on the caller's thread, inside the DAO lock when called from the two handle methods.
     * showMsgList goes to the message callback, and messageMap drives the per-session latest
     * message and unread count.
     */
    private void handleMessageListUpdateUi(List<M> showMsgList, Map<Long, List<M>> messageMap,
                                          Map<Long, Long> groupStoreIdMap, Map<Long, Long> privateStoreIdMap) {
        List<S> sessionEntityList = new ArrayList<>();
        List<S> privateRefreshList = new ArrayList<>();
        List<S> groupRefreshList = new ArrayList<>();

        // Each session is handled on its own; a session whose list was emptied by duplicate
        // removal is skipped.
        for (Map.Entry<Long, List<M>> sessionIdKey : messageMap.entrySet()) {
            long sessionId = sessionIdKey.getKey();
            List<M> messageList = sessionIdKey.getValue();
            if (messageList == null || messageList.size() <= 0) {
                continue;
            }
            // The sort uses M's natural ordering, and the backward walk below relies on it to find
            // the last shown message of the batch.
            Collections.sort(messageList); //排序

            M newestMessage = null;
            // The search stops at the last message with isShow set; a session with no shown
            // message is skipped entirely, so its stored session and unread count are left
            // unchanged.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (messageList.get(i).isShow()) {
                    newestMessage = messageList.get(i);
                    break;
                }
            }

            if (newestMessage == null) {
                continue;
            }

            // The session DAO records the message as the session's latest and returns the session
            // entity; a null result skips the unread update and any refresh for that session.
            S updateSessionEntity = addMessageToSession(newestMessage);
            IMLog.i(TAG, "addMessage for last new MessageEntity of session :", sessionIdKey.getKey());
            // The newest message is taken back out of the stored count if it qualifies, then every
            // qualifying message in the batch is added, so it is counted once here. Example:
            // stored 4, with 3 qualifying messages including the newest, gives 4 - 1 + 3 = 6.
            int unreadCount = 0;
            if (updateSessionEntity != null) {
                unreadCount = updateSessionEntity.getUnreadCount();
                // Qualifying means not from cloud store, not from the current user, itype other
                // than 21 and store status 0; the same test is applied in the loop below.
                if (unreadCount > 0 && !newestMessage.isFromCloudStore()
                        && !newestMessage.isFromMe() && newestMessage.getItype() != 21
                        && newestMessage.getStoreStatus() == 0) {
                    unreadCount--;
                }
                // The count is clamped at zero before the batch messages are added.
                if (unreadCount < 0) {
                    unreadCount = 0;
                }
                // Each message of the session batch that passes the test adds one, including the
                // newest one whose stored count was taken back above.
                for (M message : messageList) {
                    if (message.isFromMe() || message.isFromCloudStore()
                            || message.getItype() == 21 || message.getStoreStatus() != 0) {
                        continue;
                    }
                    unreadCount++;
                }

                IMLog.i(TAG, "session: " + sessionId + ", unreadCount= " + unreadCount);
                // The new count is set on the entity here, but it is written to the database only
                // through updateSession or a later refresh.
                updateSessionEntity.setUnreadCount(unreadCount);

                // A session that already has both a name and an icon is saved and reported now;
                // otherwise it is queued for an HTTP refresh, group or private according to its
                // newest message, and reported when that refresh answers.
                if (!TextUtils.isEmpty(updateSessionEntity.getName()) && !TextUtils.isEmpty(updateSessionEntity.getIcon())) { //group or private
                    sessionEntityList.add(updateSessionEntity);
                    updateSession(updateSessionEntity);
                } else {
                    if (newestMessage.isFromGroup()) {
                        groupRefreshList.add(updateSessionEntity);
                    } else {
                        privateRefreshList.add(updateSessionEntity);
                    }
                }
            }
        }

        // Nothing is posted when there are neither messages nor complete sessions; the lists are
        // captured by the runnable, which runs later on the main thread.
        if (showMsgList.size() > 0 || sessionEntityList.size() > 0) {
            IMLog.i(TAG, "handleMessageListUpdateUi, showMsgList: " + showMsgList.size());
            IMLog.i(TAG, "handleMessageListUpdateUi, sessionEntityList: " + sessionEntityList.size());
            // Posting to the main looper makes both callbacks run on the UI thread whatever thread
            // handled the batch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The client is looked up when the runnable runs, using the business type at
                    // that time; a missing client or callback silently skips that notification.
                    IMBaseClient imClient = IMSDK.getClient(getBusinessType());
                    IMLog.i(TAG, "handleMessageListUpdateUi, client: " + imClient);
                    // Each callback fires only when its list is non-empty, so a batch with only
                    // incomplete sessions delivers messages but no session update here.
                    if (imClient != null && imClient.getMessageCallback() != null && showMsgList.size() > 0) {
                        IMLog.i(TAG, "handleMessageListUpdateUi, showMsgList: " + showMsgList.size());
                        imClient.getMessageCallback().onMessageReceive(showMsgList);
                    }

                    if (imClient != null && imClient.getUISessionCallback() != null && sessionEntityList.size() > 0) {
                        IMLog.i(TAG, "handleMessageListUpdateUi, sessionEntityList: " + sessionEntityList.size());
                        imClient.getUISessionCallback().onSessionUpdate(sessionEntityList);
                    }
                }
            });
        }

        // View ids are advanced even when no session changed; the two refreshes then start
        // asynchronous HTTP requests, and this method returns without waiting for them.
        ChatHandler.updateViewId(groupStoreIdMap, privateStoreIdMap);
        refreshGroupSession(groupRefreshList);
        refreshPrivateSession(privateRefreshList);
    }

    /**
     * Asks for details of all queued groups in one batch request; whether it succeeds or fails,
     * the whole list is reported once afterwards, including sessions that received no data.
     */
    private void refreshGroupSession(final List<S> groupRefreshList) {
        if (groupRefreshList.size() > 0) {
            //补充群信息
            List<Long> groupIds = new ArrayList<>();
            for (S session : groupRefreshList) {
                groupIds.add(session.getSessionId());
            }
            // A name or icon is copied only when the server value is non-empty, so an empty server
            // field never blanks an existing one.
            GroupHttpHelper.getBatchGroupDetailInfo(groupIds, new IMUICallbacks.UIResponseCallback<Map<Long, GroupChatInfo>>() {
                @Override
                public void uiCallback(Context appContext, Map<Long, GroupChatInfo> data) {
                    IMLog.i(TAG, "handleMessageListUpdateUi, groupRefreshList: " + data.size());
                    for (int i = 0; i < groupRefreshList.size(); i++) {
                        S session = groupRefreshList.get(i);
                        GroupChatInfo group = data.get(session.getSessionId());
                        if (group != null) {
                            if (!TextUtils.isEmpty(group.getIcon())) {
                                session.setIcon(group.getIcon());
                            }
                            if (!TextUtils.isEmpty(group.getName())) {
                                session.setName(group.getName());
                            }

                            // The group row and session are written only when at least one of icon
                            // or name came back.
                            if (!TextUtils.isEmpty(group.getIcon()) || !TextUtils.isEmpty(group.getName())) {
                                DaoHolder.groupDao.replace(group);
                                getSessionDao().update(session);
                            }
                        }
                    }
                    // The whole queued list is reported, not only the sessions that changed.
                    notifySessionUpdate(groupRefreshList);
                }

                @Override
                public void uiCallbackError(Context appContext, String detailMsg) {
                    notifySessionUpdate(groupRefreshList);
                }
            });
        }
    }

    /**
     * Unlike the group case, each private session gets its own account request through
     * RosterHttpHelper.
     */
    private void refreshPrivateSession(final List<S> privateRefreshList) {
        if (privateRefreshList.size() > 0) {
            IMLog.i(TAG, "handleMessageListUpdateUi, privateRefreshList: " + privateRefreshList.size());
            //补充好友信息
            // Each session gets its own request. A shared counter of pending requests is
            // decremented by every response, success or error, so the UI is notified once, after
            // the last response arrives. Example: 3 sessions count down 3, 2, 1, 0.
            final AtomicInteger remaining = new AtomicInteger(privateRefreshList.size());
            // tempSession is final per iteration so each callback updates its own session object.
            for (int i = 0; i < privateRefreshList.size(); i++) {
                final S tempSession = privateRefreshList.get(i);
                RosterHttpHelper.fetchAndUpdateAccount(ContextHolder.getContext(), tempSession.getSessionId(),
                        new IMUICallbacks.UIResponseCallback<AccountEntity>() {
                            @Override
                            public void uiCallback(Context appContext, AccountEntity user) {
                                if (user != null) {
                                    if (!TextUtils.isEmpty(user.getIcon())) {
                                        tempSession.setIcon(user.getIcon());
                                    }
                                    // The displayed name is set from the nickname, and only when
                                    // both the name and the nickname are non-empty.
                                    if (!TextUtils.isEmpty(user.getName()) && !TextUtils.isEmpty(user.getNickname())) {
                                        tempSession.setName(user.getNickname());
                                    }

                                    // The account row and session are written when the icon or the
                                    // name came back non-empty.
                                    if (!TextUtils.isEmpty(user.getIcon()) || !TextUtils.isEmpty(user.getName())) {
                                        DaoHolder.rosterDao.replace(user);
                                        getSessionDao().update(tempSession);
                                    }
                                }
                                // Only the response that brings the counter to zero reports the
                                // list, so the UI gets one update after all requests finish.
                                if (remaining.decrementAndGet() == 0) {
                                    notifySessionUpdate(privateRefreshList);
                                }
                            }

                            @Override
                            public void uiCallbackError(Context appContext, String detailMsg) {
                                IMLog.w(TAG, "refreshPrivateSession failed");
                                // Errors also count down, so one failing request cannot keep the
                                // list from being reported.
                                if (remaining.decrementAndGet() == 0) {
                                    notifySessionUpdate(privateRefreshList);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The client is looked up at call time from the business type; with no client or no session
     * callback the update is dropped.
     */
    private void notifySessionUpdate(List<S> list) {
        IMBaseClient imClient = IMSDK.getClient(getBusinessType());
        if (imClient != null && imClient.getUISessionCallback() != null) {
            imClient.getUISessionCallback().onSessionUpdate(list);
        }
    }

    /**
     * Reports whether the positive store ids of a local page have a gap. They are sorted and
     * checked to run consecutively from the smallest, and fewer than two ids always count as no
     * gap.
     */
    private boolean isMessageStoreIdLost(List<M> dbMessageList) {
        if (dbMessageList != null && dbMessageList.size() > 0) {
            // Store ids of zero or below are ignored, so messages without a store id never trigger
            // a server fetch.
            List<Long> storedIdList = new ArrayList<>();
            for (CommonMessage message : dbMessageList) {
                if (message.getStoreId() > 0) {
                    storedIdList.add(message.getStoreId());
                }
            }
            Collections.sort(storedIdList);
            // Example: 10, 11, 13 fails at index 2, which expects 12, and returns true; 10, 11, 12
            // returns false. A repeated id such as 10, 10 also returns true, since index 1 expects
            // 11.
            if (storedIdList.size() > 1) {
                long firstStoredId = storedIdList.get(0);
                for (int i = 0; i < storedIdList.size(); i++) {
                    // The Long element is unboxed because the right side is a long, so this is a
                    // numeric comparison and not a reference check.
                    if (storedIdList.get(i) != firstStoredId + i) {
                        IMLog.i(TAG, "isMessageStoreIdLost: storeId lost.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes offline messages already grouped by session id, sorts each group, filters and parses
     * it, then stores the results with the same duplicate handling as handleMessageList, minus the
     * store id update for the user's own messages.
     */
    public void handleOfflineMessages(boolean isForward, Map<Long, List<BaseMessage>> offlineMessageMap) {
        if (offlineMessageMap == null || offlineMessageMap.size() == 0) {
            IMLog.e(TAG, "handleOfflineMessages messages is empty");
            return;
        }
        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.e(TAG, "handleOfflineMessages can't find messageDao lock");
            return;
        }

        final Map<Long, List<M>> messageMap = new HashMap<>();
        List<M> parseMsgList = new ArrayList<>();
        Map<Long, Long> groupFirstStoreId = new HashMap<>();
        Map<Long, Long> groupLastStoreId = new HashMap<>();

        // Sessions with an empty list are skipped, so they record no store id and add nothing to
        // the batch.
        for (Map.Entry<Long, List<BaseMessage>> sessionIdKey : offlineMessageMap.entrySet()) {
            long sessionId = sessionIdKey.getKey();
            List<BaseMessage> sessionMsgList = sessionIdKey.getValue();
            List<M> messageList = new ArrayList<>();
            if (sessionMsgList.size() > 0) {
                // Sorting with MessageIndexComparator makes the last element the one whose store
                // id is recorded below.
                Collections.sort(sessionMsgList, MessageIndexComparator.getInstance());
                // isForward only chooses which of the two maps gets the last store id; both maps
                // are later passed as the two store id arguments of ChatHandler.updateViewId.
                if (isForward) {
                    groupFirstStoreId.put(sessionId, sessionMsgList.get(sessionMsgList.size() - 1).getStoreId());
                } else {
                    groupLastStoreId.put(sessionId, sessionMsgList.get(sessionMsgList.size() - 1).getStoreId());
                }

                for (BaseMessage baseMsg : sessionMsgList) {
                    // The store id above is recorded before filtering, so it still moves when
                    // every message in the session is filtered out; parsed messages without a
                    // message id are dropped too.
                    CommonMessage parseMsg = filterMessage(baseMsg);
                    if (parseMsg == null || TextUtils.isEmpty(parseMsg.getMessageId())) {
                        continue;
                    }
                    // filterMessage already returns M, so this cast only turns the CommonMessage
                    // variable back into M.
                    messageList.add((M) parseMsg);
                    parseMsgList.add((M) parseMsg);
                }

                // Only sessions that keep at least one message enter messageMap, which is what
                // limits session updates later.
                if (messageList.size() > 0) {
                    messageMap.put(sessionId, messageList);
                }
            }
        }

        // When nothing survives filtering, only the view ids are advanced and the database is not
        // touched.
        if (parseMsgList.size() == 0) {
            ChatHandler.updateViewId(groupFirstStoreId, groupLastStoreId);
            IMLog.w(TAG, "handleOfflineMessages has no insert data");
            return;
        }

        // Same outcome protocol as handleMessageList: full success shows all, inserts plus
        // duplicates covering the batch show only the inserts, all duplicates just move view ids,
        // and any other count only logs.
        synchronized (getMessageDao().getMessageDBLock()) {
            List<M> insertList = insertMessageList(parseMsgList);
            if (insertList.size() == parseMsgList.size()) {
                IMLog.i(TAG, "handleOfflineMessages insertMessageList success");
                handleMessageListUpdateUi(parseMsgList, messageMap, groupFirstStoreId, groupLastStoreId);
            } else if (insertList.size() < parseMsgList.size()){
                int messageExistCount = 0;
                for (M message : parseMsgList) {
                    if (insertList.contains(message)) {
                        continue;
                    }
                    if (isMessageExist(message)) {
                        messageExistCount++;
                        IMLog.w(TAG, "handleOfflineMessages message exist");
                        List<M> messageList = messageMap.get(message.getSessionId());
                        if (messageList != null && messageList.contains(message)) {
                            messageList.remove(message);
                            if (messageMap.size() > 0) {
                                messageMap.put(message.getSessionId(), messageList);
                            } else {
                                messageMap.remove(message.getSessionId());
                            }
                        }
                    }
                }

                if (insertList.size() > 0 && insertList.size() + messageExistCount == parseMsgList.size()) {
                    handleMessageListUpdateUi(insertList, messageMap, groupFirstStoreId, groupLastStoreId);
                } else if (insertList.size() == 0 && insertList.size() + messageExistCount == parseMsgList.size()) {
                    ChatHandler.updateViewId(groupFirstStoreId, groupLastStoreId);
                    IMLog.w(TAG, "handleOfflineMessages has no insert data");
                } else {
                    IMLog.e(TAG, "handleOfflineMessages insertMessageList fail..");
                }
            }
        }

    }

    /**
     * Serves one history page of up to fetchMinCount messages before endTime. A page without store
     * id gaps is delivered straight from the database; otherwise a background thread first pulls a
     * range from the server.
     */
    public void fetchHistoryMessages(final Context appContext, final long sessionId, final int chatType,
                                     final long endTime, final int fetchMinCount,
                                     final IMUICallbacks.UIResponseCallback<List<M>> listener) {
        // This read runs on the caller's thread; the result is delivered whether or not a server
        // fetch follows.
        final List<M> dbMessageList = getMessageDao().getMessageListBeforeTime(sessionId, chatType, endTime, fetchMinCount);
        boolean isStoreIdLost = isMessageStoreIdLost(dbMessageList);

        // With a null listener the page with no gap is not delivered; on the gap path,
        // fetchHistoryCallback also does nothing when the listener is null.
        if (!isStoreIdLost) {
            if (null != listener) {
                fetchHistoryCallback(appContext, dbMessageList, listener);
            }
        } else {
            // The server path needs blocking calls, so it runs on a new thread, and every later
            // step of that path, including the database reads, happens there.
            new Thread() {
                public void run() {
                    long maxStoredId = 0;
                    // With endTime above zero, the store id of the last local message before
                    // endTime becomes the upper bound; store id 1 means the local page is returned
                    // as is, with no server call.
                    if (endTime > 0) {
                        CommonMessage localMessage = getMessageDao().getLastMessageBeforeTime(sessionId, chatType, endTime);
                        if (localMessage != null) {
                            maxStoredId = localMessage.getStoreId();
                            if (maxStoredId == 1) {
                                IMLog.e(TAG, "maxStoredId == 1, is first message");
                                fetchHistoryCallback(appContext, dbMessageList, listener);
                                return;
                            }
                        }
                    }
                    long startStoredId;
                    // Example: a local bound of 50 with count 20 gives start 50 - 20 - 1 = 29;
                    // with no bound, a server maximum of 100 gives 100 - 20 = 80. The start is
                    // then clamped at zero.
                    if (maxStoredId == 0) {
                        long authMaxId = IMHttpHelper.getServerMaxStoreId(sessionId, chatType);
                        startStoredId = authMaxId - fetchMinCount;
                    } else {
                        startStoredId = maxStoredId - fetchMinCount - 1;
                    }
                    if (startStoredId <= 0) {
                        startStoredId = 0;
                    }
                    // Both outcomes read the database again and deliver that, so a successful
                    // fetch shows up through the rows it inserted, and a failed one still yields
                    // the local page; the server's list itself is never passed to the listener.
                    fetchServerHistoryInfo(mBusinessType, sessionId, chatType, startStoredId, fetchMinCount,
                            new IMUICallbacks.UIResponseCallback<List<M>>() {
                                @Override
                                public void uiCallbackError(Context appContext, String detailMsg) {
                                    List<M> messageListDB = getMessageDao()
                                            .getMessageListBeforeTime(sessionId, chatType, endTime, fetchMinCount);
                                    fetchHistoryCallback(appContext, messageListDB, listener);
                                }

                                @Override
                                public void uiCallback(Context appContext, List<M> data) {
                                    List<M> messageListDB = getMessageDao()
                                            .getMessageListBeforeTime(sessionId, chatType, endTime, fetchMinCount);
                                    fetchHistoryCallback(appContext, messageListDB, listener);
                                }
                            });
                }
            }.start();
        }
    }

    /**
     * Delivers the page on the main thread, passing to the listener only the messages of
     * dbMessageList that have store status 0 and are shown.
     */
    private void fetchHistoryCallback(final Context appContext, final List<M> dbMessageList,
                                      final IMUICallbacks.UIResponseCallback<List<M>> listener) {
        IMLog.e(TAG, "GroupHistoryCallback return data");
        // dbMessageList must not be null, because its size is read inside the posted runnable on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<M> showMsgList = new ArrayList<>();
                if (dbMessageList.size() > 0) {
                    for (int i = 0; i < dbMessageList.size(); i++) {
                        M message = dbMessageList.get(i);
                        if (message != null && message.getStoreStatus() == 0 && message.isShow()) {
                            showMsgList.add(message);
                        }
                    }
                }
                if (listener != null) {
                    listener.uiCallback(appContext, showMsgList);
                }
            }
        });
    }


    /**
     * Filters and parses server history, inserts only the messages not yet stored, and returns the
     * whole filtered list to the listener on the caller's thread. Errors are reported for a
     * missing DAO lock, an empty filtered list or an insert that stores nothing.
     */
    public void handleServerHistoryMessages(List<BaseMessage> baseMsgList, IMUICallbacks.UIResponseCallback<List<M>> listener) {
        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.e(TAG, "handleMessageList can't find messageDao lock");
            if (listener != null) {
                listener.uiCallbackError(ContextHolder.getContext(), "can't find messageDao lock");
            }
            return;
        }

        List<M> filterMsgList = new ArrayList<>();

        // baseMsgList must not be null; messages rejected by filterMessage are dropped here.
        for (BaseMessage baseMessage : baseMsgList) {
            M message = filterMessage(baseMessage);
            if (message != null) {
                filterMsgList.add(message);
            }
        }

        if (filterMsgList.size() == 0) {
            IMLog.e(TAG, "handleMessageList filterMsgList empty");
            if (listener != null) {
                listener.uiCallbackError(ContextHolder.getContext(), "filterMsgList empty");
            }
            return;
        }

        List<M> insertList = new ArrayList<>();

        // The existence checks and the insert run under the same lock that handleMessageList and
        // handleOfflineMessages take, so these steps do not interleave with theirs.
        synchronized (getMessageDao().getMessageDBLock()) {
            for (M message: filterMsgList) {
                if (isMessageExist(message)) {
                    IMLog.w(TAG, "handleGroupHistoryMessages message exist");
                    continue;
                }
                insertList.add(message);
            }

            // When every message already exists nothing is inserted and success is still reported.
            if (insertList.size() > 0) {
                List<M> msgList = insertMessageList(insertList);
                // Only an empty insert result counts as failure; a partial insert still counts as
                // success.
                if (msgList.size() == 0) {
                    IMLog.e(TAG, "PaopaoDao.message.insertMessageList fail..");
                    if (listener != null) {
                        listener.uiCallbackError(ContextHolder.getContext(), "insertMessageList fail..");
                    }
                    return;
                }
            }
        }

        // The listener gets every filtered message, including ones already in the database, not
        // only those inserted now.
        if (listener != null) {
            listener.uiCallback(ContextHolder.getContext(), filterMsgList);
        }
    }


    /**
     * This and the following one-line methods each forward a single call to the subclass DAOs, and
     * the handle methods reach storage only through them.
     */
    public S addMessageToSession(M message) {
        return getSessionDao().addMessage(message);
    }

    public void updateSession(S session) {
        getSessionDao().update(session);
    }

    public List<M> insertMessageList(List<M> msgList) {
        return getMessageDao().insertMessageList(msgList);
    }

    public boolean isMessageExist(M message) {
        return getMessageDao().exist(message.getMessageId());
    }

    public void updateMsgStoreId(String msgId, long storeId) {
        getMessageDao().updateMsgIndex(msgId, storeId);
    }

    /**
     * 获取服务器历史消息
     */
    public void fetchServerHistoryInfo(final String businessType, final long sessionId,
                                       final int chatType,
                                        final long start, final long numbers,
                                        final IMUICallbacks.UIResponseCallback<List<M>> listener) {
        // A missing or empty auth cookie fails at once on the caller's thread, before any thread
        // is started.
        if (IMUserInfoUtils.getUserAuthCookie() == null || IMUserInfoUtils.getUserAuthCookie().isEmpty()) {
            IMLog.e(TAG, "AuthCookie is empty during fetchServerHistoryInfo");
            if (null != listener) {
                listener.uiCallbackError(ContextHolder.getContext(), "AToken is empty");
            }
            return;
        }

        // The request and every listener callback, success or error, run on this new thread, not
        // on the main thread.
        new Thread() {
            public void run() {
                Set<HistoryParam> paramSet = new HashSet<>();
                HistoryParam param = new HistoryParam();
                // Chat type 1 sends the session id as a group id, any other type as a user id, in
                // a single parameter with the start store id and count.
                if (chatType == 1) {
                    param.setGid(sessionId);
                } else {
                    param.setUid(sessionId);
                }
                param.setStart(start);
                param.setNum(numbers);
                paramSet.add(param);
                HttpResult<List<HistorySession>> message;
                if (chatType == 1) {
                    message = HistoryServiceImple.getInstance().
                            getGroupMessage(IMUserInfoUtils.getUserAuthCookie(), paramSet);
                } else {
                    message = HistoryServiceImple.getInstance().
                            getPrivateMessage(IMUserInfoUtils.getUserAuthCookie(), paramSet);
                }

                // A null result or a failed one ends with an error callback and nothing is stored.
                if (message == null || !message.isSuccess()) {
                    IMLog.e(TAG, "fetchServerHistoryInfo getMessages failed.");
                    if (null != listener) {
                        listener.uiCallbackError(ContextHolder.getContext(), "getMessages failed");
                    }
                    return;
                }
                List<HistorySession> dataList = message.getBody();
                if (dataList == null || dataList.size() == 0) {
                    if (null != listener) {
                        listener.uiCallbackError(ContextHolder.getContext(), "getMessages is empty");
                    }
                    return;
                }
                List<BaseMessage> msgList = new ArrayList<>();
                for (HistorySession session : dataList) {
                    long historyId = 0;
                    // Any chat type above zero matches the returned entry by group id, otherwise
                    // by user id; entries for other sessions are skipped.
                    if (chatType > 0) {
                        historyId = session.getGroupId();
                    } else {
                        historyId = session.getUserId();
                    }
                    if (historyId != sessionId) {
                        continue;
                    }

                    List<HistoryMessage> historyMessageList = session.getHistoryMessageList();
                    // The first matching entry decides the outcome: an empty message list there
                    // ends with an error instead of looking at later entries.
                    if (historyMessageList == null || historyMessageList.size()==0) {
                        if (null != listener) {
                            listener.uiCallbackError(ContextHolder.getContext(), "getMessages is empty");
                        }
                        return;
                    }
                    IMLog.d(TAG, "sessionId:" + sessionId + " history list size: " + historyMessageList.size());
                    S businessSession = getSessionDao().getSession(sessionId, chatType);
                    // Without a local session, or when its local minimum store id is -1, the fetch
                    // ends with an error and nothing is kept.
                    if (businessSession == null || businessSession.getLocalMinStoreId() == -1L) {
                        if (null != listener) {
                            listener.uiCallbackError(ContextHolder.getContext(), "fetchServerHistoryInfo localMinStoreId limit");
                        }
                        return;
                    }
                    for (HistoryMessage historyMessage : historyMessageList) {
                        BaseMessage tmpMsg = historyMessage.getBaseMessage();
                        // A message is kept only if it belongs to the requested business and its
                        // store id is above the session's local minimum store id; the history
                        // status is copied into the message's store status first.
                        if (historyMessage.getBaseMessage().getBusiness().equals(businessType)) {
                            if (historyMessage.getStoreId() > businessSession.getLocalMinStoreId()) {
                                tmpMsg.setStoreStatus((int)historyMessage.getStatus());
                                msgList.add(tmpMsg);
                            }
                        }
                    }
                    // Only the first matching entry is used.
                    break;
                }

                // Kept messages go to handleServerHistoryMessages, which reports to the listener;
                // with none kept the listener gets an error.
                if (msgList.size() > 0) {
                    handleServerHistoryMessages(msgList, listener);
                    return;
                } else {
                    if (null != listener) {
                        listener.uiCallbackError(ContextHolder.getContext(), "parse messages failed");
                    }
                    return;
                }

            }
        }.start();
    }

    /**
     * 过滤消息，判断是否符合展示要求
     */
    public M filterMessage(BaseMessage baseMessage) {
        // Returns null when any of ChatHandler's version, platform or receiver checks rejects the
        // body, checked in that order, or when parsing fails; otherwise it parses the message and
        // runs ChatHandler's receive processing on it.
        if (ChatHandler.isInValidVersionToShow(baseMessage.getBody())) {
            IMLog.w(TAG, "filterMessage invalid message");
            return null;
        } else if (ChatHandler.isInValidPlatformToShow(baseMessage.getBody())) {
            IMLog.w(TAG, "filterMessage invalid platform");
            return null;
        } else if (ChatHandler.isInValidReceiverToShow(baseMessage.getBody())) {
            IMLog.w(TAG, "filterMessage invalid receiver");
            return null;
        }

        // Parsing happens only after the three checks, so rejected bodies are never parsed.
        M message = parseCommonMessage(baseMessage);
        if (message == null) {
            IMLog.w(TAG, "filterMessage parseCommonMessage failed");
            return null;
        }
        // The receive hook runs only on messages that passed every check and parsed, and it runs
        // before the message is returned for storage.
        ChatHandler.processMessageOnReceived(message);
        return message;
    }

}
