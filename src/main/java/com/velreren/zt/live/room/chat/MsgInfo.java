/*
 * Models one chat message as Gson reads it from the short keys of a pushed batch, with its
 * extension kept as JSON text in a MsgJsonStr. getExtraInfo parses that text into an ExtraInfo on
 * first call and caches it, and setMsgExt drops the cache so the next call parses again. equals
 * lets a deletion message match the messages it names, and isSpecialType picks the types the
 * manager routes through its pool. The Parcelable code carries the JSON-backed fields along with
 * the cached ExtraInfo.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 消息实体
 *
 */
public class MsgInfo implements Parcelable {
    /** A shopping room's cart switched on (status 1) or off. */
    public static final int LIVE_ROOM_SHOPPING_TYPE_0X00000451 = 0x00000451;
    /** A product the anchor puts forward (status 1; its extra JSON is the product). */
    public static final int LIVE_ROOM_SHOPPING_TYPE_0X00000452 = 0x00000452;

    /**
     * Also the key the manager's receiver uses to drop repeated messages.
     */
    @SerializedName("id")
    private long msgId = 0L;            // 消息ID

    @SerializedName("pr")
    private long priority = 0L;         // 消息优先级

    @SerializedName("u")
    private long userId = 0L;           // 用户id

    @SerializedName("nk")
    private String nickname = null;     // 昵称

    @SerializedName("ic")
    private String icon = null;         // 头像

    @SerializedName("r")
    private long roomId = 0L;           // 讨论组Id

    @SerializedName("t")
    private int type = 0;               // 消息类型

    @SerializedName("st")
    private int status = 0;             // 消息状态

    @SerializedName("ct")
    private Object content = null;      // 消息内容

    @SerializedName("ts")
    private long timestamp = 0L;        // 消息时间戳

    @SerializedName("ex")
    private MsgJsonStr extJson = null;  // 扩展

    /**
     * Parsed from extJson on demand; null until the first getExtraInfo or setExtraInfo call.
     */
    private ExtraInfo extraInfo = null;

    /** The sub type of a message the app makes itself (a gift's, from the present's result). */
    private int subMsgType = 0;

    /**
     * Set by the manager to this message's own element of the pushed JSON array; not written to
     * the parcel.
     */
    public String rawJson = null;       // 原始json

    public void setStatus(int status){
        this.status = status;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getIcon() {
        return icon;
    }
    public long getMsgId() {
        return msgId;
    }
    /**
     * Only the argument is read as a deletion message. With other of type 1005 and status 1, this
     * matches when other's delete id list holds this message's extra info msgId. With status 2, it
     * matches when this message's userId equals other's delete uid; for example, a message from
     * user 42 equals a status-2 deletion whose uid is 42.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MsgInfo) {
            MsgInfo other = (MsgInfo) o;
            // 类型1005且带扩展信息时按扩展信息比较
            if (other.getType() == 1005 && other.getExtraInfo() != null) {
                // 状态1：对方扩展信息中的id列表包含本消息扩展信息的id
                if (other.getStatus() == 1) {
                    return getExtraInfo() != null && other.getExtraInfo().getDeleteMsgIds().contains(getExtraInfo().getMsgId());
                }

                // 状态2：按用户id比较
                if (other.getStatus() == 2) {
                    return userId == other.getExtraInfo().getDeleteMsgUid();
                }
            }
        }
        // Also reached for a 1005 argument without extra info or with a status other than 1 or 2.
        return this == o;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
                msgId,
                priority,
                userId,
                nickname,
                icon,
                roomId,
                type,
                status,
                content,
                timestamp,
                extJson,
                extraInfo,
                rawJson
        });
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * 是否为特殊消息
     *
     * @return 是否为特殊消息
     */
    public boolean isSpecialType() {
        // Types 51, 2000 and 1005 count as special; every other type, 0 included, does not.
        switch (type) {
            case 51:
            case 2000:
            case 1005:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format and must match the Parcel constructor. content goes
        // through writeValue, which handles the string, number, map or list Gson may have stored
        // there.
        dest.writeLong(this.msgId);
        dest.writeLong(this.priority);
        dest.writeLong(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.icon);
        dest.writeLong(this.roomId);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeValue(this.content);
        dest.writeLong(this.timestamp);
        dest.writeParcelable(this.extJson, flags);
        dest.writeParcelable(this.extraInfo, flags);
    }

    /**
     * Never returns null: null becomes "", a String is returned as is, and anything else goes
     * through toString. For example, a JSON 3 is read by Gson as the Double 3.0 and comes back as
     * "3.0".
     */
    public String getContent(){
        if (this.content == null){
            return "";
        }

        if (this.content instanceof String){
            return (String)this.content;
        }
        return this.content.toString();
    }
    public void setIcon(String icon){
        this.icon = icon;
    }

    public ExtraInfo getExtraInfo() {
        if (this.extraInfo == null) {
            // An empty or missing ext leaves extraInfo null, so the parse is tried again on the
            // next call.
            String json = this.getExtJson();
            if (!TextUtils.isEmpty(json)) {
                // Uses this class's plain static Gson, not the manager's configured one.
                this.extraInfo = gson.fromJson(json, ExtraInfo.class);
            }
        }
        return this.extraInfo;
    }

    /**
     * Returns "" only when no ext is set; otherwise it returns the wrapped text, which can itself
     * be null.
     */
    public String getExtJson() {
        if (extJson == null){
            return "";
        }
        return extJson.getJson();
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSubType() {
        return subMsgType;
    }

    public void setSubMsgType(int subMsgType) {
        this.subMsgType = subMsgType;
    }

    /** The message's ext as it came (its extra info is read from it again). */
    public void setMsgExt(MsgJsonStr msgExt) {
        this.extJson = msgExt;
        this.extraInfo = null;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Shared by all instances and used only to parse ExtraInfo.
     */
    private static Gson gson = new Gson();
    public MsgInfo() {
    }

    /**
     * Mirrors writeToParcel field for field; rawJson and subMsgType stay at null and 0.
     */
    protected MsgInfo(Parcel in) {
        this.msgId = in.readLong();
        this.priority = in.readLong();
        this.userId = in.readLong();
        this.nickname = in.readString();
        this.icon = in.readString();
        this.roomId = in.readLong();
        this.type = in.readInt();
        this.status = in.readInt();
        this.content = in.readValue(Object.class.getClassLoader());
        this.timestamp = in.readLong();
        this.extJson = in.readParcelable(MsgJsonStr.class.getClassLoader());
        this.extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MsgInfo> CREATOR = new Parcelable.Creator<MsgInfo>() {
        @Override
        public MsgInfo createFromParcel(Parcel source) {
            return new MsgInfo(source);
        }

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }
    };
}
