package com.iqiyi.mqttv3;

/**
 * Thrown when the credentials or permissions associated with the MQTT client do not permit the attempted action to
 * take place.
 */
public class MqttSecurityException extends MqttException {
	/**
	 * Fixed so instances serialized by one build of the client still deserialize in another build.
	 */
	private static final long serialVersionUID	= 300L;
    
    /**
     * Built from a reason code alone, so the message comes from the parent's handling of that
     * code.
     */
    public MqttSecurityException(int reasonCode) {
        super(reasonCode);
    }
    
    public MqttSecurityException(Throwable cause) {
        super(cause);
    }
}
