/*
 * Event carrying an integer type and an optional payload; the one-argument constructor leaves the
 * payload null.
 */
package com.iqiyi.acg.runtime.message;

public class MessageEvent {
    public int type;
    public Object messageData;

    public MessageEvent(int type) {
        this(type, null);
    }

    public MessageEvent(int type, Object messageData) {
        this.type = type;
        this.messageData = messageData;
    }
}
