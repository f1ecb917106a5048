/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, the live room's chat push connection, served by no public registry): the callbacks through which the SDK hands the app connection events and message batches. See iQiyiChatRoomManager. */
package com.iqiyi.sdk.android.livechat;

import android.content.Context;

/** Receives the chat connection's events and message batches (a JSON array of messages). */
public abstract class LiveChatMessageReceive {
    public abstract void onConnect(Context context, int appid, String msg);

    public abstract void onConnectFailure(Context context, int appid, String msg);

    public abstract void onConnectLost(Context context, int appid, String msg);

    public abstract void onMessage(Context context, int appid, String msg, long msgID);

    public abstract void onMessageCallBack(Context context, int appid, int errorcode, long msgseqid, String msg);

    public abstract void onRoomClosed(Context context);
}
