/*
 * Connects the IM transport's BaseMessage objects with a business's own stored message and session
 * types. Incoming online, offline and history messages are filtered, parsed, checked against the
 * message DAO under its lock and inserted. They are then folded into session rows, whose unread
 * counts and missing names or icons are refreshed before the registered client's callbacks are
 * posted on the main thread. Outgoing messages go the other way: they are stamped, saved with
 * their session, reported through onMessageSent, converted back to BaseMessage and handed to
 * HCSender, with a network check that can mark them failed. History paging reads the local DAO
 * first and asks the server only when stored ids have gaps. Subclasses supply the message factory
 * and both DAOs; the stored business type picks the client for receive and session callbacks,
 * while send paths look the client up by each message's own business.
 */
package com.velreren.imsdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.hcim.core.im.HCSender;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.iqiyi.hcim.utils.HCTools;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.api.client.IMBaseClient;
import com.velreren.imsdk.chat.ChatHandler;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.db.dao.MessageDao;
import com.iqiyi.x_imsdk.core.db.dao.SessionDao;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessNotice;
import com.velreren.imsdk.entity.BusinessSession;
import com.velreren.imsdk.entity.GroupChatInfo;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.velreren.imsdk.entity.model.BaseModel;
import com.velreren.imsdk.entity.model.ImageModel;
import com.velreren.imsdk.entity.model.ModelJsonCodec;
import com.velreren.imsdk.http.helper.GroupHttpHelper;
import com.velreren.imsdk.http.helper.HistoryHelper;
import com.velreren.imsdk.http.helper.RosterHttpHelper;
import com.velreren.imsdk.http.parser.JsonParser;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.MessageIndexComparator;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generic over the business's session type S and message type M. Every read and write goes through
 * the two DAOs the subclass returns, so their behaviour decides what counts here as inserted,
 * existing or updated.
 */
public abstract class BaseClientHelper<S extends BusinessSession, M extends BusinessMessage> {

    private static final String TAG = "BaseClientHelper";

    /**
     * Key passed to ClientManager.getClient when delivering received messages and session updates,
     * and the business filter that fetchHistoryMessages hands to fetchServerHistoryInfo. It keeps
     * its initial value until setBusinessType is called.
     */
    private String mBusinessType = "";

    /**
     * Factory for a blank M that createCommonMessage then fills from a BaseMessage. The filled
     * objects are collected into lists and stored one by one, so each call should return a new
     * instance.
     */
    public abstract M createMsgInstance();

    /**
     * Called again at each use, including when taking the synchronized lock. The insert blocks
     * only exclude each other if this returns a DAO whose getMessageDBLock gives the same object
     * every time.
     */
    public abstract MessageDao<M> getMessageDao();

    /**
     * Session rows are read, merged and updated through this DAO. Its addMessage result drives
     * both the unread recount in handleMessageListUpdateUi and the success test in saveMessage.
     */
    public abstract SessionDao<S> getSessionDao();

    /**
     * Stores a batch of already converted messages and updates their sessions. Messages are
     * bucketed by session id, and the highest positive store id per session is recorded separately
     * for group and private chats for ChatHandler.sendStatusMaps. Insertion and the duplicate
     * handling after it run under the DAO lock, so two batches cannot interleave their inserts and
     * existence checks. Example: 5 messages where 3 insert and 2 already exist take the partial
     * path, and only the 3 new ones reach the UI.
     */
    public void handleMessageList(final List<M> msgList) {
        // A null or empty list returns before any DAO lookup, so no status maps are sent for it.
        if (msgList == null || msgList.size() == 0) {
            IMLog.warn(TAG, "handleMessageList list is empty");
            return;
        }

        // Without a DAO or lock the batch is dropped with only a warning; nothing is stored and no
        // store ids are reported.
        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.warn(TAG, "handleMessageList can't find messageDao lock");
            return;
        }

        IMLog.info(TAG, "handleMessageList, list size " + msgList.size());

        Map<Long, List<M>> sessionMap = new HashMap<>();    //<sessionId, List<message>>
        HashMap<Long, Long> sendStatusGroupUserStoreIdMap = new HashMap<>();  //最新的消息索引id <sessionId, storeId>
        HashMap<Long, Long> sendStatusPrivateUserStoreIdMap = new HashMap<>();

        for (M message : msgList) {
            if (!sessionMap.containsKey(message.getSessionId())) {
                List<M> messageList = new ArrayList<>();
                messageList.add(message);
                sessionMap.put(message.getSessionId(), messageList);
            } else {
                List<M> messageList = sessionMap.get(message.getSessionId());
                messageList.add(message);
                sessionMap.put(message.getSessionId(), messageList);
            }


            // Messages without a positive store id enter neither map. Example: store ids 7, 12 and
            // 9 in one group session leave 12 as that session's entry.
            if (message.isFromGroup() && message.getStoreId() > 0) {
                //sessionId和groupId是同一个
                if (sendStatusGroupUserStoreIdMap.containsKey(message.getSessionId())) {
                    if (message.getStoreId() > sendStatusGroupUserStoreIdMap.get(message.getSessionId())) {
                        sendStatusGroupUserStoreIdMap.put(message.getSessionId(), message.getStoreId());
                    }
                } else {
                    sendStatusGroupUserStoreIdMap.put(message.getSessionId(), message.getStoreId());
                }
            } else if (!message.isFromGroup() && message.getStoreId() > 0) {
                if (sendStatusPrivateUserStoreIdMap.containsKey(message.getSessionId())) {
                    if (message.getStoreId() >
                            sendStatusPrivateUserStoreIdMap.get(message.getSessionId())) {
                        sendStatusPrivateUserStoreIdMap.put(message.getSessionId(), message.getStoreId());
                    }
                } else {
                    sendStatusPrivateUserStoreIdMap.put(message.getSessionId(), message.getStoreId());
                }
            }
        }

        synchronized (getMessageDao().getMessageDBLock()) {
            //批量插入message表
            List<M> insertedList = insertMessageList(msgList);
            // Equal sizes are treated as full success, and the original list is delivered rather
            // than the one the DAO returned.
            if (insertedList.size() == msgList.size()) {
                //全部插入成功
                IMLog.info(TAG, "handleMessageList insertMessageList success");
                handleMessageListUpdateUi(msgList, sessionMap, sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
            } else if (insertedList.size() < msgList.size()) {
                //部分或全部插入失败
                int existCount = 0;
                // Each message the DAO did not return is checked by message id, and only those
                // found already stored count as duplicates. The contains test relies on M's equals
                // between the returned objects and the input ones.
                for (M message : msgList) {
                    //未插入且已经存在的消息
                    if (!insertedList.contains(message) && isMessageExist(message)) {
                        existCount++;
                        // Only duplicates sent by the current user have their stored store id
                        // overwritten with the one in this batch; duplicates from others are left
                        // as stored.
                        if (message.isFromMe()) {
                            updateMsgStoreId(message.getMessageId(), message.getStoreId());
                        }
                        //从sessionMap的消息列表中移除已经insert过的
                        IMLog.error(TAG, "handleMessageList message exist: " + "isFromMe = " + message.isFromMe());
                        // Taking the duplicate out of its session bucket keeps it out of the
                        // latest-message choice and the unread recount. A bucket emptied this way
                        // stays in the map and is skipped by handleMessageListUpdateUi.
                        List<M> list = sessionMap.get(message.getSessionId());
                        if (list != null && list.contains(message)) {
                            list.remove(message);
                            if (sessionMap.size() > 0) {
                                sessionMap.put(message.getSessionId(), list);
                            } else {
                                sessionMap.remove(message.getSessionId());
                            }
                        }
                    }
                }

                // The counts must add up. If every missing message is a duplicate and at least one
                // was inserted, only the inserted ones are delivered, with the trimmed buckets. If
                // none was inserted and all are duplicates, only the status maps are sent. Any
                // other mix, where some messages were neither inserted nor found, only logs a
                // warning and sends neither status maps nor a UI update.
                if (insertedList.size() > 0 && insertedList.size() + existCount == msgList.size()) {
                    //部分被insert
                    handleMessageListUpdateUi(insertedList, sessionMap, sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
                } else if (insertedList.size() == 0 && insertedList.size() + existCount == msgList.size()) {
                    //全部为已经insert过的重复消息
                    ChatHandler.sendStatusMaps(sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
                    IMLog.error(TAG, "handleMessageList has no insert data");
                } else {
                    IMLog.warn(TAG, "handleMessageList insertMessageList fail..");
                }
            }
        }
    }

    /**
     * Handles offline messages already grouped by session id, with isGroup choosing the status map
     * for every entry. Each session's list is sorted in place in the caller's map, and its last
     * store id is recorded before filtering, so rejected messages still advance the reported
     * index. Messages that fail filterMessage or have an empty message id are dropped. Sessions
     * with an empty raw list are skipped and report no store id.
     */
    public void handleOfflineMessages(boolean isGroup, Map<Long, List<BaseMessage>> offlineMap) {
        if (offlineMap == null || offlineMap.size() == 0) {
            IMLog.warn(TAG, "handleOfflineMessages messages is empty");
            return;
        }

        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.warn(TAG, "handleOfflineMessages can't find messageDao lock");
            return;
        }

        Map<Long, List<M>> sessionMap = new HashMap<>();    //<sessionId, List<message>>
        List<M> msgList = new ArrayList<>();
        Map<Long, Long> sendStatusGroupUserStoreIdMap = new HashMap<>();
        Map<Long, Long> sendStatusPrivateUserStoreIdMap = new HashMap<>();

        for (Map.Entry<Long, List<BaseMessage>> entry : offlineMap.entrySet()) {
            long sessionId = entry.getKey();
            List<BaseMessage> baseMessages = entry.getValue();
            List<M> sessionMsgList = new ArrayList<>();
            if (baseMessages.size() > 0) {
                Collections.sort(baseMessages, MessageIndexComparator.getInstance());
                //排序后最后一条消息的storeId即为最新的消息索引id
                long lastStoreId = baseMessages.get(baseMessages.size() - 1).getStoreId();
                if (isGroup) {
                    sendStatusGroupUserStoreIdMap.put(sessionId, lastStoreId);
                } else {
                    sendStatusPrivateUserStoreIdMap.put(sessionId, lastStoreId);
                }

                for (BaseMessage baseMessage : baseMessages) {
                    M message = filterMessage(baseMessage);
                    if (message != null && !TextUtils.isEmpty(message.getMessageId())) {
                        sessionMsgList.add(message);
                        msgList.add(message);
                    }
                }

                if (sessionMsgList.size() > 0) {
                    sessionMap.put(sessionId, sessionMsgList);
                }
            }
        }

        // When everything was filtered out, the recorded store ids are still sent and the DB lock
        // is never taken.
        if (msgList.size() == 0) {
            ChatHandler.sendStatusMaps(sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
            IMLog.error(TAG, "handleOfflineMessages has no insert data");
            return;
        }

        // Same insert-and-classify scheme as handleMessageList, except that duplicates never get
        // their store id updated here, even when the current user sent them.
        synchronized (getMessageDao().getMessageDBLock()) {
            List<M> insertedList = insertMessageList(msgList);
            if (insertedList.size() == msgList.size()) {
                //全部插入成功
                IMLog.info(TAG, "handleOfflineMessages insertMessageList success");
                handleMessageListUpdateUi(msgList, sessionMap, sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
            } else if (insertedList.size() < msgList.size()) {
                int existCount = 0;
                for (M message : msgList) {
                    //未插入且已经存在的消息
                    if (!insertedList.contains(message) && isMessageExist(message)) {
                        existCount++;
                        IMLog.error(TAG, "handleOfflineMessages message exist");
                        List<M> list = sessionMap.get(message.getSessionId());
                        if (list != null && list.contains(message)) {
                            list.remove(message);
                            if (sessionMap.size() > 0) {
                                sessionMap.put(message.getSessionId(), list);
                            } else {
                                sessionMap.remove(message.getSessionId());
                            }
                        }
                    }
                }

                if (insertedList.size() > 0 && insertedList.size() + existCount == msgList.size()) {
                    handleMessageListUpdateUi(insertedList, sessionMap, sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
                } else if (insertedList.size() == 0 && insertedList.size() + existCount == msgList.size()) {
                    ChatHandler.sendStatusMaps(sendStatusGroupUserStoreIdMap, sendStatusPrivateUserStoreIdMap);
                    IMLog.error(TAG, "handleOfflineMessages has no insert data");
                } else {
                    IMLog.warn(TAG, "handleOfflineMessages insertMessageList fail..");
                }
            }
        }
    }

    /**
     * Returns null for an empty body or for any exception thrown while building or filling the
     * notice. The body JSON goes to the BusinessNotice constructor, ChatHandler.fillNotice then
     * fills it from baseNotice, and the custom type is copied last.
     */
    public BusinessNotice convertBaseNotice(BaseNotice baseNotice) {
        try {
            String jsonBody = baseNotice.getBody();
            if (TextUtils.isEmpty(jsonBody)) {
                IMLog.warn(TAG, "convertBaseNotice msgId:" + baseNotice.getMessageId() + ", jsonBody empty! ");
                return null;
            }

            BusinessNotice notice = new BusinessNotice(jsonBody);
            ChatHandler.fillNotice(baseNotice, notice);
            notice.setCustomType(baseNotice.getCustomType());
            return notice;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to the session DAO. Callers treat a null result as the session not being updated:
     * handleMessageListUpdateUi skips that session, and saveMessage fails unless the message is
     * hidden.
     */
    public S addMessageToSession(M commonMessage) {
        return getSessionDao().addMessage(commonMessage);
    }


    //处理消息列表到更新界面列表
    private void handleMessageListUpdateUi(final List<M> insertSuccessList,
                                           Map<Long, List<M>> sessionMap,
                                           Map<Long, Long> sendStatusGroupMap,
                                           Map<Long, Long> sendStatusPrivateMap) {

        // Builds the session updates for one delivered batch. Sessions that already have a name
        // and an icon are saved and delivered with this batch. Sessions missing either are held
        // back and announced later by refreshGroupSession or refreshPrivateSession, once their
        // info is fetched or fails to load.
        final List<S> sessionEntityList = new ArrayList<>();

        //添加sessionEntityList,更新UI会话列表
        List<S> groupSentList = new ArrayList<>();  //需要更新丢失的头像和名称的聊天列表（群）
        List<S> privateSentList = new ArrayList<>();//需要更新丢失的头像和名称的聊天列表（私聊）

        //遍历每个session
        Iterator iter = sessionMap.entrySet().iterator();
        // The raw Iterator and Map.Entry types force the casts below; keys are session ids and
        // values are the bucketed message lists.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            long sessionId = (long) entry.getKey();

            //找到每个session的消息列表(包含多个message)
            List<M> messageList = (List<M>) entry.getValue();
            // Buckets emptied by duplicate removal are skipped here, so their session gets no new
            // latest message and no unread change.
            if (messageList == null || messageList.size() <= 0) {
                continue;
            }

            // Sorting uses M's natural ordering, and the backward scan below relies on that
            // ordering putting the newest message last.
            Collections.sort(messageList);

            //该消息列表中最新的一条可显示消息，用于更新会话列表的最新消息
            M newMessage = null;
            // Scans from the end for the last shown message. If no message in the bucket is shown,
            // the session is not touched at all, even when hidden messages would have counted as
            // unread.
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (messageList.get(i).isShow()) {
                    newMessage = messageList.get(i);    //找到messageList中最新一条可显示消息
                    break;
                }
            }

            if (newMessage != null) {
                //用最新的一条可显示消息更新会话列表中的消息
                S entity = addMessageToSession(newMessage);
                IMLog.info(TAG, "addMessage for last new MessageEntity of session :", entry.getKey());
                //处理未读消息
                if (entity != null) {
                    //该session当前的未读消息数
                    int sessionCount = entity.getUnreadCount();

                    //最新一条消息已计入会话未读数，下面会重新统计，先减去
                    if (sessionCount > 0 && !newMessage.isFromCloudStore() &&
                            !newMessage.isFromMe() && newMessage.getItype() != 21
                            && newMessage.getStoreStatus() == 0) {
                        // The decrement applies only when the count is positive and the newest
                        // message meets the same unread test the loop below uses: not from cloud
                        // store, not from me, itype other than 21, store status 0.
                        sessionCount--;
                    }

                    // After the guarded decrement, a negative value can only come from a stored
                    // count that was already negative.
                    if (sessionCount < 0) {
                        sessionCount = 0;
                    }

                    //遍历该session下的所有消息，然后统计属于该会话的所有未读消息总数
                    for (M temp : messageList) {
                        // Every message in the bucket is counted, shown or not, when it passes the
                        // test. Example: a stored count of 4 that includes the newest message and
                        // 3 qualifying messages in the bucket give 4 − 1 + 3 = 6.
                        if (!temp.isFromMe() && !temp.isFromCloudStore() &&
                                temp.getItype() != 21 && temp.getStoreStatus() == 0) {
                            sessionCount++;
                        }
                    }

                    IMLog.info(TAG, "session: " + sessionId + ", unreadCount= " + sessionCount);

                    //更新会话列表中session的未读消息数量
                    entity.setUnreadCount(sessionCount);

                    //更新session的icon和name
                    if (TextUtils.isEmpty(entity.getName()) || TextUtils.isEmpty(entity.getIcon())) {

                        // The group or private choice follows the newest shown message's
                        // isFromGroup flag. These sessions are neither saved nor added to
                        // sessionEntityList at this point.
                        if (newMessage.isFromGroup()) {
                            groupSentList.add(entity);
                        } else {
                            privateSentList.add(entity);
                        }
                    } else {

                        // Complete sessions are written to the DAO now, on the calling thread,
                        // before the UI runnable is posted.
                        sessionEntityList.add(entity);
                        updateSession(entity);    //更新数据库聊天列表
                    }
                }
            }
        }

        // Posting happens when either list is non-empty, and inside the runnable each callback is
        // checked on its own. The client is looked up only when the runnable runs on the main
        // thread, so a client registered or removed in the meantime decides delivery.
        if (insertSuccessList.size() > 0 || sessionEntityList.size() > 0) {
            IMLog.info(TAG, "handleMessageListUpdateUi, showMsgList: " + insertSuccessList.size());
            IMLog.info(TAG, "handleMessageListUpdateUi, sessionEntityList: " + sessionEntityList.size());

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //判断业务是否注册，未注册不返回消息
                    IMBaseClient client = ClientManager.getClient(getBusinessType());
                    IMLog.info(TAG, "handleMessageListUpdateUi, client: " + client);
                    if (client != null && client.getMessageCallback() != null && insertSuccessList.size() > 0) {
                        IMLog.info(TAG, "handleMessageListUpdateUi, showMsgList: " + insertSuccessList.size());
                        client.getMessageCallback().onMessageReceive(insertSuccessList);
                    }

                    //判断业务是否注册，未注册不返回消息
                    if (client != null && client.getUISessionCallback() != null &&
                            sessionEntityList.size() > 0) {
                        IMLog.info(TAG, "handleMessageListUpdateUi, sessionEntityList: " + sessionEntityList.size());
                        client.getUISessionCallback().onSessionUpdate(sessionEntityList);
                    }
                }
            });
        }

        // Store ids are reported after the UI post is queued and before the name and icon requests
        // start, on every path that reaches this method.
        ChatHandler.sendStatusMaps(sendStatusGroupMap, sendStatusPrivateMap);

        //刷新group session头像和名称
        refreshGroupSession(groupSentList);
        refreshPrivateSession(privateSentList);

        AcgLog2.warn("IM_BADA", "BaseClientHelper => " +
                "handleMessageListUpdateUi : session头像和名称缺失的在这里补齐 ");
    }

    /**
     * One batch request covers all the group sessions, which are updated in place. The whole list
     * is announced through notifySessionUpdate from both the success and the error callback, so
     * these sessions reach the UI whichever one fires.
     */
    private void refreshGroupSession(final List<S> groupRefreshList) {
        if (groupRefreshList.size() > 0) {
            List<Long> groupSessionList = new ArrayList<>();
            for (S tempSession : groupRefreshList) {
                //sessionId与group一样
                groupSessionList.add(tempSession.getSessionId());
            }
            GroupHttpHelper.fetchBatchGroupInfo(groupSessionList,
                    new IMUICallbacks.UIResponseCallback<Map<Long, GroupChatInfo>>() {
                        @Override
                        public void uiCallback(Context context, Map<Long, GroupChatInfo> input) {
                            IMLog.info(TAG, "handleMessageListUpdateUi, groupRefreshList: " + input.size());
                            for (int i = 0; i < groupRefreshList.size(); i++) {
                                S tempSession = groupRefreshList.get(i);
                                GroupChatInfo info = input.get(tempSession.getSessionId());
                                // Groups missing from the response keep their current name and
                                // icon but are still part of the notification below.
                                if (info != null) {

                                    if (!TextUtils.isEmpty(info.getIcon())) {
                                        tempSession.setIcon(info.getIcon());
                                    }

                                    if (!TextUtils.isEmpty(info.getName())) {
                                        tempSession.setName(info.getName());
                                    }

                                    // Nothing is written unless the response carried an icon or a
                                    // name. Then both the group record and the session row are
                                    // replaced with the merged values.
                                    if (!TextUtils.isEmpty(info.getIcon()) || !TextUtils.isEmpty(info.getName())) {
                                        DaoHolder.groupDao.replace(info);
                                        getSessionDao().update(tempSession);
                                    }
                                }
                            }

                            notifySessionUpdate(groupRefreshList);
                        }

                        @Override
                        public void uiCallbackError(Context context, String errMsg) {
                            notifySessionUpdate(groupRefreshList);
                        }
                    });
        }
    }

    /**
     * Fires one account request per session. A shared counter of pending requests is decremented
     * by every response, success or error, so the client is notified once, with the whole list,
     * after the last response arrives. Example: 3 sessions count down 3, 2, 1, 0. Sessions
     * are saved only when the account has a non-empty icon or name.
     */
    private void refreshPrivateSession(List<S> privateRefreshList) {
        if (privateRefreshList.size() > 0) {
            IMLog.info(TAG, "handleMessageListUpdateUi, privateRefreshList: " + privateRefreshList.size());
            //所有请求都回调后通知会话更新
            final AtomicInteger remaining = new AtomicInteger(privateRefreshList.size());
            for (int i = 0; i < privateRefreshList.size(); i++) {
                final S tempSession = privateRefreshList.get(i);
                // Each request captures its own session in tempSession, so responses can arrive in
                // any order without updating the wrong session.
                RosterHttpHelper.fetchAndUpdateAccount(ContextHolder.getContext(), tempSession.getSessionId(),
                        new IMUICallbacks.UIResponseCallback<AccountEntity>() {
                            @Override
                            public void uiCallback(Context context, AccountEntity entity) {

                                if (entity != null) {

                                    if (!TextUtils.isEmpty(entity.getIcon())) {
                                        tempSession.setIcon(entity.getIcon());
                                    }

                                    if (!TextUtils.isEmpty(entity.getNickname())) {
                                        tempSession.setName(entity.getNickname());
                                    }

                                    // The roster record is replaced together with the session row.
                                    // Sessions whose account came back empty stay in the list
                                    // passed to notifySessionUpdate, unchanged.
                                    if (!TextUtils.isEmpty(entity.getIcon()) || !TextUtils.isEmpty(entity.getNickname())) {
                                        DaoHolder.rosterDao.replace(entity);
                                        getSessionDao().update(tempSession);
                                    }
                                }
                                if (remaining.decrementAndGet() == 0) {
                                    notifySessionUpdate(privateRefreshList);
                                }
                            }

                            @Override
                            public void uiCallbackError(Context context, String errMsg) {
                                IMLog.error(TAG, "refreshPrivateSession failed");
                                if (remaining.decrementAndGet() == 0) {
                                    notifySessionUpdate(privateRefreshList);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Does nothing when no client is registered for the current business type or the client has no
     * session callback.
     */
    private void notifySessionUpdate(List<S> msgEntityList) {
        IMBaseClient client = ClientManager.getClient(getBusinessType());
        if (client != null && client.getUISessionCallback() != null) {
            client.getUISessionCallback().onSessionUpdate(msgEntityList);
        }
    }

    public String getBusinessType() {
        return mBusinessType;
    }

    /**
     * The field is read at every lookup, so a change also affects runnables already queued by
     * handleMessageListUpdateUi but not yet run.
     */
    public void setBusinessType(String businessType) {
        this.mBusinessType = businessType;
    }

    /**
     * Converts server history through filterMessage, then inserts, under the DAO lock, only those
     * messages whose id is not already stored. A partial insert counts as success; only a
     * non-empty candidate list with nothing inserted is an error. On success the callback gets
     * every filtered message, duplicates included, on the calling thread, which for
     * fetchServerHistoryInfo is its worker thread.
     */
    public void handleServerHistoryMessages(List<BaseMessage> msgList,
                                            IMUICallbacks.UIResponseCallback<List<M>> callback) {
        if (getMessageDao() == null || getMessageDao().getMessageDBLock() == null) {
            IMLog.warn(TAG, "handleMessageList can't find messageDao lock");
            if (callback != null) {
                callback.uiCallbackError(ContextHolder.getContext(), "can't find messageDao lock");
            }
            return;
        }

        List<M> filterMsgList = new ArrayList<>();
        for (BaseMessage data : msgList) {
            M message = filterMessage(data);
            if (message != null) {
                filterMsgList.add(message);
            }
        }

        // An input in which every message is rejected is reported through uiCallbackError, not as
        // an empty success.
        if (filterMsgList.size() == 0) {
            IMLog.warn(TAG, "handleMessageList filterMsgList empty");
            if (callback != null) {
                callback.uiCallbackError(ContextHolder.getContext(), "filterMsgList empty");
            }
            return;
        }

        List<M> waitInsertList = new ArrayList<>();

        synchronized (getMessageDao().getMessageDBLock()) {
            for (M message : filterMsgList) {
                if (isMessageExist(message)) {
                    IMLog.error(TAG, "handleGroupHistoryMessages message exist");
                } else {
                    waitInsertList.add(message);
                }
            }

            // When every message already exists, waitInsertList is empty and the insert is
            // skipped, which still counts as success.
            if (waitInsertList.size() > 0 && insertMessageList(waitInsertList).size() == 0) {
                //批量加入消息失败
                IMLog.warn(TAG, "PaopaoDao.message.insertMessageList fail..");
                if (callback != null) {
                    callback.uiCallbackError(ContextHolder.getContext(), "insertMessageList fail..");
                }
                return;
            }
        }

        if (callback != null) {
            callback.uiCallback(ContextHolder.getContext(), filterMsgList);
        }
    }

    /**
     * Returns one page of history before beforeTime and goes to the server only when the local
     * page has gaps in its store ids. The server start index comes from the last local message
     * before beforeTime, or from the server's maximum store id when there is no such message.
     * After the server call, success or error, the local page is read again so the callback sees
     * whatever was inserted. The fast path calls nothing when callback is null; the threaded path
     * delivers through fetchHistoryCallback on the main thread.
     */
    public void fetchHistoryMessages(final Context context, final long id, final int chatType, final long beforeTime, final int pageSize,
                                     final IMUICallbacks.UIResponseCallback<List<M>> callback) {
        final List<M> msgList = getMessageDao().getMessageListBeforeTime(id, chatType, beforeTime, pageSize);
        if (!isMessageStoreIdLost(msgList)) {
            if (callback != null) {
                fetchHistoryCallback(context, msgList, callback);
            }
            return;
        }

        // The store-id lookups and the server maximum query run on a new thread.
        new Thread() {
            @Override
            public void run() {

                long maxStoredId = 0;

                if (beforeTime > 0) {
                    M message = getMessageDao().getLastMessageBeforeTime(id, chatType, beforeTime);
                    if (message != null) {
                        maxStoredId = message.getStoreId();
                        // A store id of 1 is taken to mean there is no earlier message, so the
                        // local page is returned without a request.
                        if (maxStoredId == 1) {
                            IMLog.warn(TAG, "maxStoredId == 1, is first message");
                            fetchHistoryCallback(context, msgList, callback);
                            return;
                        }
                    }
                }

                // Example: a last local store id of 50 and a pageSize of 20 give a start of 50 −
                // 21 = 29. With no local anchor and a server maximum of 100 the start is 80. A
                // found message whose store id is 0 also takes the server-maximum branch, and
                // negative results are clamped to 0.
                if (maxStoredId == 0) {
                    maxStoredId = HistoryHelper.getServerMaxStoreId(id, chatType) - pageSize;
                } else {
                    maxStoredId -= pageSize + 1;
                }

                if (maxStoredId <= 0) {
                    maxStoredId = 0;
                }

                // The server's own reply is ignored in both branches; only the fresh read of the
                // local DAO reaches the caller.
                fetchServerHistoryInfo(mBusinessType, id, chatType, maxStoredId, pageSize, new IMUICallbacks.UIResponseCallback<List<M>>() {
                    @Override
                    public void uiCallbackError(Context context, String errMsg) {
                        List<M> msgList2 = getMessageDao().getMessageListBeforeTime(id, chatType, beforeTime, pageSize);
                        fetchHistoryCallback(context, msgList2, callback);
                    }

                    @Override
                    public void uiCallback(Context context, List<M> msgList) {
                        List<M> msgList2 = getMessageDao().getMessageListBeforeTime(id, chatType, beforeTime, pageSize);
                        fetchHistoryCallback(context, msgList2, callback);
                    }
                });
            }
        }.start();
    }

    /**
     * Requests one page of server history for a single group (chatType 1) or user (any other
     * chatType), asking for num messages from store id start. It requires a non-empty auth cookie.
     * All later work runs on a new thread, and failures there are reported through uiCallbackError
     * on that thread.
     */
    public void fetchServerHistoryInfo(final String businessType, final long id, final int chatType,
                                       final long start, final long num,
                                       final IMUICallbacks.UIResponseCallback<List<M>> callback) {
        if (UserInfo2.getAuthCookie() == null || UserInfo2.getAuthCookie().isEmpty()) {
            IMLog.warn(TAG, "AuthCookie is empty during fetchServerHistoryInfo");
            if (callback != null) {
                callback.uiCallbackError(ContextHolder.getContext(), "AToken is empty");
            }
            return;
        }

        new Thread() {
            @Override
            public void run() {

                Set<HistoryParam> params = new HashSet<>();
                HistoryParam param = new HistoryParam();

                if (chatType == 1) {
                    param.setGid(id);
                } else {
                    param.setUid(id);
                }

                param.setStart(start);
                param.setNum(num);
                params.add(param);

                HttpResult<List<HistorySession>> result;
                if (chatType == 1) {
                    result = HistoryServiceImple.getInstance().getGroupMessage(UserInfo2.getAuthCookie(), params);
                } else {
                    result = HistoryServiceImple.getInstance().getPrivateMessage(UserInfo2.getAuthCookie(), params);
                }

                if (result == null || !result.isSuccess()) {
                    IMLog.warn(TAG, "fetchServerHistoryInfo getMessages failed.");
                    if (callback != null) {
                        callback.uiCallbackError(ContextHolder.getContext(), "getMessages failed");
                    }
                    return;
                }

                List<HistorySession> mList = result.getBody();
                if (mList == null || mList.size() == 0) {
                    if (callback != null) {
                        callback.uiCallbackError(ContextHolder.getContext(), "getMessages is empty");
                    }
                    return;
                }

                List<BaseMessage> msgList = new ArrayList<>();

                for (HistorySession session : mList) {
                    long resultSessionId;

                    // The match key is the group id for any positive chatType, while the request
                    // above treats only chatType 1 as a group.
                    if (chatType > 0) {
                        resultSessionId = session.getGroupId();
                    } else {
                        resultSessionId = session.getUserId();
                    }

                    // Only the first session matching id is used; the break below ends the scan
                    // even if others match.
                    if (resultSessionId == id) {
                        List<HistoryMessage> messages = session.getHistoryMessageList();
                        if (messages == null || messages.size() == 0) {
                            if (callback != null) {
                                callback.uiCallbackError(ContextHolder.getContext(), "getMessages is empty");
                            }
                            return;
                        }

                        IMLog.debug(TAG, "sessionId:" + id + " history list size: " + messages.size());

                        S sessionEntity = getSessionDao().getSession(id, chatType);
                        // Without a local session, or with localMinStoreId equal to -1, the page
                        // is refused. Otherwise only messages of businessType with store ids above
                        // localMinStoreId are kept, each carrying the server status as its store
                        // status. Example: a localMinStoreId of 40 keeps store ids 41 and up.
                        if (sessionEntity != null && sessionEntity.getLocalMinStoreId() != -1) {
                            for (HistoryMessage data : messages) {
                                BaseMessage baseMessage = data.getBaseMessage();
                                if (data.getBaseMessage().getBusiness().equals(businessType) &&
                                        data.getStoreId() > sessionEntity.getLocalMinStoreId()) {
                                    baseMessage.setStoreStatus((int) data.getStatus());
                                    msgList.add(baseMessage);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.uiCallbackError(ContextHolder.getContext(), "fetchServerHistoryInfo localMinStoreId limit");
                            }
                            return;
                        }

                        break;
                    }
                }

                // An empty result, whether no session matched or every message was filtered out,
                // is reported as a parse failure.
                if (msgList.size() > 0) {
                    handleServerHistoryMessages(msgList, callback);
                } else {
                    if (callback != null) {
                        callback.uiCallbackError(ContextHolder.getContext(), "parse messages failed");
                    }
                }
            }
        }.start();
    }

    /**
     * Reports a gap when the page's positive store ids, once sorted, do not run consecutively from
     * the smallest. Example: 5, 6, 8 fails at index 2, where 7 is expected, and a repeated id such
     * as 5, 5 also fails. Null or empty pages and pages with fewer than two positive ids report no
     * gap, so they skip the server fetch.
     */
    private boolean isMessageStoreIdLost(List<M> msgList) {
        if (msgList != null && msgList.size() > 0) {
            List<Long> storeIdList = new ArrayList<>();
            for (CommonMessage message : msgList) {
                if (message.getStoreId() > 0) {
                    storeIdList.add(message.getStoreId());
                }
            }

            Collections.sort(storeIdList);
            if (storeIdList.size() > 1) {
                long beginStoreId = storeIdList.get(0);
                for (int i = 0; i < storeIdList.size(); i++) {
                    if (storeIdList.get(i) != beginStoreId + i) {
                        IMLog.info(TAG, "isMessageStoreIdLost: storeId lost.");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Posts to the main thread and hands the callback a new list holding only the non-null, shown
     * messages with store status 0; the input list is left unchanged.
     */
    private void fetchHistoryCallback(final Context context, final List<M> msgList,
                                      final IMUICallbacks.UIResponseCallback<List<M>> callback) {
        IMLog.warn(TAG, "GroupHistoryCallback return data");
        //在主线程返回
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<M> msgList2 = new ArrayList<>();
                if (msgList.size() > 0) {
                    for (int i = 0; i < msgList.size(); i++) {
                        if (msgList.get(i) != null) {
                            BusinessMessage entity = msgList.get(i);
                            if (entity.getStoreStatus() == 0
                                    && entity.isShow()) {
                                msgList2.add(msgList.get(i));
                            }
                        }
                    }
                }

                if (callback != null) {
                    callback.uiCallback(context, msgList2);
                }
            }
        });
    }


    /**
     * Builds the outgoing transport message. createBaseMessage copies the shared fields,
     * addressing is then set from chatType, encryption is fixed to none and the body is
     * regenerated from the message's fields. chatType values other than 0 and 1 keep the copied
     * group id and recipient. Returns null when the content is empty.
     */
    public BaseMessage parseBaseMessage(M commonMsg) {
        if (commonMsg == null || TextUtils.isEmpty(commonMsg.getContent())) {
            IMLog.warn(TAG, "parseBaseMessage: commonMsg is empty");
            return null;
        }

        BaseMessage message = createBaseMessage(commonMsg);
        String sessionId = String.valueOf(commonMsg.getSessionId());
        if (commonMsg.getChatType() == 1) {
            message.setGroupId(sessionId);
            message.setTo(sessionId);
        } else if (commonMsg.getChatType() == 0) {
            message.setGroupId(null);
            message.setTo(sessionId);
        }

        message.setEncryptType(HCSender.EncryptType.NO_ENCRYPT.getValue());
        message.setBody(commonMsg.convertFieldToJson());

        return message;
    }

    /**
     * Copies the transport fields, then extracts each business field from the JSON body. The
     * session id is the group id for group messages and the other party for private ones. Example:
     * with current uid 10, a message from "10" to "20" and one from "20" to "10" both land in
     * session 20. Every parsed message starts unread.
     */
    public M parseCommonMessage(BaseMessage baseMsg) {
        if (baseMsg == null) {
            IMLog.warn(TAG, "parseCommonMessage baseMsg empty! ");
            return null;
        }

        if (TextUtils.isEmpty(baseMsg.getBody())) {
            IMLog.warn(TAG, "parseCommonMessage msgId:" + baseMsg.getMessageId() + ", jsonBody empty! ");
            return null;
        }
        String jsonBody = baseMsg.getBody();
        M commonMessage = createCommonMessage(baseMsg);
        // The body's itype text becomes the message's type code (getItype(String)), and the media
        // model below is parsed with the resulting value.
        int type = commonMessage.getItype(JsonParser.extractItype(jsonBody));
        commonMessage.setItype(type);

        commonMessage.setContent(JsonParser.extractMessage(jsonBody));
        commonMessage.setSenderNick(JsonParser.extractNickname(jsonBody));//发送人昵称
        commonMessage.setMinVersion(JsonParser.extractMinVersion(jsonBody));
        commonMessage.setMaxVersion(JsonParser.extractMaxVersion(jsonBody));
        commonMessage.setShowType(JsonParser.extractShowType(jsonBody));
        commonMessage.setExtraMsg(JsonParser.extractExtraMsg(jsonBody));

        commonMessage.setMediaModel(ModelJsonCodec.parseModel(type, jsonBody));

        // Only a showType of 1 makes the message shown. Hidden messages still count toward unread
        // totals in handleMessageListUpdateUi but are dropped by fetchHistoryCallback.
        commonMessage.setShow(commonMessage.getShowType() == 1);

        String currentUid = String.valueOf(UserInfo2.getUid());
        // fromMe is decided by exact string equality between the current uid and the sender field.
        commonMessage.setFromMe(currentUid.equals(baseMsg.getFrom()));
        commonMessage.setRead(false);

        if (baseMsg.isFromGroup()) {
            commonMessage.setSessionId(NumberUtils.parseLong(baseMsg.getGroupId()));
            commonMessage.setChatType(1);
        } else {
            String userId = baseMsg.getFrom();
            if (TextUtils.equals(currentUid, baseMsg.getFrom())) {
                userId = baseMsg.getTo();
            }

            commonMessage.setSessionId(NumberUtils.parseLong(userId));
            commonMessage.setChatType(0);
        }

        return commonMessage;
    }

    /**
     * Copies a stored message's transport fields into a new BaseMessage; the body is left for
     * parseBaseMessage to fill.
     */
    private BaseMessage createBaseMessage(M commonMessage) {
        BaseMessage baseMessage = new BaseMessage("");
        baseMessage.setFrom(String.valueOf(UserInfo2.getUid()));

        baseMessage.setDate(commonMessage.getDate());
        baseMessage.setHint(commonMessage.getHint());
        baseMessage.setFrom(commonMessage.getFrom());
        baseMessage.setTo(commonMessage.getTo());
        baseMessage.setMessageId(commonMessage.getMessageId());
        baseMessage.setGroupId(commonMessage.getGroupId());
        baseMessage.setStoreId(commonMessage.getStoreId());
        baseMessage.setStoreStatus(commonMessage.getStoreStatus());
        baseMessage.setAtList(commonMessage.getAtList());
        baseMessage.setEncryptType(commonMessage.getEncryptType());
        baseMessage.setSendStatus(commonMessage.getSendStatus());
        baseMessage.setFromCloudStore(commonMessage.isFromCloudStore());
        baseMessage.setBusiness(commonMessage.getBusiness());

        return baseMessage;

    }

    /**
     * Copies the transport fields, including the raw body, into a new M. A date of 0 is replaced
     * with the current standard time, so a message without a date gets the time it was converted.
     */
    public M createCommonMessage(BaseMessage baseMessage) {
        M message = createMsgInstance();
        message.setDate(baseMessage.getDate() == 0 ?
                IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()) : baseMessage.getDate());
        message.setBody(baseMessage.getBody());
        message.setHint(baseMessage.getHint());
        message.setFrom(baseMessage.getFrom());
        message.setTo(baseMessage.getTo());
        message.setMessageId(baseMessage.getMessageId());
        message.setGroupId(baseMessage.getGroupId());
        message.setStoreId(baseMessage.getStoreId());
        message.setStoreStatus(baseMessage.getStoreStatus());
        message.setAtList(baseMessage.getAtList());
        message.setEncryptType(baseMessage.getEncryptType());
        message.setSendStatus(baseMessage.getSendStatus());
        message.setFromCloudStore(baseMessage.isFromCloudStore());
        message.setBusiness(baseMessage.getBusiness());

        return message;
    }

    /**
     * 删除消息
     *
     * @param sessionId 会话Id
     */
    public void deleteMessage(long sessionId, int chatType) {
        getMessageDao().deleteBySpecial(sessionId, chatType);
    }

    /**
     * Rejects, in this order, bodies whose version is out of range, whose platform does not match,
     * or that ChatHandler finds are not for the current user. Messages that pass are parsed and
     * given to ChatHandler.asBusinessMessage. Returns null on any rejection or parse failure.
     */
    public M filterMessage(BaseMessage baseMessage) {
        if (ChatHandler.isVersionOutOfRange(baseMessage.getBody())) {
            IMLog.error(TAG, "filterMessage invalid message");
            return null;
        }

        if (ChatHandler.isPlatformMismatch(baseMessage.getBody())) {
            IMLog.error(TAG, "filterMessage invalid platform");
            return null;
        }

        if (ChatHandler.isNotForCurrentUser(baseMessage.getBody())) {
            IMLog.error(TAG, "filterMessage invalid receiver");
            return null;
        }

        M commonMessage = parseCommonMessage(baseMessage);
        if (commonMessage == null) {
            IMLog.error(TAG, "filterMessage parseCommonMessage failed");
            return null;
        }

        ChatHandler.asBusinessMessage(commonMessage);

        return commonMessage;
    }

    public List<M> insertMessageList(List<M> msgEntities) {
        return getMessageDao().insertMessageList(msgEntities);
    }

    /**
     * Existence is judged by message id alone.
     */
    public boolean isMessageExist(M message) {
        return getMessageDao().exist(message.getMessageId());
    }

    public void updateSession(S sessionEntity) {
        getSessionDao().update(sessionEntity);
    }

    /**
     * Used by handleMessageList to write the batch's store id onto the already stored copy of the
     * user's own message.
     */
    public void updateMsgStoreId(String msgId, long storeId) {
        getMessageDao().updateMsgIndex(msgId, storeId);
    }

    public int updateSendStatus(String msgId, int newSendStatus) {
        return getMessageDao().updateSendStatus(msgId, newSendStatus);
    }

    /**
     * 消息发送失败时，重新发送消息
     */
    public void resendMessage(M message) {
        // Marks the message 101 with a fresh date, both in memory and in the DAO, then resends by
        // itype. Itypes 0 and 37 go straight to the server. Itype 2 is sent directly when its
        // image already has a URL and re-uploaded through ChatHandler.sendMediaMessage otherwise.
        // Any other itype, 7 included, gets only the status and date update and is not sent.
        IMLog.info(TAG, "resendMessage businessType:", message.getBusiness(), ", msgBody:", message.getBody());

        // 更新消息状态为发送中
        message.setSendStatus(101);
        message.setDate(IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()));
        getMessageDao().updateSendStatus(message.getMessageId(),
                101);
        getMessageDao().updateSendDate(message.getMessageId(), message.getDate());

        int type = message.getItype();
        switch (type) {
            case 0:
            case 37:
                sendMessageToServer(message);
                break;

            case 2:
                // 如果之前图片已上传并获取到url则不再重新上传，否则重新上传
                ImageModel model = (ImageModel) message.getMediaModel();
                if (model != null && !TextUtils.isEmpty(model.getUrl())) {
                    sendMessageToServer(message);
                } else {
                    // 重新上传
                    ChatHandler.sendMediaMessage(ContextHolder.getContext(), message);
                }
                break;
        }
    }

    /**
     * On refusal, status 104 is set only on the in-memory object before onMessageSent, so a stored
     * row, if there is one, keeps its earlier status.
     */
    public void sendMessage(M message) {
        if (!processSendMessage(message)) {
            message.setSendStatus(104);

            IMBaseClient client = ClientManager.getClient(message.getBusiness());
            if (client != null && client.getMessageCallback() != null) {
                client.getMessageCallback().onMessageSent(message);
            }
        }
    }

    //判断type类型执行并处理发送
    public boolean processSendMessage(M message) {
        // A message without minVersion or business is refused before dispatch. The send helpers
        // signal failure by returning false and catch their own exceptions.
        if (message == null || TextUtils.isEmpty(message.getMinVersion()) || TextUtils.isEmpty(message.getBusiness())) {
            IMLog.warn(TAG, "sendMessage: msg is invalid");
            return false;
        }

        IMLog.info(TAG, "sendMessage businessType:" + message.getBusiness() + ", msgBody:"
                + message.getBody());

        int type = message.getItype();
        switch (type) {
            case 0:
                return sendSimpleMessage(message);

            case 2:
                return sendMediaMessage(message);

            case 7:
            case 37:
                // 通用的发送
                return sendCommonMediaMessage(message);

            default:
                IMLog.info(TAG, "sendMessage: not support this msgType");
                return false;
        }
    }

    //保存消息后发送给hcim服务器
    public boolean sendSimpleMessage(M message) {
        // Stamps the sender, date and statuses, and generates a message id from the session id and
        // the content when none is set. It then saves the message with its session, notifies
        // onMessageSent and sends. An exception, including one from the send, returns false even
        // though the save may already have happened.
        try {
            message.setSenderId(UserInfo2.getUid()); // 设置发送者id
            message.setSenderNick(UserInfo2.getNickname());

            message.setDate(IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()));

            if (TextUtils.isEmpty(message.getMessageId())) {
                message.setMessageId(getMessageId(message.getSessionId() + "", message.getContent()));
            }

            message.setSendStatus(101);
            message.setStoreStatus(0);
            message.setFromMe(true);
            message.setRead(true);
            message.setShow(true);

            // The save comes before the callback and the send, so the client and the network check
            // in sendMessageToServer both act on a row that already exists.
            M sendMsg = saveMessage(message);

            if (sendMsg != null) {
                IMBaseClient client = ClientManager.getClient(message.getBusiness());
                if (client != null && client.getMessageCallback() != null) {
                    client.getMessageCallback().onMessageSent(message);
                }

                sendMessageToServer(sendMsg);

                return true;
            } else {
                IMLog.warn(TAG, "sendTextMessage saveMessage failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 业务方自主发送媒体消息
     * （图片）
     */
    public boolean sendMediaMessage(M msg) {
        // Unlike sendSimpleMessage, the body is serialized from the media model and a missing
        // message id is derived from that body. After saving and notifying, the method returns the
        // result of ChatHandler.sendMediaMessage and does not send to the server itself.
        try {
            BaseModel model = (BaseModel) msg.getMediaModel();
            if (model == null) {
                IMLog.warn(TAG, "fillMediaMessage model is null, iType:" + msg.getItype());
                return false;
            }

            msg.setSenderId(UserInfo2.getUid()); // 设置发送者id
            msg.setSenderNick(UserInfo2.getNickname());
            msg.setDate(IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()));

            //算msgBody
            String jsonBody = ModelJsonCodec.serializeModel(msg.getItype(), model);
            msg.setBody(jsonBody);
            //算msgId
            String sessionId = msg.getSessionId() + "";
            if (TextUtils.isEmpty(msg.getMessageId())) {
                msg.setMessageId(HCTools.genMsgId(ContextHolder.getContext(), Long.toString(msg.getSessionId()), msg.getBody()));
            }


            msg.setSendStatus(101);
            msg.setStoreStatus(0);
            msg.setFromMe(true);
            msg.setRead(true);
            msg.setShow(true);

            //Message入库，并更新session
            M sendMsg = saveMessage(msg);
            if (sendMsg != null) {
                IMBaseClient client = ClientManager.getClient(msg.getBusiness());
                if (client != null && client.getMessageCallback() != null) {
                    //回调业务调用方信息正在发送
                    client.getMessageCallback().onMessageSent(msg);
                }

                return ChatHandler.sendMediaMessage(ContextHolder.getContext(), sendMsg);
            } else {
                IMLog.warn(TAG, "sendTextMessage saveMessage failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //发送自定义调用
    public boolean sendCommonMediaMessage(M msg) {
        // Always replaces the message id with one generated from the serialized body, even if the
        // caller set one, then saves, notifies and sends directly like a simple message.
        try {
            BaseModel model = (BaseModel) msg.getMediaModel();
            if (model == null) {
                IMLog.warn(TAG, "sendCommonMediaMessage parameters wrong, iType:"
                        + msg.getItype());
                return false;
            }

            String msgBody = ModelJsonCodec.serializeModel(msg.getItype(), model);
            msg.setBody(msgBody);
            String sessionId = msg.getSessionId() + "";
            String msgId = HCTools.genMsgId(ContextHolder.getContext(), sessionId, msg.getBody());
            msg.setMessageId(msgId);
            msg.setSenderId(UserInfo2.getUid()); // 设置发送者id
            msg.setSenderNick(UserInfo2.getNickname());
            msg.setDate(IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()));
            msg.setFromMe(true);
            msg.setRead(true);
            msg.setShow(true);
            msg.setSendStatus(101);
            msg.setStoreStatus(0);

            M sendMsg = saveMessage(msg);
            if (sendMsg != null) {
                IMBaseClient client = ClientManager.getClient(msg.getBusiness());
                if (client != null && client.getMessageCallback() != null) {
                    client.getMessageCallback().onMessageSent(msg);
                }

                // 发送到服务端
                sendMessageToServer(sendMsg);
                return true;
            } else {
                IMLog.warn(TAG, "sendCustomMessage saveMessage failed");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the same object only when the insert reports a positive count and the session
     * accepts the message; a hidden message counts as saved even when addMessage returns null. If
     * the insert succeeds and the session step fails, the row stays stored while null is returned.
     */
    private M saveMessage(M message) {
        boolean msgAdded = getMessageDao().insert(message) > 0;
        boolean sessionAdded = getSessionDao().addMessage(message) != null || !message.isShow();
        IMLog.info(TAG, "saveMessage, msgAdded: " + msgAdded + " sessionAdded: " + sessionAdded);
        if (sessionAdded && msgAdded) {
            return message;
        }
        return null;
    }

    /**
     * The network check runs right after the message is handed to HCSender, so with no network the
     * message is marked 103 at once.
     */
    public void sendMessageToServer(M message) {
        BaseMessage msg = parseBaseMessage(message);
        HCSender.INSTANCE.sendMessage(msg);
        checkNetWorkAndUpdateSendStatus(message);
    }

    /**
     * Parses the transport message and writes its send status under its message id, returning the
     * DAO's update count.
     */
    public int updateSendStatus(BaseMessage baseMessage) {
        CommonMessage message = parseCommonMessage(baseMessage);
        return getMessageDao().updateSendStatus(message.getMessageId(), message.getSendStatus());
    }

    /**
     * Delegates to HCTools.genMsgId; sendSimpleMessage passes the session id as the first
     * argument.
     */
    public String getMessageId(String fromId, String body) {
        return HCTools.genMsgId(ContextHolder.getContext(), fromId, body);
    }

    //检查网路并把状态改为发送失败
    private void checkNetWorkAndUpdateSendStatus(M message) {
        // The row is set to 103 only when getNetworkStatus returns -1 and the message has an id.
        // The in-memory status change and the callback follow only if the DAO reports an updated
        // row.
        int netType = HCTools.getNetworkStatus((android.net.ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        //没网的情况下也回调onMessageSent
        if (netType == -1 && message != null && message.getMessageId() != null) {
            boolean updated = getMessageDao().updateSendStatus(message.getMessageId(),
                    103) > 0;

            if (updated) {
                message.setSendStatus(103);
                IMBaseClient client = ClientManager.getClient(message.getBusiness());
                if (client != null && client.getMessageCallback() != null) {
                    //回调业务调用方信息发送状态失败
                    client.getMessageCallback().onMessageSent(message);
                }
            }
        }
    }

    public S getSession(long sessionId, int chatType) {
        return getSessionDao().getSession(sessionId, chatType);
    }
}
