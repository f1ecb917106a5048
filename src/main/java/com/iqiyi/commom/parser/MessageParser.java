package com.iqiyi.commom.parser;

import com.iqiyi.commom.data.PushMessageEntity;

import org.json.JSONObject;

/**
 * Reads a channel's message into its id, flags and time (PushMessageEntity). A channel whose
 * messages come in another wrapping (HwNotificationMessageParser) unwraps them first.
 */
public class MessageParser {

    public PushMessageEntity parseMessageEntity(String msg) {
        return new PushMessageEntity(msg);
    }

    public PushMessageEntity parseMessageEntity(JSONObject jsonObject) {
        return new PushMessageEntity(jsonObject);
    }
}
