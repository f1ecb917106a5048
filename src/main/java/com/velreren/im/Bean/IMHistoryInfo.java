package com.velreren.im.Bean;

import java.io.Serializable;

/**
 * One chat message as the app's pages get it (a message that arrived, IMSDKHelper; a page of a
 * session's history, ImModuleApi): its body, type, time, sender and id. The home screen hands it
 * to the chat page as JSON (Gson, field names as they are).
 */
public class IMHistoryInfo implements Serializable {
    private String body;
    private String type;
    private long date;
    private String from;
    private String messageId;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "IMHistoryInfo{messageId=" + messageId + ", from=" + from + ", type=" + type
                + ", date=" + date + ", body=" + body + "}";
    }
}
