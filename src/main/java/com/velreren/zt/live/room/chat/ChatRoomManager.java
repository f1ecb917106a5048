/*
 * Runs one shared chat room connection and fans its events out to registered callbacks. start sets
 * up the chat SDK from a ChatRoomConfig2, installs a ChatMessageReceive as the SDK's listener and
 * subscribes to a MsgPool; stop mutes the receiver, unregisters it, stops the SDK and drops the
 * subscription. Connection events are posted to the main thread for ChatConnectionCallbacks. Each
 * pushed message batch is parsed, de-duplicated and split: types 51, 2000 and 1005 pass through
 * the pool and its subscription, while the rest are dispatched at once. Dispatch hands each
 * message to the listeners of its type, then the whole list to every ChatMessageCallback.
 */
package com.velreren.zt.live.room.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.sdk.android.livechat.LiveChatMessageReceive;
import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;
import com.velreren.zt.live.base.log.LiveLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室管理器
 *
 */
public class ChatRoomManager {

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class,
     * with no explicit locking.
     */
    private static class SingletonHolder {
        private static ChatRoomManager instance = new ChatRoomManager();
    }

    public static ChatRoomManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Set true at the end of initSdk, after the SDK init call and the service listener's onInit.
     */
    private boolean initialized;
    private ChatRoomConfig eventListener;
    private ChatMessageListener2 serviceListener;
    private final Handler mainHandler;
    /**
     * Copy-on-write lists, so a callback may add or remove callbacks while a dispatch loop is
     * iterating without disturbing that loop.
     */
    private final List<ChatConnectionCallback> listeners;
    private final List<ChatMessageCallback> msgCallbacks;
    private final ConcurrentHashMap<Integer, List<ChatMessageListener>> typedListeners;
    /**
     * The receiver currently registered with the SDK; null after stop, replaced on each start.
     */
    private ChatMessageReceive messageReceiver;
    private MsgPool msgPool = null;
    /**
     * The subscription to msgPool; null or disposed means the next start must subscribe again.
     */
    private Disposable messageSubscription;
    private final Gson gson;

    private ChatRoomManager(){
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArrayList<>();
        this.msgCallbacks = new CopyOnWriteArrayList<>();
        this.typedListeners = new ConcurrentHashMap<>(16, 0.9f, 1);
        // MsgJsonStrDeserializer makes each message's "ex" value come out as JSON text; HTML
        // escaping is off so characters such as < and = are not turned into escapes in output.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(MsgJsonStr.class, new MsgJsonStrDeserializer());
        gsonBuilder.enableComplexMapKeySerialization().disableHtmlEscaping();
        this.gson = gsonBuilder.create();
        msgPool = new MsgPool();
    }

    public boolean isInitialized() {
        return initialized;
    }
    public static ChatRoomConfig getEventListener() {
        return getInstance().eventListener;
    }
    public static ChatMessageListener2 getServiceListener() {
        return getInstance().serviceListener;
    }
    public void setEventListener(ChatRoomConfig eventListener) {
        this.eventListener = eventListener;
    }
    public void setServiceListener(ChatMessageListener2 serviceListener) {
        this.serviceListener = serviceListener;
    }

    /**
     * The room's requests (moderation, the operation page's pingbacks) answer the chat's UI as its
     * service listener; null drops it. Moderation is on where the handler says the room is not in
     * landscape (a reading of isEnabled).
     */
    public void setRequestHandler(final ChatRoomRequestHandler handler) {
        if (handler == null) {
            this.serviceListener = null;
            return;
        }
        // Every method except onInit forwards to the handler; deleteMessage goes to
        // deleteMessages, and the two pingbacks go to the operation click and show pingbacks.
        this.serviceListener = new ChatMessageListener2() {
            @Override
            public void onInit(long roomId) {
            }

            @Override
            public boolean isEnabled() {
                return handler.isNotLandscape();
            }

            @Override
            public io.reactivex.Observable<Object> banUser(long userId, long chatId, long roomId, String reason) {
                return handler.banUser(userId, chatId, roomId, reason);
            }

            @Override
            public io.reactivex.Observable<Object> unbanUser(long userId, long chatId, long roomId) {
                return handler.unbanUser(userId, chatId, roomId);
            }

            @Override
            public io.reactivex.Observable<com.velreren.zt.live.room.chat.ui.RoomAuthority> getRoomAuthority(long userId, long chatId, long roomId) {
                return handler.getRoomAuthority(userId, chatId, roomId);
            }

            @Override
            public io.reactivex.Observable<Integer> addRoomManager(long userId, long roomId) {
                return handler.addRoomManager(userId, roomId);
            }

            @Override
            public io.reactivex.Observable<Integer> removeRoomManager(long userId, long roomId) {
                return handler.removeRoomManager(userId, roomId);
            }

            @Override
            public io.reactivex.Observable<Object> deleteMessage(String uid, long chatId, long roomId, String msgId) {
                return handler.deleteMessages(uid, chatId, roomId, msgId);
            }

            @Override
            public void sendActionPingback(String action, List<Integer> userRole) {
                handler.sendOperationClickPingback(action, userRole);
            }

            @Override
            public void sendShowPingback(List<Integer> userRole) {
                handler.sendOperationShowPingback(userRole);
            }
        };
    }
    /**
     * 初始化
     */
    private void initSdk(Context context, long roomId, String classRoomName, String alias, String capability) {
        int realtimenodeLevel = 2;
        String nameSpaceName;
        String sendCabability;
        // Two modes. With both classRoomName and alias set, the room name is the namespace, the
        // alias is the send capability and the node level stays 2. Otherwise the level becomes 3,
        // the capability doubles as namespace and the send capability is empty; for example,
        // classRoomName "a" with alias "" takes this second mode.
        if (!TextUtils.isEmpty(classRoomName) && !TextUtils.isEmpty(alias)) {
            nameSpaceName = classRoomName;
            sendCabability = alias;
        } else {
            realtimenodeLevel = 3;
            nameSpaceName = capability;
            sendCabability = "";
        }

        // CHECKSTYLE:OFF
        iQiyiChatRoomManager.init(context.getApplicationContext(),
                capability, // 用户身份
                (short) 1009, // 业务appID
                "", // 讨论组id
                context.getPackageName(), // 平台标识，取包名
                DeviceIdUtil.getDeviceId(context), // 设备id
                roomId, // 房间id
                nameSpaceName, // 讨论组名称
                realtimenodeLevel,
                "",
                sendCabability,
                "YOUR_BUSINESS_ID", // 业务区分标识
                "YOUR_SECRET_KEY"); // 密钥

        // 通知房间id
        if (this.serviceListener != null) {
            // The service listener hears the room id before initialized is set; the listener made
            // by setRequestHandler does nothing with it.
            this.serviceListener.onInit(roomId);
        }

        // 标记初始化完毕
        this.initialized = true;
    }

    /**
     * 启动互动功能
     *
     * @param context
     *            the context
     * @param config
     *            an instance of {@link ChatRoomConfig2}
     */
    public synchronized void start(Context context, ChatRoomConfig2 config) {
        // 初始化
        initSdk(context, config.getRoomId(), config.getClassRoomName(), config.getAlias(), config.getCapability());

        // An empty or null extra string skips the call entirely.
        String extra = config.getExtraParams();
        if (!TextUtils.isEmpty(extra)) {
            iQiyiChatRoomManager.setExtraParams(extra);
        }

        // Any earlier receiver is retired first: its receiving flag goes false, so its onMessage
        // drops later batches. The new receiver is then registered before startWork is called.
        stopMessageReceive();
        this.messageReceiver = new ChatMessageReceive();
        iQiyiChatRoomManager.registerMsgRevLis(this.messageReceiver);
        iQiyiChatRoomManager.startWork(context.getApplicationContext());

        // Subscribes only when no live subscription exists, so calling start twice does not
        // deliver pooled messages twice.
        subscribeMessages();
    }

    /**
     * 停止互动功能
     */
    public synchronized void stop(Context context) {
        // The receiver is muted before it is unregistered, so a batch that still reaches it in
        // between is dropped by its receiving check.
        stopMessageReceive();
        iQiyiChatRoomManager.unregisterMsgRevLis();
        iQiyiChatRoomManager.stopWork(context.getApplicationContext());

        // 停止消息推送
        unsubscribeMessages();
    }

    /**
     * 停止消息接收器
     */
    private void stopMessageReceive() {
        if (this.messageReceiver != null) {
            // Clearing the flag makes this object's onMessage return at once on any later call.
            this.messageReceiver.setReceiving(false);
            this.messageReceiver = null;
        }
    }

    /**
     * 获取房间id
     *
     * @return 房间id
     */
    public long getRoomId() {
        // Read from the SDK instance, not from the config passed to start.
        return iQiyiChatRoomManager.getInstance().getRoomId();
    }

    /**
     * 添加监听器
     *
     * @param listener
     *            监听器
     */
    public void addListener(ChatConnectionCallback listener) {
        listeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     *            the listener
     */
    public void removeListener(ChatConnectionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * 添加消息回调接口
     *
     * @param callback
     *            the callback
     */
    public void addMsgCallback(ChatMessageCallback callback) {
        // Adding the same callback again does nothing, so it is called at most once per batch and
        // a ToggleableListener is enabled only on its first add.
        if (msgCallbacks.contains(callback)) {
            return;
        }

        if (callback instanceof ToggleableListener) {
            ((ToggleableListener) callback).setEnabled(true);
        }

        msgCallbacks.add(callback);
    }

    /**
     * 移除消息回调接口
     *
     * @param callback
     *            the callback
     */
    public void removeMsgCallback(ChatMessageCallback callback) {
        // The callback is disabled even if it was never added.
        if (callback instanceof ToggleableListener) {
            ((ToggleableListener) callback).setEnabled(false);
        }

        msgCallbacks.remove(callback);
    }

    /**
     * 添加特定类型的消息监听器
     *
     * @param msgTypes
     *            消息类型
     * @param listener
     *            监听器
     */
    public void addTypedListeners(int[] msgTypes, ChatMessageListener listener) {
        // A null array is a no-op; each type is handled as a separate addTypedListener call, so
        // types that already hold this listener are skipped.
        if (msgTypes == null) {
            return;
        }

        for (int type : msgTypes) {
            addTypedListener(type, listener);
        }
    }

    /**
     * 添加特定类型的消息监听器
     *
     * @param msgType
     *            消息类型
     * @param listener
     *            监听器
     */
    public void addTypedListener(int msgType, ChatMessageListener listener) {
        // A type's list is created on first use and then kept, even after it becomes empty.
        List<ChatMessageListener> listeners = typedListeners.get(msgType);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            this.typedListeners.put(msgType, listeners);
        }

        if (listeners.contains(listener)) {
            return;
        }

        // Enabling happens only for a new registration, after the duplicate check.
        if (listener instanceof ToggleableListener) {
            ((ToggleableListener) listener).setEnabled(true);
        }

        listeners.add(listener);
    }

    /**
     * 移除特定类型的消息监听器
     *
     * @param msgTypes
     *            消息类型
     * @param listener
     *            监听器
     */
    public void removeTypedListeners(int[] msgTypes, ChatMessageListener listener) {
        if (msgTypes == null) {
            return;
        }

        for (int type : msgTypes) {
            removeTypedListener(type, listener);
        }
    }

    /**
     * 移除特定类型的消息监听器
     *
     * @param msgType
     *            消息类型
     * @param listener
     *            监听器
     */
    public void removeTypedListener(int msgType, ChatMessageListener listener) {
        List<ChatMessageListener> listeners = typedListeners.get(msgType);
        if (listeners == null) {
            return;
        }

        if (listener instanceof ToggleableListener) {
            ((ToggleableListener) listener).setEnabled(false);
        }

        listeners.remove(listener);
    }

    /**
     * 分发特定类型的消息
     *
     * @param msgType
     *            消息类型
     * @param msgInfo
     *            消息
     */
    private void dispatchToTypedListeners(int msgType, MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }

        // Only listeners registered under this exact type are called, in the order they were
        // added, on the caller's thread.
        List<ChatMessageListener> listeners = typedListeners.get(msgType);
        if (listeners == null) {
            return;
        }

        for (ChatMessageListener typedListener : listeners) {
            typedListener.onMessage(msgInfo);
        }
    }

    /**
     * 在主线程执行指定任务
     *
     * @param action
     *            任务
     */
    public void postToMain(Runnable action) {
        // Handler.post queues the task on the main looper, so it runs later even when called from
        // the main thread.
        this.mainHandler.post(action);
    }

    /**
     * 接收到消息推送
     *
     * @param msg
     *            消息内容
     */
    public void pushMessage(MsgInfo msg) {
        // A pushed message skips de-duplication and the pool: it is dispatched straight away on
        // the caller's thread, even if its type is special.
        if (msg != null) {
            List<MsgInfo> msgList = new ArrayList<>(1);
            msgList.add(msg);
            dispatchMessages(msgList);
        }
    }

    /**
     * 消息分发处理
     *
     * @param msgList
     *            消息列表
     */
    private void dispatchMessages(List<MsgInfo> msgList) {
        // Null or empty lists stop here, so callbacks never receive an empty batch.
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        // Typed listeners get each message first; then every general callback gets the whole list.
        // A null entry is skipped for typed listeners but remains in the list the callbacks see.
        if (!typedListeners.isEmpty()) {
            for (MsgInfo msgInfo : msgList) {
                if (msgInfo != null) {
                    dispatchToTypedListeners(msgInfo.getType(), msgInfo);
                }
            }
        }

        // 通知回调
        notifyMsgCallbacks(msgList);
    }

    /**
     * 通知监听器
     *
     * @param msgList
     *            the {@link MsgInfo} list
     */
    private void notifyMsgCallbacks(List<MsgInfo> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        for (ChatMessageCallback callback : msgCallbacks) {
            callback.onMessages(msgList);
        }
    }

    /**
     * 订阅消息
     */
    private void subscribeMessages() {
        if (messageSubscription == null || messageSubscription.isDisposed()) {
            // Batches from the pool are dispatched on whatever thread the pool emits them. Errors
            // are swallowed; because an error ends an RxJava stream and disposes its subscriber,
            // the next start subscribes again.
            messageSubscription = msgPool.observeMessages().subscribe(
                    new Consumer<List<MsgInfo>>() {
                        @Override
                        public void accept(List<MsgInfo> msgInfoList) {
                            if (msgInfoList != null && !msgInfoList.isEmpty()) {
                                dispatchMessages(msgInfoList);
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            //ignore
                        }
                    });
        }
    }

    /**
     * 停止订阅消息
     */
    private void unsubscribeMessages() {
        // The pool is cleared only when a live subscription was disposed; stop with no live
        // subscription leaves pooled messages in place.
        if (messageSubscription != null && !messageSubscription.isDisposed()) {
            messageSubscription.dispose();
            messageSubscription = null;

            msgPool.clear();
        }
    }

    private class ChatMessageReceive extends LiveChatMessageReceive {

        /**
         * The most recent message ids, newest first; the trim in onMessage bounds its size.
         */
        private LinkedList<Long> recentMsgIds = new LinkedList<>();
        /**
         * Volatile so that a change made by start or stop on one thread is seen by onMessage
         * running on another.
         */
        private volatile boolean receiving = true;

        void setReceiving(boolean receiving) {
            this.receiving = receiving;
        }
        @Override
        public void onConnect(Context context, final int appid, final String msg) {
            LiveLogger.log("ChatRoomMessageReceive", "onConnect >>> appid=" + appid + ", msg=" + msg);
            // Connection events run on the main thread; appid and msg are final so the runnable
            // can capture them.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (ChatConnectionCallback r : listeners) {
                        r.onConnect(appid, msg);
                    }
                }
            });
        }

        @Override
        public void onConnectFailure(Context context, final int appid, final String msg) {
            LiveLogger.log("ChatRoomMessageReceive", "onConnectFailure >>> appid=" + appid + ", msg=" + msg);

            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (ChatConnectionCallback r : listeners) {
                        r.onConnectFailure(appid, msg);
                    }
                }
            });
        }

        @Override
        public void onConnectLost(Context context, final int appid, final String msg) {
            LiveLogger.log("ChatRoomMessageReceive", "onConnectLost >>> appid=" + appid + ", msg=" + msg);

            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (ChatConnectionCallback r : listeners) {
                        r.onConnectLost(appid, msg);
                    }
                }
            });
        }

        /**
         * Handles one pushed batch, where msg is a JSON array of messages; nothing is parsed once
         * receiving is off.
         */
        @Override
        public void onMessage(Context context, int appid, String msg, long msgID) {
            LiveLogger.log("ChatRoomMessageReceive", "onMessage >>> appid=" + appid + ", msg=" + msg + ", msgID=" + msgID);
            if (!receiving) {
                return;
            }

            // Parsed with the manager's Gson so each "ex" value becomes a MsgJsonStr holding text.
            List<MsgInfo> msgs = gson.fromJson(msg, new TypeToken<List<MsgInfo>>() {}.getType());
            JSONArray jsonArray = null;
            // The batch is parsed a second time as a JSONArray only to give each message its own
            // JSON text; if this parse fails, rawJson stays null and the batch still goes on.
            try {
                jsonArray = new JSONArray(msg);
            } catch (JSONException e) {
            }
            int msgCount;
            if (msgs != null && (msgCount = msgs.size()) > 0) {
                List<MsgInfo> msgList = new ArrayList<>();
                List<MsgInfo> specialList = new ArrayList<>();
                for (int i = 0; i < msgCount; ++i) {
                    MsgInfo msgInfo = msgs.get(i);
                    if (msgInfo == null) {
                        continue;
                    }
                    // 过滤重复消息
                    if (recentMsgIds.contains(msgInfo.getMsgId())) {
                        // Ids are checked only against the recent window, so a repeat that arrives
                        // after enough newer ids passes again.
                        continue;
                    }

                    // Trimming before adding keeps at most 11 ids: at 11 entries the oldest is
                    // dropped, leaving 10, and the new id makes 11 again.
                    if (recentMsgIds.size() > 10) {
                        recentMsgIds.removeLast();
                    }
                    recentMsgIds.addFirst(msgInfo.getMsgId());

                    // Index i lines up in both lists because Gson and JSONArray read the same
                    // array in order; skipped entries still keep their positions.
                    if (jsonArray != null) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        if (json != null) {
                            msgInfo.rawJson = json.toString();
                        }
                    }

                    // Types 51, 2000 and 1005 go to the pool and reach listeners through its
                    // subscription; all others are dispatched below, on the thread that called
                    // onMessage.
                    if (msgInfo.isSpecialType()) {
                        specialList.add(msgInfo);
                    } else {
                        msgList.add(msgInfo);
                    }
                }

                // The pool receives its list even when that list is empty, and normal messages are
                // dispatched only after the special ones have been handed over.
                msgPool.addMessages(specialList);
                // 分发消息
                dispatchMessages(msgList);
            }
        }

        @Override
        public void onMessageCallBack(Context context, int appid, int errorcode, long msgseqid, String msg) {
            // Only logged; send results reach no listener.
            LiveLogger.log("ChatRoomMessageReceive",
                    "onMessageCallBack >>> appid=" + appid + ", errorCode=" + errorcode + ", msgSeqId=" + msgseqid + ", errMsg=" + msg);
        }

        @Override
        public void onRoomClosed(Context context) {
            LiveLogger.log("ChatRoomMessageReceive", ">>>> onRoomClosed <<<<");

            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (ChatConnectionCallback m : listeners) {
                        m.onRoomClosed();
                    }
                }
            });
        }
    }
}
