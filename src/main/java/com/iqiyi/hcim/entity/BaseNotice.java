package com.iqiyi.hcim.entity;

/** A notice the connection delivers to one business (not a chat message): its id, business, kind and JSON body. */
public class BaseNotice {
    private String messageId;
    private String business;
    private String customType;
    private String body;
    private long date;

    public String getMessageId() {
        return messageId;
    }

    public BaseNotice setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /** The business's own name for the notice's kind. */
    public String getCustomType() {
        return customType;
    }

    public BaseNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    public String getBusiness() {
        return business;
    }

    public BaseNotice setBusiness(String business) {
        this.business = business;
        return this;
    }

    public String getBody() {
        return body;
    }

    public BaseNotice setBody(String body) {
        this.body = body;
        return this;
    }

    public long getDate() {
        return date;
    }

    public BaseNotice setDate(long date) {
        this.date = date;
        return this;
    }

    @Override
    public String toString() {
        return "BaseNotice{business=" + business + ", date=" + date + ", body=" + body + '}';
    }
}
