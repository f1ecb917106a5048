/*
 * Connects the live room to a chat room and routes incoming chat traffic. joinChatRoom registers a
 * ChatListener with ChatRoomManager. groupMessagesByType groups each batch by type, and along the
 * way applies system types to LiveRoomDataManager and NotificationCenter instead of keeping them.
 * The remaining groups split into danmaku for the main-thread handler, list messages filtered by
 * messageTypes for ChatMessageManager, and gift messages queued for effects. Connection callbacks
 * track connectState so each status tip appears once per change, and a connect triggers a one-time
 * history load through the same grouping and filtering; login changes rebuild the connection and
 * release undoes the setup.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ChatApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.bean.liveroom.AttributesInfo;
import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShowStyleInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.DressInfo;
import com.velreren.zt.live.room.chat.ChatConnectionCallback;
import com.velreren.zt.live.room.chat.ChatMessageCallback;
import com.velreren.zt.live.room.chat.ChatRoomConfig;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.ChatRiskControl;
import com.velreren.zt.live.room.chat.ui.ChatUiConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.EffectType;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectInfo;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectManager2;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as a NotificationCenter observer from the constructor, for login status changes only;
 * release removes that registration.
 */
public class LiveChatManager implements NotificationCenter.NotificationObserver {

    /**
     * Holds -1 when no status is known yet (initial, or after leaveChatRoom), 1 when connected, 0
     * when lost or failed, and 2 for a failure whose message is "2". Each callback shows its tip
     * only when moving into a different value and copies the value into ChatRiskControl.status.
     */
    private int connectState = -1;
    /**
     * Chat id the current connection was set up for; joinChatRoom copies chatId into it and
     * compares the two to skip rejoining the same room while connected.
     */
    private long currentChatId = -1;
    protected Context context = null;
    private ChatListener chatListener = null;
    /**
     * Target chat id from setChatId; joinChatRoom and loadLastMessages read it, so it has to be
     * set before joining.
     */
    protected long chatId = 0;
    /**
     * Holds the history request subscription so release can cancel a request still in flight.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Types that reach the chat list. filterGiftMessages concatenates their groups in this array's
     * order, and a type absent here reaches the list only if other code adds it. 51 is also the
     * group sent as danmaku in onMessages, and 2000 the group used for gift effects.
     */
    private int[] messageTypes = new int[]{
            51,
            2000,
            1000,
            1002,
            1001,
            1010,
            1016,
    };

    /**
     * Runs on the main looper: what 2 loads history, 7 dispatches a danmaku list and 8 plays gift
     * effects. onMessages posts 7 and 8 with its list as obj, so that work runs later, and
     * leaveChatRoom drops any still pending.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadLastMessages();
                    break;
                case 7:
                    List<MsgInfo> msgInfoList = (List<MsgInfo>) msg.obj;
                    NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_DANMU_MESSAGES,
                            NotificationCenter.buildArgs("notification_center_args_key_danmaku_messages", msgInfoList));
                    break;
                case 8:
                    // With the gift module off, no effect plays for the whole batch.
                    if (!LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
                        return;
                    }
                    // In landscape, effects play only for play status 1, or for status 4 while the
                    // activity's player reports PLAYING; portrait has no status check. Example:
                    // landscape, status 4, player paused, so the method returns and the batch is
                    // skipped.
                    if (LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
                        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo();
                        if (programInfo.getPlayStatus() != 1
                            && programInfo.getPlayStatus() != 4){
                            return;
                        }
                        if (programInfo.getPlayStatus() == 4) {
                            if (context instanceof SimpleLiveRoomActivity
                                    && ((SimpleLiveRoomActivity) context).getPlayerState() != PlayerState.PLAYING) {
                                return;
                            }
                        }
                    }
                    Object obj = msg.obj;
                    if (obj != null) {
                        List<MsgInfo> giftList = (List<MsgInfo>) obj;
                        for (MsgInfo msgInfo: giftList) {
                            if (msgInfo != null) {
                                ExtraInfo extraInfo = msgInfo.getExtraInfo();
                                if (extraInfo != null) {
                                    MsgGiftInfo giftInfo = extraInfo.getGift();
                                    if (giftInfo != null) {
                                        // A gift hidden to its sender plays no effect for that
                                        // sender: when the operator id equals the logged-in user
                                        // id, only this message is skipped and the loop goes on.
                                        if (giftInfo.isHiddenToSender()) {
                                            ExtraInfo.UserInfo userInfo = extraInfo.getOperator();
                                            if (userInfo != null && TextUtils.equals(LoginHelper.getLoginUserId(), String.valueOf(userInfo.getUserId()))) {
                                                continue;
                                            }
                                        }
                                        // Only gifts with an effect key get an effect;
                                        // showGiftEffect checks the key again.
                                        if (!TextUtils.isEmpty(giftInfo.getEffectKey())) {
                                            showGiftEffect(extraInfo, giftInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A single handler instance is reused across joins: joinChatRoom installs it in
     * ChatRoomManager, and leaveChatRoom disposes it and clears it there.
     */
    private ChatRoomRequestHandlerImpl requestHandler = new ChatRoomRequestHandlerImpl();
    /**
     * Limits loadLastMessages to one request per connection cycle; resetHistory clears it.
     */
    private boolean historyLoaded = false;

    /**
     * Starts observing login changes at construction; nothing connects until joinChatRoom is
     * called.
     */
    public LiveChatManager(Context context) {
        this.context = context;
        registerLoginListener();
    }

    /**
     * Builds the room config from current room data and hands it to ChatRoomManager. It reads
     * currentChatId, which is why joinChatRoom assigns that first.
     */
    private void sendChatRoomConfig() {
        CopyWriting copyWriting = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId());
        String welcomeMsg = "";
        // The welcome text depends on play status: 1 picks the live notice, 0 the rest notice, and
        // any other status leaves it empty before templating.
        if (1 == LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus()) {
            welcomeMsg = copyWriting.getLiveChatNotice();
        } else if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0) {
            welcomeMsg = copyWriting.getRestChatNotice();
        }
        // The template is filled with the login nickname, the anchor nickname and the program
        // name, in that order.
        welcomeMsg = CopyWriting.getTargetStr(welcomeMsg, LoginHelper.getLoginNickname(), LiveRoomDataManager.getInstance().getLiveRoomInfo().getAnchorInfo().getNickName(), LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName());
        String signMsg = copyWriting.getEntryChatTip();
        ChatRoomConfig.Builder builder = new ChatRoomConfig.Builder();
        builder.setChatId(currentChatId);
        builder.setLiveStudioId(LiveRoomDataManager.getInstance().getProgramInfo2().getLiveStudioId());
        builder.setMessageLimit(LiveRoomDataManager.getInstance().getMessageLimit());
        builder.setEntryTip(signMsg);
        builder.setWelcomeMessage(welcomeMsg);
        builder.setFansSystemEnabled(LiveRoomDataManager.getInstance().isFansSystemEnabled());
        ChatRoomConfig chatRoomConfig = builder.build();
        ChatRoomManager.getInstance().setEventListener(chatRoomConfig);
    }

    /**
     * Requests the last messages for chatId in the background and adds them to the chat list; API
     * errors are ignored.
     */
    private void loadLastMessages() {
        if (!historyLoaded) {
            // The id is captured so that onNext can ignore a reply that arrives after setChatId
            // has moved to another room.
            final long chatId = this.chatId;
            HttpManager.getApiService(ChatApiService.class).getLastMessages(chatId + "")
                    .compose(new HttpManager.BackgroundTransformer<List<LastMsgBean>>())
                    .subscribe(new APISubscriber<List<LastMsgBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<LastMsgBean> data) {
                            // Null or empty data adds nothing.
                            if (data != null && !data.isEmpty() && chatId == LiveChatManager.this.chatId) {
                                ArrayList<MsgInfo> msgInfoList = new ArrayList<>();
                                for (LastMsgBean msgBean : data) {
                                    // Only type, content, nickname, icon, user id and msgExt are
                                    // copied from each history entry.
                                    MsgInfo msgInfo = new MsgInfo();
                                    msgInfo.setType(msgBean.getMsgType());
                                    msgInfo.setContent(msgBean.getContent());
                                    msgInfo.setNickname(msgBean.getNickName());
                                    msgInfo.setIcon(msgBean.getIcon());
                                    msgInfo.setUserId(msgBean.getUserId());
                                    msgInfo.setMsgExt(msgBean.getMsgExt());
                                    msgInfoList.add(msgInfo);
                                }
                                // History goes through the same grouping and filtering as live
                                // messages. System types in it are applied by groupMessagesByType
                                // and not added, and only messageTypes groups reach the list; no
                                // danmaku or gift effects are triggered for history.
                                Map<Integer, List<MsgInfo>> groupedMsgInfoList = groupMessagesByType(msgInfoList);
                                List<MsgInfo> normalMsgList = filterGiftMessages(groupedMsgInfoList);
                                addMessages(normalMsgList);
                            }
                        }
                        @Override
                        public void onAPIError(APIException ex) { }
                    });
            // Set right after subscribing rather than on success, so a failed request is not sent
            // again until resetHistory is called.
            historyLoaded = true;
        }
    }

    private void registerLoginListener() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    /**
     * Lets the next connect, through handler message 2, request history again.
     */
    public void resetHistory() {
        historyLoaded = false;
    }

    /**
     * On a login change the connection is rebuilt with the new login state. leaveChatRoom resets
     * connectState to -1, so joinChatRoom skips its already-connected shortcut, and the chat list
     * is cleared afterwards. Nothing happens when context is null.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            if (context == null) {
                return;
            }
            leaveChatRoom();
            joinChatRoom();
            ChatMessageManager.getInstance().clear();
        }
    }

    /**
     * Final teardown: stops observing login changes, leaves the room, drops pending handler work
     * and cancels the history request. After this, login changes no longer trigger a rejoin.
     */
    public void release() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        leaveChatRoom();
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
    }

    /**
     * Undoes joinChatRoom. It drops pending handler messages, deactivates and unregisters the
     * listener, disposes and detaches the request handler, and clears chat UI state before posting
     * the disconnect notification. Without a prior join, only the listener step is skipped.
     */
    public void leaveChatRoom() {
        handler.removeCallbacksAndMessages(null);
        if (chatListener != null) {
            chatListener.setActive(false);
            ChatRoomManager.getInstance().removeListener(chatListener);
            ChatRoomManager.getInstance().removeMsgCallback(chatListener);
        }
        requestHandler.dispose();
        ChatRoomManager.getInstance().setRequestHandler(null);
        ChatUiConfig.clear(context);
        NotificationCenter.getInstance().postNotification(R.id.NID_DISCONNECT_CHAT_ROOM);
        // Both this field and ChatRiskControl.status go back to -1, so the next connect,
        // disconnect or error tip is shown again.
        connectState = -1;
        ChatRiskControl.status = -1;
    }

    /**
     * One listener serves both message and connection callbacks; joinChatRoom replaces it on every
     * join.
     */
    private class ChatListener implements ChatMessageCallback, ChatConnectionCallback {

        void setActive(boolean active) {

        }

        @Override
        public void onMessages(List<MsgInfo> msgInfoList) {
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_RECEIVE_ORIGINAL_MESSAGE, msgInfoList);

            Map<Integer, List<MsgInfo>> groupedMsgInfoList = groupMessagesByType(msgInfoList);
            // Runs before both uses of group 51 because it removes entries from that list in
            // place, so the danmaku dispatch and the chat list both see the reduced list.
            removeSelfDanmaku(groupedMsgInfoList);

            // Danmaku are dispatched only in landscape. The same type-51 messages still reach the
            // chat list below, because 51 is in the default messageTypes.
            if (LiveRoomDataManager.getInstance().getScreenMode().isLandscape()) {
                //显示弹幕
                List<MsgInfo> danmakuList = groupedMsgInfoList.get(51);
                if (danmakuList != null && !danmakuList.isEmpty()) {
                    // The list is passed by reference and dispatched later on the main thread.
                    handler.obtainMessage(7, danmakuList).sendToTarget();
                }
            }

            // 将消息添加到列表
            List<MsgInfo> normalMsgList = filterGiftMessages(groupedMsgInfoList);
            // Gift messages that pass filterGiftMessages appear as list entries; their effects are
            // handled separately below.
            if (normalMsgList != null && !normalMsgList.isEmpty()) {
                addMessages(normalMsgList);
            }

            // 显示礼物特效
            List<MsgInfo> giftMsgList = groupedMsgInfoList.get(2000);
            if (giftMsgList != null && !giftMsgList.isEmpty()) {
                // Effects use the full gift group, because filterGiftMessages works on a new list
                // and leaves this group unchanged. Gifts dropped from the list for show type 0 can
                // therefore still play an effect, while own hidden gifts are skipped in handler
                // case 8.
                handler.obtainMessage(8, giftMsgList).sendToTarget();
            }

            // Type 1005 does not go through messageTypes; it goes straight to
            // ChatMessageManager.showMessages.
            List<MsgInfo> contentMsgList = groupedMsgInfoList.get(1005);
            if (contentMsgList != null && !contentMsgList.isEmpty()) {
                showMessages(contentMsgList);
            }
        }

        @Override
        public void onConnectLost(int status, String msg) {
            // The tip and state change only on entering state 0, so repeated loss callbacks show
            // one tip. A later failure whose message is not "2" also shows nothing while the state
            // is still 0.
            if (connectState != 0) {
                showTip(context.getString(R.string.connect_lost), -302);
                connectState = 0;
                ChatRiskControl.status = connectState;
            }
        }

        @Override
        public void onRoomClosed() {

        }

        @Override
        public void onConnect(int code, String msg) {
            // Unlike the loss and failure tips, the connect tip appears on every call; only the
            // state write is guarded. Message 2 then loads history, which runs once until
            // resetHistory.
            if (connectState != 1) {
                connectState = 1;
                ChatRiskControl.status = connectState;
            }
            CopyWriting copyWriting = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId());
            // The connect template is filled with three empty strings.
            showTip(CopyWriting.getTargetStr(copyWriting.getConnectChatTip(), "", "", ""), -302);
            handler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onConnectFailure(int code, String msg) {
            // A failure whose message is exactly "2" moves to state 2 with the -304 tip; any other
            // failure moves to state 0 with the -303 tip. Example: failures "2" then "5" show -304
            // and then -303, since the state changes from 2 to 0.
            if(TextUtils.equals("2", msg)) {
                if(connectState != 2) {
                    CopyWriting copyWriting = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId());
                    showTip(copyWriting.getRiskChatTip(), -304);
                    connectState = 2;
                    ChatRiskControl.status = connectState;
                }
            } else {
                if (connectState != 0) {
                    CopyWriting copyWriting = GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId());
                    showTip(copyWriting.getConnectFailedChatTip(), -303);
                    connectState = 0;
                    ChatRiskControl.status = connectState;
                }
            }
        }
    }

    /**
     * Loads the effect resource for the gift key through GiftEffectManager and, once a non-empty
     * path is ready, queues a GiftEffectInfo in GiftEffectManager2. A failed load is ignored.
     */
    private void showGiftEffect(final ExtraInfo extraInfo, final MsgGiftInfo giftInfo) {
        if (extraInfo == null || giftInfo == null) {
            return;
        }
        final String giftRes = giftInfo.getEffectKey();
        if (!TextUtils.isEmpty(giftRes)) {
            GiftEffectManager.getInstance(context).loadResource(giftRes, new GiftEffectManager.ResourceCallback() {
                @Override
                public void onResourceReady(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        int giftCount = giftInfo.getGiftNum();
                        ExtraInfo.UserInfo operator = extraInfo.getOperator();
                        boolean isSelf = operator != null && TextUtils.equals(String.valueOf(operator.getUserId()), LoginHelper.getLoginUserId());
                        // Priority comes from the total value, price times count, with GiftSelf
                        // used when the operator is the logged-in user. Example: price 10 and
                        // count 3 give makeGiftPriority(30), from GiftSelf for the current user
                        // and from GiftDefault otherwise.
                        long priority = isSelf ? EffectType.GiftSelf.makeGiftPriority(giftInfo.getGiftPrice() * giftCount) :
                                EffectType.GiftDefault.makeGiftPriority(giftInfo.getGiftPrice() * giftCount);
                        GiftEffectInfo effectInfo = new GiftEffectInfo();
                        effectInfo.setGiftId(giftInfo.getGiftId());
                        effectInfo.setEffectType(isSelf ? EffectType.GiftSelf : EffectType.GiftDefault);
                        effectInfo.setPriority(priority);
                        effectInfo.setResourcePath(path);
                        if (operator != null) {
                            effectInfo.setUserId(operator.getUserId());
                        }
                        GiftEffectManager2.getInstance().addEffect(effectInfo);
                    }
                }

                @Override
                public void onResourceFailed(String key, String error, int erroCode) {

                }
            });
        }
    }

    private void showMessages(List<MsgInfo> msgInfoList) {
        ChatMessageManager.getInstance().showMessages(msgInfoList);
    }

    /**
     * A null array is ignored and the previous types stay. The array is stored as given, so its
     * order decides the list order.
     */
    public void setMessageTypes(int[] messageTypes) {
        if (messageTypes == null) {
            return;
        }
        this.messageTypes = messageTypes;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    /**
     * Connects to chatId unless chat is disabled, or unless a connection to the same id is already
     * up (state 1). Any other state, or a different chatId, rebuilds the whole setup.
     */
    public void joinChatRoom() {
        if (!LiveRoomDataManager.getInstance().isChatEnabled()) {
            return;
        }

        if (connectState == 1) {
            if (currentChatId == chatId) {
                return;
            }
        }

        // Order matters here: the request handler is installed and currentChatId is set before
        // sendChatRoomConfig reads it and before the UI is initialised with it.
        ChatRoomManager.getInstance().setRequestHandler(requestHandler);

        currentChatId = chatId;

        sendChatRoomConfig();

        // Logged-in users connect with token, user id and device id; guests connect with the
        // device id only.
        if (LoginHelper.isLoggedIn()) {
            ChatUiConfig.initChatUi(context, currentChatId,
                    LoginHelper.getLoginToken(), LoginHelper.getLoginUserId(), LoginHelper.getDeviceId());
        } else {
            ChatUiConfig.initChatUi(context, currentChatId, LoginHelper.getDeviceId());
        }
        // The previous listener is removed before the new one is added, so this manager keeps a
        // single listener registered.
        if (chatListener != null) {
            chatListener.setActive(false);
            ChatRoomManager.getInstance().removeListener(chatListener);
            ChatRoomManager.getInstance().removeMsgCallback(chatListener);
        }
        chatListener = new ChatListener();
        ChatRoomManager.getInstance().addListener(chatListener);
        ChatRoomManager.getInstance().addMsgCallback(chatListener);

        NotificationCenter.getInstance().postNotification(R.id.NID_CONNECT_CHAT_ROOM);
    }

    private void addMessages(List<MsgInfo> list) {
        ChatMessageManager.getInstance().addMessages(list);
    }

    /**
     * Works only when ChatMessageManager holds local messages. A type-51 message whose operator is
     * the logged-in user and which matches a local message is removed from the group, and its
     * local copy is removed as well. Messages without ExtraInfo or an operator are kept.
     */
    private void removeSelfDanmaku(Map<Integer, List<MsgInfo>> msg) {
        List<MsgInfo> danmuMsgList = msg.get(51);
        if (danmuMsgList != null && danmuMsgList.size() > 0) {
            if (ChatMessageManager.getInstance().hasLocalMessages()) {
                //移除自已弹幕
                List<MsgInfo> selfMsgList = new ArrayList<>();
                for (MsgInfo msgInfo : danmuMsgList) {
                    if (msgInfo.getExtraInfo() == null) {
                        continue;
                    }

                    ExtraInfo.UserInfo userInfo = msgInfo.getExtraInfo().getOperator();
                    if (userInfo == null) {
                        continue;
                    }

                    if (!TextUtils.equals(String.valueOf(userInfo.getUserId()), LoginHelper.getLoginUserId())) {
                        continue;
                    }

                    if (ChatMessageManager.getInstance().containsLocalMessage(msgInfo)) {
                        selfMsgList.add(msgInfo);
                        ChatMessageManager.getInstance().removeLocalMessage(msgInfo);
                    }
                }

                danmuMsgList.removeAll(selfMsgList);
            }
        }
    }

    /**
     * Tips enter the chat list as single messages with a negative type (-302, -303, -304 here),
     * bypassing groupMessagesByType and messageTypes.
     */
    protected void showTip(String content, int type) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setType(type);
        msgInfo.setContent(content);

        List<MsgInfo> msgInfoList = new ArrayList<>();
        msgInfoList.add(msgInfo);

        addMessages(msgInfoList);
    }

    /**
     * Collects groups in messageTypes order, so arrival order holds only within one type. Example:
     * A(1000), B(51), C(1000) with the default array come out as B, A, C.
     */
    private List<MsgInfo> filterGiftMessages(Map<Integer, List<MsgInfo>> groupedMsgList) {
        List<MsgInfo> msgInfoList = new ArrayList<>();
        for (int type : messageTypes) {
            if (groupedMsgList.get(type) != null) {
                msgInfoList.addAll(groupedMsgList.get(type));
            }
        }

        // remove own gift messages and gift messages with show type 0
        List<MsgInfo> needRemove = new ArrayList<>();
        // A type-2000 message is dropped when its gift show type is 0, or when it is hidden to the
        // sender and the operator is the logged-in user. Gift messages lacking ExtraInfo, gift or
        // operator are kept.
        for (MsgInfo msgInfo : msgInfoList) {
            if (msgInfo.getType() == 2000) {
                if (msgInfo.getExtraInfo() != null && msgInfo.getExtraInfo().getGift() != null && msgInfo.getExtraInfo().getOperator() != null) {
                    MsgGiftInfo giftInfo = msgInfo.getExtraInfo().getGift();
                    ExtraInfo.UserInfo userInfo = msgInfo.getExtraInfo().getOperator();
                    if (giftInfo.getShowType() == 0 || (giftInfo.isHiddenToSender() && TextUtils.equals(LoginHelper.getLoginUserId(), String.valueOf(userInfo.getUserId())))) {
                        needRemove.add(msgInfo);
                    }
                }
            }
        }
        if (needRemove.size() > 0) {
            msgInfoList.removeAll(needRemove);
        }
        return msgInfoList;
    }

    /**
     * Builds type-to-list groups in arrival order. The types handled by a case that ends in
     * continue are applied to LiveRoomDataManager and NotificationCenter and never enter the map.
     * Type 52 is processed and also kept, and every other type is only kept.
     */
    private Map<Integer, List<MsgInfo>> groupMessagesByType(List<MsgInfo> msgInfoList) {
        ArrayMap<Integer, List<MsgInfo>> msgMap = new ArrayMap<>();
        for (MsgInfo msgInfo: msgInfoList) {
            int type = msgInfo.getType();
            // system messages are handled here and not put into the map
            switch (type) {
                case 1016:
                    // Sub type 13 sets play status 5 and sub type 14 sets 2, and both post the
                    // stop notification. Sub type 12 posts the warning mask notification, and
                    // other sub types do nothing.
                    if (msgInfo.getSubType() == 13) {
                        LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(5);
                        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
                    } else if (msgInfo.getSubType() == 14) {
                        LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(2);
                        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
                    } else  if (msgInfo.getSubType() == 12) {
                        //蒙层提示
                        NotificationCenter.getInstance().postNotification(R.id.NID_ANCHOR_WARNING_MASK);
                    }
                    continue;
                case 1025:
                    ExtraInfo extraInfo1 = msgInfo.getExtraInfo();
                    if (extraInfo1 != null) {
                        // An update is applied only when its track id matches the current program.
                        // Each field is written only if isKnown/isValidInt/isValidLong accepts it, and one refresh
                        // notification follows all the writes.
                        if (TextUtils.equals(extraInfo1.getLiveTrackId(), String.valueOf(LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId()))) {
                            ExtraInfo.UpdateInfo updateInfo = extraInfo1.getUpdateInfo();
                            if (updateInfo != null) {
                                if (updateInfo.isKnown(updateInfo.getPackageName())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().setProgramName(updateInfo.getPackageName());
                                }
                                if (updateInfo.isKnown(updateInfo.getDescription())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().setDescription(updateInfo.getDescription());
                                }
                                if (updateInfo.isKnown(updateInfo.getCoverImage())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().setCoverImage(updateInfo.getCoverImage());
                                }
                                if (updateInfo.isValidInt(updateInfo.getLiveStatus())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setLiveStatus(updateInfo.getLiveStatus());
                                }
                                if (updateInfo.isValidInt(updateInfo.getPlayStatus())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setProjectionScreen(updateInfo.getPlayStatus());
                                }
                                if (updateInfo.isValidInt(updateInfo.getReplayStatus())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setRecordingScreen(updateInfo.getReplayStatus());
                                }
                                if (updateInfo.isValidInt(updateInfo.getTdStatus())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setTicketDisplay(updateInfo.getTdStatus());
                                }
                                if (updateInfo.isValidInt(updateInfo.getInteractStatus())) {
                                    LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setInfoLayer(updateInfo.getInteractStatus());
                                }
                                if (updateInfo.isValidLong(updateInfo.getProgress())) {
                                    ShowStyleInfo showStyleInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
                                    if (showStyleInfo != null) {
                                        showStyleInfo.playPrePageTime = updateInfo.getProgress();
                                    }
                                }
                                if (updateInfo.isValidLong(updateInfo.getTime())) {
                                    ShowStyleInfo showStyleInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
                                    if (showStyleInfo != null) {
                                        showStyleInfo.playEndPageTime = updateInfo.getTime();
                                    }
                                }
                                if (updateInfo.isValidLong(updateInfo.getStartTime())) {
                                    LiveRoomDataManager.getInstance().getProgramInfo2().setStartPlayTime(updateInfo.getStartTime());
                                    SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                                    if (subscribeInfo != null) {
                                        subscribeInfo.setStartTime(updateInfo.getStartTime());
                                    }
                                }
                                NotificationCenter.getInstance().postNotification(R.id.NID_ON_REFRESH_ROOM_INFO);
                            }
                        }
                    }
                    continue;
                case 1031:
                    if (msgInfo.getExtraInfo() != null) {
                        // Applies only to messages for the episode id the room currently holds.
                        if (msgInfo.getExtraInfo().getEpisodeQpId() == LiveRoomDataManager.getInstance().getQpId2()) {
                            LiveRoomDataManager.getInstance().setDataReady(msgInfo.getExtraInfo().isSeekOn());
                            LiveRoomDataManager.getInstance().setLastSeqId(msgInfo.getExtraInfo().getLastSeqId());
                        }
                    }
                    continue;
                case 3011:
                    // Sets the episode id and play status 3; a later type 1004 reads status 3 to
                    // decide whether the filler view flag is true.
                    if (LiveRoomDataManager.getInstance().getProgramInfo2() != null && msgInfo.getExtraInfo() != null) {
                        LiveRoomDataManager.getInstance().getProgramInfo2().setQipuId(msgInfo.getExtraInfo().getEpisodeQpId());
                        LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(3);
                    }
                    if (LiveRoomDataManager.getInstance().getLiveRoomInfo() != null
                            && LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo() != null
                            && msgInfo.getExtraInfo() != null) {
                        LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().setScreenType(msgInfo.getExtraInfo().getScreenType());
                    }
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_FILLER_LIVE);
                    continue;
                case 1003:
                    LiveLogger.logInfo("stop live msg", "extroInfo: "+JsonUtils.toJson(msgInfo));
                    // The play status change for this type is decided in handleStopLive.
                    handleStopLive(msgInfo.getExtraInfo());
                    continue;
                case 1004:
                    ExtraInfo extroInfo = msgInfo.getExtraInfo();
                    // showView ends up true only when the status was 3 just before this message
                    // sets it to 1.
                    boolean showView = false;
                    if (extroInfo != null) {
                        SubscribeInfo currentSubscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                        // A stored subscription with the same track id is replaced by an empty one
                        // and the subscribe switch is set to 0 as the live starts.
                        if (currentSubscribeInfo != null && TextUtils.equals(msgInfo.getExtraInfo().getLiveTrackId(), currentSubscribeInfo.getLiveTrackId())) {
                            LiveRoomDataManager.getInstance().getLiveRoomInfo().setSubscribeInfo(new SubscribeInfo());
                            LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().setSubscribe(0);
                        }
                        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                            LiveRoomDataManager.getInstance().getProgramInfo2().setQipuId(msgInfo.getExtraInfo().getEpisodeQpId());
                            showView = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus() == 3;
                            LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(1);
                            LiveRoomDataManager.getInstance().getProgramInfo2().setWithGoods(msgInfo.getExtraInfo().getWithGoods());

                            // A track id that fails to parse is stored as 0.
                            long liveTrackId = NumberUtils.parseLong(msgInfo.getExtraInfo().getLiveTrackId(), 0L);
                            LiveRoomDataManager.getInstance().getProgramInfo2().setLiveTrackId(liveTrackId);
                        }
                        if (LiveRoomDataManager.getInstance().getLiveRoomInfo() != null
                                && LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo() != null) {
                            LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().setScreenType(msgInfo.getExtraInfo().getScreenType());
                            LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().setLayouts(msgInfo.getExtraInfo().getLayouts());
                        }
                    }
                    // Posted even when ExtraInfo is null, in which case showView is false.
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_START_LIVE,
                            NotificationCenter.buildArgs("notification_center_args_key_filler", showView));
                    continue;
                case 1008:
                    if (msgInfo.getExtraInfo() != null) {
                        // The stored popularity changes only for values above 0, but the
                        // notification carries the parsed value in every case, 0 included.
                        Long onlineNum = NumberFormatUtils.parseLong(msgInfo.getExtraInfo().getPopularity());
                        if (onlineNum > 0L && LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                            LiveRoomDataManager.getInstance().getProgramInfo2().setPopularity(onlineNum);
                        }
                        NotificationCenter.getInstance().postNotification(R.id.NID_ON_POPULARITY_UPDATE,
                                NotificationCenter.buildArgs("notification_center_args_key_popularity", onlineNum));
                    }

                    continue;
                case 1009:
                    if (msgInfo.getExtraInfo() != null) {
                        // The parsed long is narrowed to int. As with popularity, only positive
                        // counts are stored but every parsed count is notified.
                        Integer followNum = (int) NumberFormatUtils.parseLong(msgInfo.getExtraInfo().getFollowNum());
                        if (followNum > 0 && LiveRoomDataManager.getInstance().getAnchorInfo2() != null) {
                            LiveRoomDataManager.getInstance().getAnchorInfo2().setFollowerNum(followNum);
                        }
                        NotificationCenter.getInstance().postNotification(R.id.NID_ON_FOLLOW_COUNT_UPDATE,
                                NotificationCenter.buildArgs("notification_center_args_key_follow_num", followNum));
                    }

                    continue;
                case 52:
                    // Only event code 35000 updates dress info; the message is then added to the
                    // map like any ordinary type.
                    if (msgInfo.getExtraInfo() != null && msgInfo.getExtraInfo().getEventCode() == 35000) {
                        handleDressInfo(msgInfo.getContent());
                    }
                    break;

                default:
                    break;
            }
            List<MsgInfo> list = msgMap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                msgMap.put(type, list);
            }
            list.add(msgInfo);
        }
        return msgMap;
    }

    /**
     * Maps a stop message to a play status: seek on gives 4, otherwise 5, followed by the stop
     * notification. A seek-on stop while already at 4 returns without notifying. Example: status 1
     * with seek on becomes 4 and notifies; a second such message then returns early.
     */
    private void handleStopLive(ExtraInfo extraInfo) {

        // Missing ExtraInfo counts as seek off, which ends at status 5.
        boolean isSeekOn = extraInfo != null ? extraInfo.isSeekOn(): false;
        int currentStatus = -1;
        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
            currentStatus = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
        }
        LiveLogger.logInfo("stop live msg", "handleStopLiveMsg isSeekOn: "+isSeekOn + " currentStatus: "+currentStatus);
        if (currentStatus == 4 && isSeekOn) {
            return;
        }
        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
            if (isSeekOn) {
                LiveLogger.logInfo("stop live msg", "handleStopLiveMsg set LIVE_STATUS_LOOKBACK");
                LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(4);
            } else {
                LiveLogger.logInfo("stop live msg", "handleStopLiveMsg set LIVE_STATUS_LOOKBACK_END");
                LiveRoomDataManager.getInstance().getProgramInfo2().setPlayStatus(5);
            }
        }
        NotificationCenter.getInstance().postNotification(R.id.NID_ON_STOP_LIVE);
    }

    /**
     * Reads avatar, user id and nickname from the keys "a", "u" and "n" of the content JSON, and
     * item ids from the JSON array string under "items". It then stores the DressInfo and
     * notifies.
     */
    private void handleDressInfo(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Any exception during parsing skips both the store and the notification, so the
            // previous dress info stays.
            try {
                JSONObject dressInfoJson = new JSONObject(msg);
                DressInfo mDressInfo = new DressInfo();
                mDressInfo.avatar = dressInfoJson.optString("a");
                mDressInfo.userId = dressInfoJson.optLong("u");
                mDressInfo.nickName = dressInfoJson.optString("n");

                String itemsStr = dressInfoJson.optString("items");
                if (!TextUtils.isEmpty(itemsStr)) {
                    Gson gson = new Gson();
                    // Each element's itemId is collected in order; if parsing yields null, the
                    // list stays empty.
                    ArrayList<AttributesInfo.AvatarProp> avatarProps = gson.fromJson(itemsStr, new TypeToken<ArrayList<AttributesInfo.AvatarProp>>() {}.getType());
                    List<Long> avatarItems = new ArrayList<>();
                    if (avatarProps != null) {
                        if (avatarProps.size() > 0) {
                            for (int i = 0; i < avatarProps.size(); i++) {
                                avatarItems.add(avatarProps.get(i).itemId);
                            }
                        }
                    }
                    // Without "items", avatarItems keeps whatever a new DressInfo holds.
                    mDressInfo.avatarItems = avatarItems;
                }
                LiveRoomDataManager.getInstance().setDressInfo(mDressInfo);
                NotificationCenter.getInstance().postNotification(R.id.NID_DRESS_INFO_CHANGED);
            } catch (Exception e) {
                //解析失败暂不提示
            }
        }
    }

}
