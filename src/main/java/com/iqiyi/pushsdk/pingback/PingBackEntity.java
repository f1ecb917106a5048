package com.iqiyi.pushsdk.pingback;

/**
 * One push message event to report: the message id, the channel (sdk) it came through, the raw
 * message, and the pingback type that {@link PhoneMessagePingBack} sets ("1" receive, "5" click).
 */
public class PingBackEntity {
    private String messageId;
    private String sdk;
    private String message;
    private String pingbackType;

    public PingBackEntity(String messageId, String sdk, String message) {
        this.messageId = messageId;
        this.sdk = sdk;
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSdk() {
        return sdk;
    }

    public String getPingbackType() {
        return pingbackType;
    }

    public void setPingbackType(String pingbackType) {
        this.pingbackType = pingbackType;
    }
}
