/*
 * Checked exception that carries either a text message or a numeric message id with insert values,
 * plus an optional linked cause. MqttSSLInitException builds on it.
 */
package com.iqiyi.mqttv3.internal.comms;

public class MqttDirectException extends Exception {
    protected long msgId = 0;
	protected Object[] inserts = null;
    protected Throwable linkt = null;
    
    public MqttDirectException() {
        super();
    }
    
    public MqttDirectException(long msgId, Object[] inserts) {
        super();
        this.msgId = msgId;
        this.inserts = inserts;
    }
    
    public MqttDirectException(long msgId, Object[] inserts, Throwable linkt) {
        super();
        this.msgId = msgId;
        this.inserts = inserts;
        this.linkt = linkt;
    } 
    
    public MqttDirectException(String msg, Throwable linkt) {
        super(msg);
        this.linkt = linkt;
    }

    /**
     * Returns only the throwable passed to a constructor, so the cause is null for the no-argument
     * and id-with-inserts forms.
     */
    public Throwable getCause() {
        return linkt;
    }

    public Object[] getInserts() {
        return inserts;
    }
    
    public long getMsgId() {
        return msgId;
    }
}
