package com.velreren.zt.live.room.bean.liveroom;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.chat.MsgJsonStr;
import com.velreren.zt.live.room.chat.MsgJsonStrDeserializer;

/**
 * One of the chat's last messages that a room loads as it connects, in the chat message's own
 * keys (a reading): type, content, sender's nickname, icon and id, and the ext (an object or its
 * JSON text).
 */
public class LastMsgBean {
    @SerializedName("t")
    private int msgType;
    @SerializedName("ct")
    private String content;
    @SerializedName("nk")
    private String nickName;
    @SerializedName("ic")
    private String icon;
    @SerializedName("u")
    private long userId;
    @SerializedName("ex")
    @JsonAdapter(MsgJsonStrDeserializer.class)
    private MsgJsonStr msgExt;

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public long getUserId() {
        return userId;
    }

    public MsgJsonStr getMsgExt() {
        return msgExt;
    }
}
