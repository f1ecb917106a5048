package com.iqiyi.commom.consts;

/**
 * The push core's constants.
 */
public class DataConst {
    /** How a channel delivered a message: handed to the app (pass-through) or shown by the system. */
    public enum MessageType {
        MESSAGE_TYPE_PASS_THROUGH,
        MESSAGE_TYPE_NOTIFICATION
    }
}
