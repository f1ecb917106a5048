package com.velreren.imsdk.entity;

import android.text.TextUtils;

import com.velreren.imsdk.entity.base.BaseEntity;

import org.xutils.db.annotation.Column;

/**
 * A conversation of the session list: the other user (chat type 0) or the group (1), its latest
 * shown message (id, date, content, sender), the unread count, whether someone @-ed the user,
 * its name and icon, and whether it is an official account's session (session type 1). Two
 * sessions are equal when their session id and chat type are; the newest sorts first.
 */
public class BusinessSession extends BaseEntity implements Comparable<BusinessSession> {
    @Column(name = "session_id")
    private long sessionId;
    @Column(name = "chat_type")
    private int chatType;
    @Column(name = "session_type")
    private int sessionType;
    @Column(name = "msg_id")
    private String messageId;
    @Column(name = "date")
    private long date;
    @Column(name = "content")
    private String content;
    @Column(name = "sender_id")
    private long senderId;
    @Column(name = "unread_count")
    private int unreadCount;
    @Column(name = "at_me")
    private String atMe = "";
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;
    @Column(name = "local_min_store_id")
    private long localMinStoreId;

    private BusinessMessage msg;
    private Object object;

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

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getAtMe() {
        return atMe;
    }

    public void setAtMe(String atMe) {
        this.atMe = atMe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getLocalMinStoreId() {
        return localMinStoreId;
    }

    public void setLocalMinStoreId(long localMinStoreId) {
        this.localMinStoreId = localMinStoreId;
    }

    /** The message the session shows (not stored). */
    public BusinessMessage getMsg() {
        return msg;
    }

    public void setMsg(BusinessMessage msg) {
        this.msg = msg;
    }

    /** What the list shows with the session: the other user's account (not stored). */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public int compareTo(BusinessSession other) {
        return Long.compare(other.date, date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BusinessSession)) {
            return false;
        }
        BusinessSession other = (BusinessSession) o;
        return sessionId == other.sessionId && chatType == other.chatType;
    }

    @Override
    public int hashCode() {
        return (int) (sessionId ^ (sessionId >>> 32)) * 31 + chatType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sessionId=" + sessionId + ", chatType=" + chatType + ", unread="
                + unreadCount + ", date=" + date + ", content=" + (TextUtils.isEmpty(content) ? "" : content) + '}';
    }
}
