package com.velreren.imsdk.entity;

/** A business's notice as the clients get it: its JSON body, id, date and the business's own type name. */
public class BusinessNotice {
    private final String body;
    private String messageId;
    private long date;
    private String business;
    private String customType;

    public BusinessNotice(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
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

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }
}
