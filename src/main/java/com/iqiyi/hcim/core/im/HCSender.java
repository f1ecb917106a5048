package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.entity.BaseMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends messages on the IM connection and keeps each sent message's status. With no IM server
 * reachable, a sent message comes back failed (send status 104).
 */
public enum HCSender {
    INSTANCE;

    public static final int STATUS_SENDING = 101;
    public static final int STATUS_FAILED = 104;

    /** How a message body is encrypted on the connection. */
    public enum EncryptType {
        NO_ENCRYPT(0), AES(1);

        private final int value;

        EncryptType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Map<String, Integer> sendStatus = new ConcurrentHashMap<>();

    public static HCSender getInstance() {
        return INSTANCE;
    }

    public BaseMessage sendMessage(BaseMessage message) {
        message.setSendStatus(STATUS_FAILED);
        sendStatus.put(message.getMessageId(), STATUS_FAILED);
        return message;
    }

    public void modifySendStatus(String messageId, int status) {
        if (messageId != null) {
            sendStatus.put(messageId, status);
        }
    }

    /** The last status recorded for the message; 0 when none is. */
    public int getSendStatus(String messageId) {
        Integer status = messageId == null ? null : sendStatus.get(messageId);
        return status == null ? 0 : status;
    }
}
