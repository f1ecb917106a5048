package com.iqiyi.mqttv3;

/**
 * An MQTT client failure: either a reason code of the protocol or the exception that caused it.
 */
public class MqttException extends Exception {
    private static final long serialVersionUID = 300L;

    public MqttException(int reasonCode) {
        super("MQTT reason code " + reasonCode);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }
}
