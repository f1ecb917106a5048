package com.iqiyi.hcim.entity;

/**
 * A message of a session's history as the history server keeps it: its store id, sender, type,
 * date, store status and read counts, and the message itself.
 */
public class HistoryMessage {
    private long storeId;
    private String messageId;
    private long userId;
    private int type;
    private long date;
    private int status;
    private long total;
    private long sendTotal;
    private long readTotal;
    private BaseMessage baseMessage;

    public long getStoreId() {
        return storeId;
    }

    public HistoryMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public HistoryMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistoryMessage setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public int getType() {
        return type;
    }

    public HistoryMessage setType(int type) {
        this.type = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public HistoryMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public HistoryMessage setStatus(int status) {
        this.status = status;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public HistoryMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public HistoryMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public HistoryMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public HistoryMessage setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
        return this;
    }
}
