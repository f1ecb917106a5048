/*
 * Extends CommonMessage with the business fields of one chat message: its kind, text, sender nick,
 * version bounds, display flags, session and an optional media model. convertFieldToJson merges
 * these fields into the JSON body, and getItype and getItypeText translate between the numeric
 * kind and the text name used there. Messages can be parceled, sorted by date and matched by
 * message id plus direction through equals and hashCode. Parceling writes the parent's state first
 * and then this class's fields, and the Parcel constructor reads them back in that same order.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class BusinessMessage extends CommonMessage implements Serializable, Parcelable,
        Comparable<BusinessMessage> {
    public static final String PARAM_KEY_SUB_URL = "url";
    public static final String PARAM_KEY_SUB_THUMBNAIL = "thumbnail";
    public static final String PARAM_KEY_SUB_W = "w";
    public static final String PARAM_KEY_SUB_H = "h";
    public static final String PARAM_KEY_SUB_NAME = "name";
    public static final String PARAM_KEY_SUB_SIZE = "size";
    public static final String PARAM_KEY_SUB_MD5 = "md5";
    public static final String PARAM_KEY_SUB_EXT = "ext";

    public static final String BODY_KEY_PARAM = "param";
    public static final String BODY_KEY_TYPE = "itype";
    public static final String BODY_KEY_MSG = "msg";
    public static final String BODY_KEY_NICKNAME = "nickname";
    public static final String BODY_KEY_MINVERSION = "minVersion";
    public static final String BODY_KEY_MAXVERSION = "maxVersion";
    public static final String BODY_KEY_SUBTYPE = "subtype";
    public static final String BODY_KEY_SHOWTYPE = "showType";
    public static final String BODY_KEY_EXTRAMSG = "extraMsg";

    /**
     * Numeric message kinds; ITYPE_ERROR is what getItype(String) returns for an unknown name.
     */
    public static final int ITYPE_ERROR = -1;
    public static final int ITYPE_TEXT = 0;
    public static final int ITYPE_IMAGE = 2;
    public static final int ITYPE_ALERT = 21;
    public static final int ITYPE_CUSTOM = 37;
    public static final int ITYPE_RAW = 9;

    private String senderNick;
    private int itype;// 消息类型，取值见 ITYPE_*
    private String msgContent;
    private String minVersion;
    private String maxVersion;
    private boolean isRead;
    private boolean fromMe;
    private boolean isShow;
    /**
     * getMediaModel returns this only when its runtime class matches itype.
     */
    private BaseModel mediaModel;
    /**
     * Starts at 1 when built from a body; the Parcel constructor overwrites it with the parceled
     * value.
     */
    private int showType = 1;
    private String extraMsg;
    private long sessionId;
    private int chatType;

    /**
     * Starts from the existing body parsed as JSON, or from an empty object if the body is empty,
     * then overwrites seven keys with the current fields and keeps any other keys. Android's
     * JSONObject.put with a null value removes that key, so a null nick or version drops it from
     * the result. A body that is not valid JSON throws JSONException, and the method then returns
     * an empty string.
     */
    public String convertFieldToJson() {
        try {
            JSONObject mainJson = TextUtils.isEmpty(getBody())
                    ? new JSONObject() : new JSONObject(getBody());
            // The kind is stored as its text name; for example ITYPE_IMAGE becomes "img".
            mainJson.put(BODY_KEY_TYPE, getItypeText(getItype()));
            mainJson.put(BODY_KEY_MSG, getMessage());
            mainJson.put(BODY_KEY_NICKNAME, getSenderNick());
            mainJson.put(BODY_KEY_MINVERSION, getMinVersion());
            mainJson.put(BODY_KEY_MAXVERSION, getMaxVersion());
            mainJson.put(BODY_KEY_SHOWTYPE, getShowType());
            mainJson.put(BODY_KEY_EXTRAMSG, getExtraMsg());
            return mainJson.toString();
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                DebugLog.e("convertFieldToJson", e.getMessage());
            }
            return "";
        }
    }

    public BusinessMessage() {
        super("");
    }

    public BusinessMessage(String body) {
        super(body);
    }

    /**
     * Two messages match only when both have a non-empty message id, the ids are equal and fromMe
     * agrees; a message with an empty id matches no other message.
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof BusinessMessage) {
            final BusinessMessage another = (BusinessMessage) o;
            if (!TextUtils.isEmpty(getMessageId())
                    && !TextUtils.isEmpty(another.getMessageId())) {
                return TextUtils.equals(getMessageId(), another.getMessageId())
                        && fromMe == another.isFromMe();
            }
        }
        return false;
    }

    /**
     * Uses only the message id, which must not be null here, so any two messages that equals
     * accepts also hash alike; fromMe is not mixed in.
     */
    @Override
    public int hashCode() {
        int hash = 31;
        hash = hash + getMessageId().hashCode();
        return hash;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public int getItype() {
        return itype;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    /**
     * Returns the model only if its class fits itype: RawModel for ITYPE_RAW, ImageModel for
     * ITYPE_IMAGE, CustomModel for ITYPE_CUSTOM; any other pairing, and the text or alert kinds,
     * give null. The caller chooses T and the cast is unchecked, so a wrong T fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMediaModel() {
        if (mediaModel == null) {
            return null;
        }
        switch (itype) {
            case ITYPE_RAW:
                return mediaModel instanceof RawModel
                        ? (T) mediaModel : null;
            case ITYPE_IMAGE:
                return mediaModel instanceof ImageModel
                        ? (T) mediaModel : null;
            case ITYPE_CUSTOM:
                return mediaModel instanceof CustomModel
                        ? (T) mediaModel : null;
            default:
                return null;
        }
    }

    public String getMessage() {
        return msgContent;
    }

    public String getMessageDetailInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("BusinessMessage =\n{");
        // The cast to Object in the last append fixes T, so append(Object) is chosen and prints
        // the model's toString or null.
        sb.append("business:").append(getBusiness()).append("senderNick:")
                .append(getSenderNick()).append(",sessionId:").append(getSessionId())
                .append(",messageId:").append(getMessageId()).append(",minVersion:")
                .append(getMinVersion()).append(",maxVersion:").append(getMaxVersion())
                .append(",showType:").append(getShowType())
                .append(",extraMsg:").append(getExtraMsg())
                .append(",groupId:").append(getGroupId())
                .append(",body:").append(getBody())
                .append(",date:").append(getDate()).append(",from:").append(getFrom())
                .append(",to:").append(getTo()).append(",type:").append(getItype())
                .append(",isRead:").append(isRead()).append(",fromMe:").append(isFromMe())
                .append(",isShow:").append(isShow()).append(",mediaModel:")
                .append((Object) getMediaModel());

        sb.append("}");
        return sb.toString();
    }

    public String getMinVersion() {
        return minVersion;
    }

    /**
     * Parses the from field as a long; an empty from gives 0, and a non-numeric one such as "abc"
     * prints the stack trace and also gives 0.
     */
    public long getSenderId() {
        if (!TextUtils.isEmpty(super.getFrom())) {
            try {
                return Long.parseLong(super.getFrom());
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setIsFromMe(boolean isFromMe) {
        fromMe = isFromMe;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMediaModel(BaseModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public void setMessage(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Stores the id as its decimal string in from, which getSenderId parses back; for example 42
     * becomes "42".
     */
    public void setSenderId(long senderId) {
        super.setFrom(String.valueOf(senderId));
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSessionId(long paopaoId) {
        sessionId = paopaoId;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Parent state goes first, then these fields; the booleans go as 1 or 0 ints, and the Parcel
     * constructor must read everything in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeInt(itype);
        dest.writeString(msgContent);
        dest.writeString(senderNick);
        dest.writeString(minVersion);
        dest.writeString(maxVersion);
        dest.writeInt(showType);
        dest.writeString(extraMsg);
        dest.writeInt(chatType);
        dest.writeLong(sessionId);
        dest.writeInt(fromMe ? 1 : 0);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeInt(isShow ? 1 : 0);
        // A null model is allowed; readParcelable then gives back null.
        dest.writeParcelable(mediaModel, flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BusinessMessage> CREATOR = new Parcelable.Creator() {
        @Override
        public BusinessMessage createFromParcel(final Parcel parcel) {
            return new BusinessMessage(parcel);
        }

        @Override
        public BusinessMessage[] newArray(final int size) {
            return new BusinessMessage[size];
        }
    };

    public BusinessMessage(final Parcel parcel) {
        super(parcel);
        itype = parcel.readInt();
        msgContent = parcel.readString();
        senderNick = parcel.readString();
        minVersion = parcel.readString();
        maxVersion = parcel.readString();
        showType = parcel.readInt();
        extraMsg = parcel.readString();
        chatType = parcel.readInt();
        sessionId = parcel.readLong();
        fromMe = parcel.readInt() != 0;
        isRead = parcel.readInt() != 0;
        isShow = parcel.readInt() != 0;
        // Uses this class's loader to find the model class by the name writeParcelable stored.
        mediaModel = parcel.readParcelable(BusinessMessage.class.getClassLoader());
    }

    // ascending by date
    @Override
    public int compareTo(BusinessMessage oneMsg) {
        // Compares this.date from CommonMessage with the other message's getDate(); equal dates
        // give 0, so a stable sort such as Collections.sort keeps their existing order.
        if (this.date == oneMsg.getDate()) {
            return 0;
        }
        return this.date > oneMsg.getDate() ? 1 : -1;

    }

    /**
     * Maps a text name to its numeric kind; for example "img" gives 2, and an unknown name gives
     * ITYPE_ERROR. value must not be null, since switching on a null String throws
     * NullPointerException.
     */
    public int getItype(String value) {
        switch (value) {
            case "txt":
                return BusinessMessage.ITYPE_TEXT;
            case "img":
                return BusinessMessage.ITYPE_IMAGE;
            case "alert":
                return BusinessMessage.ITYPE_ALERT;
            case "custom":
                return BusinessMessage.ITYPE_CUSTOM;
            case "raw":
                return BusinessMessage.ITYPE_RAW;
            default:
                return BusinessMessage.ITYPE_ERROR;
        }
    }

    /**
     * Reverse of getItype(String), except that ITYPE_TEXT, ITYPE_ERROR and any unknown number all
     * map to "txt", so -1 comes back as 0 after a round trip.
     */
    public String getItypeText(int itype) {
        switch (itype) {
            case BusinessMessage.ITYPE_IMAGE:
                return "img";
            case BusinessMessage.ITYPE_ALERT:
                return "alert";
            case BusinessMessage.ITYPE_CUSTOM:
                return "custom";
            case BusinessMessage.ITYPE_RAW:
                return "raw";
            default:
                return "txt";
        }
    }
}
