/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, served by no public registry). The real SDK keeps a push connection to the maker's chat servers; this host has none, so startWork opens no connection and no message arrives unless something hands one to the registered receiver (deliver, for a test's own call). The room id and the receiver are kept as the SDK keeps them. */
package com.iqiyi.sdk.android.livechat.api;

import android.content.Context;

import com.iqiyi.sdk.android.livechat.LiveChatMessageReceive;

public class iQiyiChatRoomManager {
    private static final iQiyiChatRoomManager INSTANCE = new iQiyiChatRoomManager();
    private static LiveChatMessageReceive receiver;
    private static boolean working;
    private long roomId;

    public static iQiyiChatRoomManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String capability, short appId, String groupId, String platform,
                            String deviceId, long roomId, String nameSpace, int realtimeNodeLevel, String extra,
                            String sendCapability, String businessId, String secretKey) {
        INSTANCE.roomId = roomId;
    }

    public static void initWithoutAuthcookie(Context context, String deviceId, short bizuid, String authcookie, String qypid,
                                             String pu, String osname, String osversion, long roomId, String sdkVersion,
                                             String ppu) {
        INSTANCE.roomId = roomId;
    }

    public static void setExtraParams(String extra) {
    }

    public static void registerMsgRevLis(LiveChatMessageReceive messageReceive) {
        receiver = messageReceive;
    }

    public static void unregisterMsgRevLis() {
        receiver = null;
    }

    public static void startWork(Context context) {
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }

    /** Hands a message batch (a JSON array) to the registered receiver while working, as the connection would. */
    public static void deliver(Context context, String json, long msgId) {
        if (working && receiver != null) {
            receiver.onMessage(context, 1009, json, msgId);
        }
    }

    public long getRoomId() {
        return roomId;
    }
}
