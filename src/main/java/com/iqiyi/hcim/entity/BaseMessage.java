package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import java.util.UUID;

/**
 * A chat message as the connection carries it: who sends it to whom (a user, or a group when the
 * group id is set), its JSON body, when, its server store id and status, and how far sending got
 * (send status 101 sending, 102 sent, 103 timed out, 104 failed). The setters return the message
 * so that they chain.
 */
public class BaseMessage {

    /** Who may read the message: the normal flow, or a private one kept out of the history. */
    public enum PrivacyType {
        NORMAL, PRIVATE
    }

    /** What the body holds; a custom type carries the business's own type name. */
    public enum Type {
        TEXT("text"), IMAGE("image"), AUDIO("audio"), VIDEO("video"), CUSTOM("custom");

        private final String customType;

        Type(String customType) {
            this.customType = customType;
        }

        public String getCustomType() {
            return customType;
        }
    }

    private String messageId;
    private String body;
    private String hint;
    private String from;
    private String to;
    private String groupId;
    private long date;
    private long storeId;
    private int storeStatus;
    private String atList;
    private int encryptType;
    private int sendStatus;
    private boolean fromCloudStore;
    private String business;
    private Type type = Type.CUSTOM;
    private PrivacyType privacyType = PrivacyType.NORMAL;

    /** A new message: an empty id gets a fresh one. */
    public BaseMessage(String messageId) {
        this.messageId = TextUtils.isEmpty(messageId) ? UUID.randomUUID().toString() : messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getBody() {
        return body;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getTo() {
        return to;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** A message to a group carries the group's id. */
    public boolean isFromGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    public long getDate() {
        return date;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public String getAtList() {
        return atList;
    }

    public BaseMessage setAtList(String atList) {
        this.atList = atList;
        return this;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public BaseMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public boolean isFromCloudStore() {
        return fromCloudStore;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        this.fromCloudStore = fromCloudStore;
        return this;
    }

    public String getBusiness() {
        return business;
    }

    public BaseMessage setBusiness(String business) {
        this.business = business;
        return this;
    }

    public Type getType() {
        return type;
    }

    public BaseMessage setType(Type type) {
        this.type = type;
        return this;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public BaseMessage setPrivacyType(PrivacyType privacyType) {
        this.privacyType = privacyType;
        return this;
    }

    @Override
    public String toString() {
        return "BaseMessage{id=" + messageId + ", from=" + from + ", to=" + to + ", group=" + groupId
                + ", date=" + date + ", storeId=" + storeId + ", business=" + business + ", body=" + body + '}';
    }
}
