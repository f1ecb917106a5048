/*
 * Receives incoming chat messages, batches them per recipient for about one second, and hands each
 * batch to the client helper of its business. It also processes roaming history, reports view
 * positions to the server and sends picture messages through upload. The receive path runs in this
 * order: onMessageReceive checks the recipient and converts the message on a fresh thread, then
 * posts it as what=1 to MessageReceiveThread. That thread stores it in the static pending map and
 * later flushes the map with what=2. Each flush goes through dispatchPendingMessages, then the
 * user check under ContextHolder's read lock, then handleMessageList. startReceiveThread must have
 * run before messages arrive, since the work handler only exists once that thread is running.
 */
package com.velreren.imsdk.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.sdk.cloud.upload.util.FileUtils;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.account.UserInfo2;
import com.velreren.imsdk.api.client.IMBaseClient;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessNotice;
import com.velreren.imsdk.entity.base.CommonMessage;
import com.velreren.imsdk.entity.model.ImageModel;
import com.velreren.imsdk.helper.BaseClientHelper;
import com.velreren.imsdk.http.helper.HistoryHelper;
import com.velreren.imsdk.http.parser.JsonParser;
import com.velreren.imsdk.upload.MediaProgressHelper;
import com.velreren.imsdk.upload.UploadHelper2;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.x_imsdk.core.utils.IMStandardTimeUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对发送或者接收到的消息进行处理的工具类
 */
public class ChatHandler {
    /**
     * Pending received messages keyed by each message's getTo value. Only WorkHandler2 adds to it,
     * and dispatchPendingMessages reads and clears it; both run on the receive thread. Repeated
     * entries within a set collapse according to CommonMessage's equals and hashCode.
     */
    private static Map<String, Set<CommonMessage>> msg = new HashMap();
    /**
     * Created eagerly but idle until startReceiveThread starts it; its handler is the only way
     * received messages reach the pending map.
     */
    private static MessageReceiveThread msgReceiveThread = new MessageReceiveThread();
    /**
     * Reached from the what=2 case of WorkHandler2, so the dispatch runs on the receive thread
     * that owns the pending map.
     */
    static void flushReceivedMessages() {
        dispatchPendingMessages();
    }


    /**
     * Keeps a message only when messageTo exactly equals the current uid as a decimal string; null
     * or any other text is discarded and logged. For example, with uid 123, "123" is kept but
     * "0123" is discarded.
     */
    public static boolean shouldDiscardMessage(String messageTo) {
        String currentUserID = String.valueOf(UserInfo2.getUid());
        if (messageTo != null && messageTo.equals(currentUserID)) {
            return false;
        } else {
            IMLog.info("ChatHandler", "discard message to " + messageTo + ", current User is " + currentUserID);
            return true;
        }
    }


    /**
     * Success needs both a client registered for the message's business and an updateSendStatus
     * count above zero. A missing client counts as a failure and is logged the same way.
     */
    public static boolean updateMessageSendStatus(BaseMessage message) {
        LogUtils.log("IM_BADA", "ChatHandler => updateSendStatus");
        boolean success = false;
        IMBaseClient client = ClientManager.getClient(message.getBusiness());
        if (client != null) {
            success = client.getMessageService().updateSendStatus(message.getMessageId(), message.getSendStatus()) > 0;
        }
        if (!success) {
            IMLog.error("ChatHandler", "onMessageSent updateSendStatus fail:" + message.getBody() + ", sendStatus:" + message.getSendStatus() + ", businessType:" + message.getBusiness());
        }

        return success;
    }

    /**
     * Takes a raw List and passes it on through an unchecked conversion, so callers must supply
     * only CommonMessage elements.
     */
    static void handleMessagesForUser(String messageTo, List list) {
        handleMessagesIfUserMatches(messageTo, list);
    }

    /**
     * The read lock only covers the user check and the start of handleMessageList's worker thread;
     * the client helper's work itself runs after the lock is released.
     */
    private static void handleMessagesIfUserMatches(String messageTo, List<CommonMessage> msgEntityList) {
        ContextHolder.getLock().readLock().lock();
        try {

            if (!shouldDiscardMessage(messageTo)) {
                handleMessageList(msgEntityList);
            } else {
                IMLog.error("ChatHandler", "onMessageReceive UserChanged from:" + messageTo + "-> to:" + UserInfo2.getUid());
            }
        } finally {
            ContextHolder.getLock().readLock().unlock();
        }
    }

    /**
     * Does nothing when no client or callback is registered. Otherwise the callback receives the
     * helper's parsed CommonMessage, not the BaseMessage itself.
     */
    public static void notifyMessageSent(BaseMessage msg) {
        LogUtils.log("IM_BADA", "ChatHandler => onMessageSent");
        IMBaseClient client = ClientManager.getClient(msg.getBusiness());
        if (client != null && (client.getMessageCallback() != null)) {
            client.getMessageCallback().onMessageSent(client.getClientHelper().parseCommonMessage(msg));
        }
    }

    /**
     * For each recipient, groups its pending messages by getBusiness, then starts one thread per
     * non-empty business list. For example, recipient "123" holding three "a" messages and one "b"
     * message yields two threads. Order inside a list follows HashSet iteration, not arrival. Each
     * thread gets its own list, so clearing the map afterwards does not empty the lists already
     * handed out.
     */
    private static void dispatchPendingMessages() {
        if (msg != null && msg.size() > 0) {
            for (final Map.Entry<String, Set<CommonMessage>> entry : msg.entrySet()) {
                Set<CommonMessage> msgSet = entry.getValue();
                //按业务类型分类
                Map<String, List<CommonMessage>> classifyDataMap = new HashMap<>();
                for (CommonMessage commonMessage : msgSet) {
                    String busineeType = commonMessage.getBusiness();
                    if (classifyDataMap.containsKey(busineeType)) {
                        classifyDataMap.get(busineeType).add(commonMessage);
                    } else {
                        List<CommonMessage> dataList = new ArrayList<CommonMessage>();
                        dataList.add(commonMessage);
                        classifyDataMap.put(busineeType, dataList);
                    }
                }
                if (classifyDataMap.size() > 0) {
                    for (Map.Entry<String, List<CommonMessage>> businessEntry : classifyDataMap.entrySet()) {
                        final List<CommonMessage> businessMsgSet = businessEntry.getValue();
                        if (businessMsgSet != null && businessMsgSet.size() > 0) {
                            //交给子线程来处理
                            new Thread() {
                                @Override
                                public void run() {
                                    handleMessagesForUser(entry.getKey(), businessMsgSet);
                                }
                            }.start();
                        }
                    }
                }
            }
            //交由子线程消费完这些消息
            msg.clear();
        }
    }

    /**
     * True when the local client version lies outside the range given by the JSON's minVersion and
     * maxVersion, inclusive at both ends. An empty local version, unparsable JSON or a JSON with
     * neither bound all give false. A missing min becomes -1 and a missing max becomes 10000000,
     * so one-sided ranges work. For example, if normalizedVersion gives 5 for local and 7 for min,
     * then 5 < 7 returns true.
     */
    public static boolean isVersionOutOfRange(String clientVersion) {
        String localClientVersion = ClientManager.getConfig().getClientVersion();
        if (TextUtils.isEmpty(localClientVersion)) {
            return false;
        } else {
            String minVersionJSON = null;
            String maxVersionJSON = null;
            try {
                JSONObject jsonObject = new JSONObject(clientVersion);
                // The isNull check makes a JSON null count as a missing bound instead of being
                // read as text.
                String minVersion = jsonObject.isNull("minVersion") ? null : jsonObject.optString("minVersion");
                minVersionJSON = minVersion;
                String maxVersion = jsonObject.isNull("maxVersion") ? null : jsonObject.optString("maxVersion");
                maxVersionJSON = maxVersion;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //没有给出版本范围
            if (TextUtils.isEmpty(minVersionJSON) && TextUtils.isEmpty(maxVersionJSON)) {
                return false;
            } else {
                int normalizedCurrentV = NumberUtils.normalizedVersion(localClientVersion);
                int normalizedMinV;
                int normalizedMaxV;
                if (TextUtils.isEmpty(minVersionJSON)) {
                    normalizedMinV = -1;
                } else {
                    normalizedMinV = NumberUtils.normalizedVersion(minVersionJSON);
                }
                if (TextUtils.isEmpty(maxVersionJSON)) {
                    // Used as an open upper bound; any normalized local version above this number
                    // still counts as out of range.
                    normalizedMaxV = 10000000;
                } else {
                    normalizedMaxV = NumberUtils.normalizedVersion(maxVersionJSON);
                }
                IMLog.info("ChatHandler", "checking Version > normalizedCurrentV " + normalizedCurrentV + " normalizedMinV "+normalizedMinV +" normalizedMaxV "+normalizedMaxV);

                return normalizedCurrentV < normalizedMinV || normalizedCurrentV > normalizedMaxV;
            }
        }
    }

    /**
     * 验证是否来自于本应用的客户端;
     */
    public static boolean isPlatformMismatch(String platform) {
        // True only when the JSON has a non-empty "platform" value other than the exact lowercase
        // "android". A missing key, an empty value or unparsable JSON all return false, and
        // "Android" counts as a mismatch.
        try {
            JSONObject jsonObject = new JSONObject(platform);
            String platformStr = jsonObject.optString("platform");
            if (!TextUtils.isEmpty(platformStr) && !platformStr.equals("android")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理或者存储漫游过来的消息
     */
    public static void handleOfflineMessages(final String business, final boolean isGroup, final Map<Long, List<BaseMessage>> map) {
        LogUtils.log("IM_BADA", "ChatHandler => verifyAndHandleOfflineMessages");
        // An empty map only logs an error. Otherwise the recipient used for the user check comes
        // from the first non-empty list, in HashMap order, whose first message has a non-null
        // getTo. If no such list exists, userId stays null and the whole batch is discarded.
        if (map.size() > 0) {
            String userId = null;
            for (Map.Entry<Long, List<BaseMessage>> entry : map.entrySet()) {
                List<BaseMessage> list = entry.getValue();

                if (list != null && list.size() > 0) {
                    BaseMessage msgEntity = list.get(0);
                    userId = msgEntity.getTo();

                    if (userId != null) {
                        break;
                    }
                }
            }

            // The lock is held across both the user check and the helper's handleOfflineMessages
            // call, so the check and the handling happen under one lock hold.
            ContextHolder.getLock().readLock().lock();
            try {
                if (!shouldDiscardMessage(userId)) {
                    BaseClientHelper helper = ClientManager.getClient(business).getClientHelper();
                    if (helper != null) {
                        helper.handleOfflineMessages(isGroup, map);
                    }
                } else {
                    IMLog.error("ChatHandler", "verifyAndHandleOfflineMessages: user not match");
                }
            } finally {
                ContextHolder.getLock().readLock().unlock();
            }
        } else {
            IMLog.error("ChatHandler", "verifyAndHandleOfflineMessages: message list is empty!");
        }

    }

    /**
     * workHandler is only assigned inside the thread's run method, so getWorkHandler returns null
     * until the started thread has reached that line.
     */
    public static void startReceiveThread() {
        if (!msgReceiveThread.isAlive()) {
            IMLog.info("ChatHandler", "msgReceiveThread not statted yet, will start");
            msgReceiveThread.start();
        }
    }

    /**
     * Returns the helper's filtered message unless the filter gives null or the message is marked
     * as coming from cloud store. When the filter drops the message, its storeId is still
     * reported: for groups through sendReadStatus, for private chats through sendUnreadStatus. In
     * both cases the sender id parsed as a long is the session id. Both report calls ignore
     * storeIds of zero or less.
     */
    private static CommonMessage convertReceivedMessage(BaseMessage baseMessage) {
        if ((baseMessage != null) && (ClientManager.getClient(baseMessage.getBusiness()) != null)) {
            BaseClientHelper clientHelper = ClientManager.getClient(baseMessage.getBusiness()).getClientHelper();
            if (clientHelper == null)
                return null;

            CommonMessage commonMessage = clientHelper.filterMessage(baseMessage);
            if((commonMessage == null) && (baseMessage != null)){
                if(baseMessage.isFromGroup()) {
                    sendReadStatus(NumberUtils.parseLong(baseMessage.getFrom()), baseMessage.getStoreId());
                } else {
                    sendUnreadStatus(NumberUtils.parseLong(baseMessage.getFrom()), baseMessage.getStoreId());
                }
            }

            if (commonMessage != null && !commonMessage.isFromCloudStore()) {
                return commonMessage;
            }
        }
        return null;
    }

    /**
     * 更新BusinessMessage的消息内容为url
     */
    private static void updateMessageContent2(BusinessMessage businessMessage) {
        // Does nothing when the content is empty or the business has no helper; otherwise it
        // persists the content by message id through the helper's DAO.
        if (!TextUtils.isEmpty(businessMessage.getContent())) {
            BaseClientHelper helper = ClientManager.getClient(businessMessage.getBusiness()).getClientHelper();
            if (helper != null) {
                helper.getMessageDao().updateMessageContent(businessMessage.getMessageId(), businessMessage.getContent(), true);
                if (businessMessage.getMediaModel() != null) {
                    ((ImageModel) businessMessage.getMediaModel()).setUrl(businessMessage.getContent());
                    helper.getMessageDao().update(businessMessage);
                }
            }
        }
    }

    /**
     * Runs on a new thread per call, sending a one-entry map of sessionId to unreadViewId to
     * HistoryHelper.updatePrivateViewId. Ids of zero or less are never sent.
     */
    public static void sendUnreadStatus(final long sessionId, final long unreadViewId) {
        if (unreadViewId > 0) {
            new Thread() {
                @Override
                public void run() {
                    Map<Long, Long> sessionIdMap = new HashMap<>();
                    sessionIdMap.put(sessionId, unreadViewId);
                    HistoryHelper.updatePrivateViewId(sessionIdMap);
                }
            }.start();
        }
    }

    /**
     * Uploads a single UploadData item. On success, the first result's share URL is written into
     * the message body, the content is persisted and the message is sent to the server. On any
     * failure, the message is marked with status 104, that status is stored, and the callback is
     * notified.
     */
    private static void uploadFileAndSend(final Context context, final String originPath, UploadData data, final BusinessMessage message) {
        final String filePath = originPath;
        List<UploadData> list = new ArrayList<UploadData>();
        list.add(data);
        UploadHelper2 helper = new UploadHelper2(list, new UploadHelper2.UploadListener() {
            @Override
            public void onSuccess(List<UploadResult> fileList) {
                // Only the first result is used; a null or empty list, or a null first entry,
                // takes the failure path with the text "Result is null.".
                if (fileList != null && !fileList.isEmpty() && fileList.get(0) != null) {
                    UploadResult result = fileList.get(0);
                    IMLog.info("ChatHandler", "[PP][Handler][Chat] sendMediaMessage, onUploadCompleted, uploadResult: " + result.toString());

                    // Same placeholder text that buildNotificationText shows for itype 2.
                    message.setContent("[图片]");
                    updateMessageBodyByUrl(message, filePath, result.getShareURL());
                    //根据客户端id更新消息体的url和内容
                    updateMessageContent2(message);
                    BaseClientHelper helper = ClientManager.getClient(message.getBusiness()).getClientHelper();
                    if (helper != null) {
                        helper.sendMessageToServer(message);
                    }
                } else {
                    handleUploadFailure("Result is null.");
                }
            }

            private void handleUploadFailure(String error) {
                IMLog.info("ChatHandler", "doUploadFile, uploadFailed: " + error);
                // The upload-limit error only adds a log line; it then fails the message exactly
                // like any other error.
                if(TextUtils.equals(error, "V_UPLOAD_LIMIT")){
                    IMLog.info("ChatHandler", "doUploadFile, up to limit ");
                }

                // Status 104 is set on the object and through the message service. The callback
                // receives the BusinessMessage itself, not a parsed copy.
                message.setSendStatus(104);
                IMBaseClient client = ClientManager.getClient(message.getBusiness());
                if (client != null) {
                    client.getMessageService().updateSendStatus(message.getMessageId(), message.getSendStatus());
                    if (client.getMessageCallback() != null) {
                        client.getMessageCallback().onMessageSent(message);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                handleUploadFailure(msg);
            }

            @Override
            public void onProgress(int progress) {
                IMLog.info("ChatHandler", "doUploadFile, onUploadProgress: " + progress);
                // Progress is forwarded only for itype 2 and values below 100. Completion is
                // signalled through onSuccess instead.
                if (message.getItype() == 2 && progress < 100) {
                    MediaProgressHelper.getInstance().sendProgress(message.getMessageId(), progress);
                }
            }
        }, false);

        helper.start();
    }

    /**
     * 获取notify提示内容
     */
    public static String getDisplayContent(BusinessMessage message) {
        // Without an HTTP proxy the hint is built locally by buildNotificationText; with one, the
        // proxy's getSessionContent decides the text entirely.
        String hint;
        if (ClientManager.getConfig().getHttpProxy() == null) {
            IMLog.error("ChatHandler", "fetchGroupMemberInfos httpProxy null");
            //处理提示信息
            hint = buildNotificationText(message);
        } else {
            hint = ClientManager.getConfig().getHttpProxy().getSessionContent(message);
        }
        return hint;
    }

    private static void updateMessageBodyByUrl(BusinessMessage message, String originPath, String shareUrl) {
        IMLog.debug("ChatHandler", "updateMessageBodyByUrl before: " + message.getBody());
        // The body must be JSON whose "param" holds JSON, either as a string or as an object,
        // since optString returns the object's text. Param is written back as a nested object. For
        // example, with shareUrl "u", {"param":"{\"url\":\"a\"}"} becomes {"param":{"url":"u"}}.
        // For itype 2, "filepath" is also set to originPath. Any exception, including a missing
        // param, leaves the body unchanged.
        try {
            JSONObject jSONObject = new JSONObject(message.getBody());
            JSONObject paramObject = new JSONObject(jSONObject.optString("param"));
            if (!TextUtils.isEmpty(originPath) && !TextUtils.isEmpty(shareUrl)) {
                paramObject.remove("url");
                paramObject.put("url", shareUrl);
                if (message.getItype() == 2) {
                    paramObject.remove("filepath");
                    paramObject.put("filepath", originPath);
                }

                jSONObject.remove("param");
                jSONObject.put("param", paramObject);
            }
            message.setBody(jSONObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        IMLog.debug("ChatHandler", "updateMessageBodyByUrl after: " + message.getBody());
    }

    /**
     * 处理SDK的群漫游消息
     */
    public static void processGroupOfflineMessages(final String messageTo, OfflineMessage historyResponse, String business) {
        LogUtils.log("IM_BADA", "ChatHandler => processGroupOfflineMessages");
        // Whole sessions are kept or skipped based on their first message. A null first
        // BaseMessage or a different business skips the session with a log line. Every kept
        // message gets to=messageTo, its history status as storeStatus, and fromCloudStore=false.
        // Setting "to" is what lets handleOfflineMessages' user check pass. If messageTo is empty,
        // no message is kept, so the session is left out. Results are keyed by group id.
        if ((historyResponse != null) && (historyResponse.getGroupSessions() != null)) {
            List<HistorySession> groupSessions = new ArrayList<HistorySession>();
            groupSessions.addAll(historyResponse.getGroupSessions());
            String businessType;
            Map<Long, List<BaseMessage>> offlineMessagesMap = new HashMap<Long, List<BaseMessage>>();
            for (HistorySession groupSession : groupSessions) {
                //获取群聊id
                long sessionId = groupSession.getGroupId();
                List<HistoryMessage> list = groupSession.getHistoryMessageList();
                if ((list == null) || (list.size() == 0)) {
                    continue;
                }
                String descrition = "processGroupOfflineMessages sessionId:" + sessionId + ", list size: " + list.size();
                IMLog.debug("ChatHandler", descrition);
                BaseMessage baseMessage = list.get(0).getBaseMessage();
                if ((baseMessage != null) && ((baseMessage == null) || (business.equals(baseMessage.getBusiness())))) {
                    List<BaseMessage> baseMessages = new ArrayList<BaseMessage>();
                    for (HistoryMessage historyMessage : list) {
                        BaseMessage baseMsgEntity = historyMessage.getBaseMessage();
                        if ((baseMsgEntity != null) && (!TextUtils.isEmpty(messageTo))) {
                            baseMsgEntity.setTo(messageTo);
                            baseMsgEntity.setStoreStatus((int) historyMessage.getStatus());
                            baseMsgEntity.setFromCloudStore(false);
                            baseMessages.add(baseMsgEntity);
                        }
                    }//for-inner
                    if (baseMessages.size() > 0) {
                        offlineMessagesMap.put(sessionId, baseMessages);
                    }
                } else {
                    businessType = (baseMessage != null) ? baseMessage.getBusiness() : "";
                    IMLog.debug("ChatHandler", "processGroupOfflineMessages" + " sessionId: ", sessionId, "businessType not match: ", businessType);
                }
            }//for-outter

            if (offlineMessagesMap.size() > 0) {
                //处理群发过来的消息,处理或者存储漫游过来的消息
                handleOfflineMessages(business, true, offlineMessagesMap);
            }
        } else {
            IMLog.debug("ChatHandler", "processGroupOfflineMessages empty");
        }
    }

    public static void onMessageReceive(final BaseMessage baseMessage) {
        // The recipient check runs on the caller's thread, before any thread is started.
        if (shouldDiscardMessage(baseMessage.getTo())) {
            IMLog.error("ChatHandler", "onMessageReceive UserChanged from:" + baseMessage.getTo() + "-> to:" + UserInfo2.getUid());
            return;
        }
            // Conversion runs on a fresh thread per message. Only a non-null result is posted, as
            // what=1 with the message as obj, to the receive thread that owns the pending map.
            new Thread() {
                @Override
                public void run() {
                    CommonMessage commonMessage = ChatHandler.convertReceivedMessage(baseMessage);
                    if (commonMessage != null) {
                        msgReceiveThread.getWorkHandler().sendMessage(msgReceiveThread.getWorkHandler().obtainMessage(1, commonMessage));
            }
        }
    }.start();
    }

    public static boolean isNotForCurrentUser(String to) {
        // True only when the parsed receiver list is non-empty and lacks the current uid. A null
        // or empty list returns false. For example, receivers [5, 7] with uid 6 gives true.
        List<Long> uids = JsonParser.parseReceiverUids(to);
        if ((uids != null) && (uids.size() > 0) && (!uids.contains(UserInfo2.getUid()))) {
            return true;
        }
        return false;
    }

    /**
     * @return 返回转换后的文字提示
     */
    private static String buildNotificationText(BusinessMessage message) {
        // The prefix is "我: " for own messages, "nick: " when the sender nick is non-empty, and
        // nothing otherwise. Itypes 0, 1, 2, 3 and 13 get the prefix. Any other itype returns the
        // raw content with no prefix. For example, itype 2 from nick "A" gives "A: [图片]".
        String content = message.getContent();
        String name = message.getSenderNick();
        String procName = "";

        if (message.isFromMe()) {
            procName = "我: ";
        } else {
            if (!TextUtils.isEmpty(name)) {
                procName = name + ": ";
            }
        }

        switch (message.getItype()) {
            case 0:
                content = procName + message.getContent();
                break;
            case 2:
                content = procName + "[图片]";
                break;
            case 1:
                content = procName + "[语音]";
                break;
            case 3:
                content = procName + "[小视频]";
                break;
            case 13:
                content = procName + "[动态表情]";
                break;
            default:
                break;
        }

        return content;
    }

    public static void processPrivateOfflineMessages(OfflineMessage histroyResponse, String business) {
        LogUtils.log("IM_BADA", "ChatHandler => processPrivateOfflineMessages");
        //批量处理会话
        if ((histroyResponse != null) && histroyResponse.getPrivateSessions() != null) {
            List<HistorySession> privateSessions = new ArrayList<HistorySession>();
            privateSessions.addAll(histroyResponse.getPrivateSessions());

            Map<Long, List<BaseMessage>> offlineMessagesMap = new HashMap<Long, List<BaseMessage>>();
            for (HistorySession privateSession : privateSessions) {
                //获取单聊对方id
                long userId = privateSession.getUserId();
                List<HistoryMessage> list = privateSession.getHistoryMessageList();
                if (list == null) {
                    continue;
                }
                IMLog.debug("ChatHandler", "processPrivateOfflineMessages" + " sessionId:", userId, ", list size: ", list.size());
                BaseMessage message = null;
                if (list.size() > 0) {
                    message = list.get(0).getBaseMessage();
                }
                if (message != null && (message == null || business.equals(message.getBusiness()))) {
                    List<BaseMessage> baseMessages = new ArrayList<BaseMessage>();
                    for (HistoryMessage historyMessage : list) {

                        BaseMessage baseMsgEntity = historyMessage.getBaseMessage();
                        if (baseMsgEntity == null) {
                            continue;
                        }
                        baseMsgEntity.setFromCloudStore(false);
                        baseMessages.add(baseMsgEntity);
                    }//for-inner

                    offlineMessagesMap.put(userId, baseMessages);
                } else {
                    String businessType = (message != null) ? message.getBusiness() : "";
                    IMLog.debug("ChatHandler", "processPPPrivateOfflineMessages" + " sessionId: ", userId, "businessType not match: ", businessType);
                }
            }//for-outter

            if (offlineMessagesMap.size() > 0) {
                //处理单发过来的消息,处理或者存储漫游过来的消息
                handleOfflineMessages(business, false, offlineMessagesMap);
            }
        } else {
            IMLog.debug("ChatHandler", "processPrivateOfflineMessages empty");
            return;
        }
    }

    /**
     * The business of the first message is taken for the whole list; the lists built by
     * dispatchPendingMessages contain a single business, so this holds for them. Handling runs on
     * yet another new thread.
     */
    private static void handleMessageList(List<CommonMessage> data) {
        if (data == null || data.size() == 0) {
            return;
        } else {
            IMLog.info("ChatHandler", "handleMsgEntityList, list size: " + data.size());
            final List<CommonMessage> messages = data;
            final String business = messages.get(0).getBusiness();

            new Thread() {
                @Override
                public void run() {
                    BaseClientHelper clientHelper = ClientManager.getClient(business).getClientHelper();
                    if (clientHelper != null) {
                        clientHelper.handleMessageList(messages);
                    }
                }
            }.start();
        }
    }

    /**
     * Group counterpart of sendUnreadStatus: positive ids only, a one-entry map, and a new thread
     * calling HistoryHelper.updateGroupViewId.
     */
    public static void sendReadStatus(final long sessionId, final long readViewId) {
        if (readViewId > 0) {
            new Thread() {
                @Override
                public void run() {
                    Map<Long, Long> sessionIdMap = new HashMap<>();
                    sessionIdMap.put(sessionId, readViewId);
                    HistoryHelper.updateGroupViewId(sessionIdMap);
                }
            }.start();
        }
    }

    /**
     * Each non-null, non-empty map is sent on its own thread. The threads read the passed maps
     * after this method returns, so callers must not change them afterwards.
     */
    public static void sendStatusMaps(final Map<Long, Long> groupIdMap, final Map<Long, Long> privateIdMap) {
        if (groupIdMap != null && groupIdMap.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    HistoryHelper.updateGroupViewId(groupIdMap);
                }
            }.start();
        }

        if (privateIdMap != null && privateIdMap.size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    HistoryHelper.updatePrivateViewId(privateIdMap);
                }
            }.start();
        }
    }

    /**
     * 发送媒体消息
     * int ITYPE_VOICE = 1;
     * int ITYPE_PIC = 2;
     * int ITYPE_SHORT_VIDEO = 3;
     *
     * @return 始终返回true
     */

    public static boolean sendMediaMessage(final Context context, final BusinessMessage message) {
        // Only itype 2 gives a file path and the "image" type; every other itype takes the else
        // branch below. logBuilder collects file details across threads and is attached to the
        // upload as extra log.
        final StringBuilder logBuilder = new StringBuilder();
        final String filePath;
        String businessType = null;
        switch (message.getItype()) {
            case 2:
                businessType = "image";
                ImageModel mediaModel = (ImageModel) message.getMediaModel();
                filePath = mediaModel.getFilePath();

                logBuilder.append("ChatHandler: file path = " + filePath + ",filesize = " + mediaModel.getSize() + "\n");
                break;
            default:
                filePath = null;
        }
        IMLog.info("ChatHandler", "sendMediaMessage, bussinessType: " + businessType);
        if (!TextUtils.isEmpty(filePath) && businessType != null) {
            if (businessType == "image") {
                final String imagePath = filePath;
                new Thread() {
                    @Override
                    public void run() {
                        final String filePath;
                        //压缩
                        Bitmap mBitmap = decodeBitmap(imagePath, 1080, 1920);
                        // The compressed copy is saved next to the original as "<absolute
                        // path>_trans" at quality 90. If saving fails, the original file is
                        // uploaded instead.
                        File file = new File(imagePath);
                        if (file.isFile() && file.exists()) {
                            String filePathTrans = file.getAbsolutePath() + "_trans";
                            if (BitmapUtils.saveBitmap(mBitmap, new File(filePathTrans), 90)) {
                                filePath = filePathTrans;
                            } else {
                                filePath = imagePath;
                            }
                            logBuilder.append("ChatHandler: pic file tran path = " + imagePath + ",filesize = " + FileUtils.getFileSize(filePath) + "\n");

                            //构造上传数据
                            UploadData data = AcgUploadHelper.getInstance().buildImageData(context, "image", filePath);
                            // Upload strategy 1 and the collected log go into the UploadData;
                            // uploadFileAndSend then handles both success and failure for this
                            // message.
                            data.setUploadStrategy(1);
                            data.setExtraLog(logBuilder.toString());
                            ChatHandler.uploadFileAndSend(context, filePath, data, message);

                        } else {
                            // A missing file fails the message the same way as an upload failure:
                            // status 104, stored, and reported through the callback.
                            Toast.makeText(context, "路径不存在", Toast.LENGTH_SHORT).show();
                            message.setSendStatus(104);
                            IMBaseClient client = ClientManager.getClient(message.getBusiness());
                            if (client != null) {
                                client.getMessageService().updateSendStatus(message.getMessageId(), message.getSendStatus());
                                if (client.getMessageCallback() != null) {
                                    client.getMessageCallback().onMessageSent(message);
                                }
                            }
                        }
                    }
                }.start();
            }

        } else {
            // Without a local file, status 102 is stored first. The message is sent only if its
            // image model already holds a URL, which is then written into the body without any
            // upload.
            message.setSendStatus(102);
            IMBaseClient client = ClientManager.getClient(message.getBusiness());
            if (client != null) {
                client.getMessageService().updateSendStatus(message.getMessageId(), message.getSendStatus());
            }

            ImageModel mediaModel = (ImageModel) message.getMediaModel();
            if (mediaModel.getUrl() != null) {
                message.setContent("[图片]");
                updateMessageBodyByUrl(message, filePath, mediaModel.getUrl());
                //根据客户端id更新消息体的url和内容
                updateMessageContent2(message);
                BaseClientHelper helper = ClientManager.getClient(message.getBusiness()).getClientHelper();
                if (helper !=null ) {
                    helper.sendMessageToServer(message);
                }
            }
        }


        return true;
    }

    /**
     * 将BaseMessage内的成员赋给CommonMessage
     */
    public static void copyMessageFields(BaseMessage baseMessage, CommonMessage commonMessage){
        // Does nothing if either argument is null. A BaseMessage date of 0 is replaced by the
        // standard time from IMStandardTimeUtils; all other listed fields are copied as they are.
        if(baseMessage != null && commonMessage != null) {
            long date = baseMessage.getDate() == 0 ? IMStandardTimeUtils.getStandardTime(ContextHolder.getContext()) : baseMessage.getDate();
            commonMessage.setDate(date);
            commonMessage.setBody(baseMessage.getBody());
            commonMessage.setHint(baseMessage.getHint());
            commonMessage.setFrom(baseMessage.getFrom());
            commonMessage.setTo(baseMessage.getTo());
            commonMessage.setMessageId(baseMessage.getMessageId());
            commonMessage.setGroupId(baseMessage.getGroupId());
            commonMessage.setStoreId(baseMessage.getStoreId());
            commonMessage.setStoreStatus(baseMessage.getStoreStatus());
            commonMessage.setAtList(baseMessage.getAtList());
            commonMessage.setEncryptType(baseMessage.getEncryptType());
            commonMessage.setSendStatus(baseMessage.getSendStatus());
            commonMessage.setFromCloudStore(baseMessage.isFromCloudStore());
            commonMessage.setBusiness(baseMessage.getBusiness());
        }
    }

    /** The picture at path, scaled down by powers of two until it fits maxWidth x maxHeight; null when unreadable. */
    private static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // The first pass reads only the dimensions without decoding pixels; an unreadable file
        // leaves them at -1, so the sample stays 1 and the final decode returns null.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the current result would still reach either limit, so the
        // result can stay up to twice the limit. For example, 4000x3000 with limits 1080x1920
        // gives sample 2, which decodes to about 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /**
     * Copies the connection notice's id, date and business into the business notice built from
     * its body.
     */
    public static void fillNotice(BaseNotice baseNotice, BusinessNotice notice) {
        // Does nothing if either argument is null.
        if (baseNotice != null && notice != null) {
            notice.setMessageId(baseNotice.getMessageId());
            notice.setDate(baseNotice.getDate());
            notice.setBusiness(baseNotice.getBusiness());
        }
    }

    /**
     * 原样返回传入的消息
     */
    public static BusinessMessage asBusinessMessage(BusinessMessage message) {
        return message;
    }

    /**
     * Looper thread that owns the pending map: WorkHandler2 runs every add and flush on it, so
     * those steps happen one at a time.
     */
    static class MessageReceiveThread extends Thread {
        /**
         * Static, so it is shared across instances; it stays null until run has created it.
         */
        public static Handler workHandler;

        public Handler getWorkHandler() {
            return workHandler;
        }

        @Override
        public void run() {
            // prepare must come before the Handler is created so the handler binds to this
            // thread's Looper; loop then blocks, processing messages for the thread's lifetime.
            Looper.prepare();
            workHandler = new WorkHandler2();
            Looper.loop();
        }

        public static class WorkHandler2 extends Handler {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.log("IM_BADA", "ChatHandler =>  WorkThread");
                // what=1 adds one converted message and what=2 flushes the pending map; any other
                // value is ignored.
                switch (msg.what) {

                    case 1: {
                        IMLog.debug("ChatHandler", "msgReceiveThread add message to list");
                        CommonMessage entity = (CommonMessage) msg.obj;

                        // Grouped by getTo; a null recipient is allowed as a HashMap key, and that
                        // batch is later discarded by shouldDiscardMessage.
                        if (!ChatHandler.msg.containsKey(entity.getTo())) {
                            Set<CommonMessage> set = new HashSet<CommonMessage>();
                            set.add(entity);
                            ChatHandler.msg.put(entity.getTo(), set);
                        } else {
                            ChatHandler.msg.get(entity.getTo()).add(entity);
                        }

                        // At most one flush is queued at a time: the first message after a quiet
                        // period opens a 1000 ms window that later messages join. For example,
                        // arrivals at 0, 300 and 900 ms are all dispatched at about 1000 ms, while
                        // an arrival at 1200 ms opens a new window flushing at about 2200 ms.
                        boolean result = workHandler.hasMessages(2);
                        if (!result) {
                            IMLog.debug("ChatHandler", "msgReceiveThread queue has no INSERT_MSG_LIST message");
                            workHandler.sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                    }
                    case 2: {

                        IMLog.debug("ChatHandler", "msgReceiveThread add message list to database");
                        flushReceivedMessages();
                        break;
                    }

                }
            }
        }
    }
}
