/*
 * Subtype of MqttDirectException for SSL setup failures; each constructor passes its arguments
 * unchanged to the matching parent constructor, so message, id, inserts and cause behave the same.
 */
package com.iqiyi.mqttv3.internal.comms;

public class MqttSSLInitException extends MqttDirectException {

    public MqttSSLInitException() {
        super();
    }
    
    public MqttSSLInitException(String msg, Throwable linkt) {
        super(msg, linkt);
    }
    
    public MqttSSLInitException(long msgId, Object[] inserts) {
        super(msgId, inserts);
    }
    
    public MqttSSLInitException(long msgId, Object[] inserts, Throwable linkt) {
        super(msgId, inserts, linkt);
    }
}
