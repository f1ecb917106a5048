package com.velreren.imsdk.entity.base;

import android.text.TextUtils;

import com.velreren.imsdk.entity.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;

/**
 * A chat message as the IM stores it: the connection's fields (id, from, to, group, date, store
 * id and status, send status ...) and what its JSON body says (type, text, sender's nickname,
 * version range, show type, extra). Two messages are equal when their ids are; they sort by date,
 * then by store id.
 */
public class CommonMessage extends BaseEntity implements Comparable<CommonMessage> {
    /** One row per message: a message stored before is refused (the IM's duplicate check). */
    @Column(name = "msg_id", property = "UNIQUE")
    private String messageId;
    @Column(name = "session_id")
    private long sessionId;
    @Column(name = "chat_type")
    private int chatType;
    @Column(name = "date")
    private long date;
    @Column(name = "json_body")
    private String body;
    @Column(name = "hint")
    private String hint;
    @Column(name = "from_id")
    private String from;
    @Column(name = "to_id")
    private String to;
    @Column(name = "group_id")
    private String groupId;
    @Column(name = "store_id")
    private long storeId;
    @Column(name = "store_status")
    private int storeStatus;
    @Column(name = "at_list")
    private String atList;
    @Column(name = "encrypt_type")
    private int encryptType;
    @Column(name = "send_status")
    private int sendStatus;
    @Column(name = "from_cloud_store")
    private boolean fromCloudStore;
    @Column(name = "business")
    private String business;
    @Column(name = "itype")
    private int itype;
    @Column(name = "content")
    private String content;
    @Column(name = "sender_id")
    private long senderId;
    @Column(name = "sender_nick")
    private String senderNick;
    @Column(name = "min_version")
    private String minVersion;
    @Column(name = "max_version")
    private String maxVersion;
    @Column(name = "show_type")
    private int showType = 1;
    @Column(name = "extra_msg")
    private String extraMsg;
    @Column(name = "is_show")
    private boolean show = true;
    @Column(name = "is_from_me")
    private boolean fromMe;
    @Column(name = "read_status")
    private boolean read;

    private BaseModel mediaModel;

    /** The type code a body's "itype" text names: a number as text; anything else is 0 (text). */
    public int getItype(String itypeText) {
        try {
            return TextUtils.isEmpty(itypeText) ? 0 : Integer.parseInt(itypeText.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The body as the receivers' parsers read it (itype, msg, nickname, versions, showType, extraMsg, param). */
    public String convertFieldToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("itype", String.valueOf(itype));
            json.put("msg", content == null ? "" : content);
            json.put("nickname", senderNick == null ? "" : senderNick);
            json.put("showType", showType);
            if (minVersion != null) {
                json.put("minVersion", minVersion);
            }
            if (maxVersion != null) {
                json.put("maxVersion", maxVersion);
            }
            if (extraMsg != null) {
                json.put("extraMsg", extraMsg);
            }
            if (!TextUtils.isEmpty(body)) {
                JSONObject old = new JSONObject(body);
                if (old.has("param")) {
                    json.put("param", old.get("param"));
                }
            }
        } catch (JSONException e) {
            // a body that is no JSON object has no param to keep
        }
        return json.toString();
    }

    public boolean isFromGroup() {
        return chatType == 1 || !TextUtils.isEmpty(groupId);
    }

    @Override
    public int compareTo(CommonMessage other) {
        if (date != other.date) {
            return date < other.date ? -1 : 1;
        }
        return Long.compare(storeId, other.storeId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CommonMessage)) {
            return false;
        }
        return TextUtils.equals(messageId, ((CommonMessage) o).messageId);
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isFromCloudStore() {
        return fromCloudStore;
    }

    public void setFromCloudStore(boolean fromCloudStore) {
        this.fromCloudStore = fromCloudStore;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public BaseModel getMediaModel() {
        return mediaModel;
    }

    public void setMediaModel(BaseModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{msgId=" + messageId + ", sessionId=" + sessionId + ", chatType="
                + chatType + ", itype=" + itype + ", date=" + date + ", sendStatus=" + sendStatus + ", body=" + body + '}';
    }
}
