/*
 * Holds one push type together with its channel id, its bit value and its pass-through and
 * notification parsers. ChannelPushManager builds one per type. The fields are private with no
 * setters, and getters are given only for the bit value and the two parsers.
 */
package com.iqiyi.commom.data;

import com.iqiyi.commom.parser.MessageParser;
import com.iqiyi.pushservice.PushType;

public class PushTypeEntity {

    private PushType mPushType;
    private int mChannel;
    private int mBitPush;
    private MessageParser mPassThroughParser = null;
    private MessageParser mNotificationParser = null;

    /**
     * The channel id comes before the bit value, e.g. (HW_PUSH, 5, 2, ...) stores channel 5 and
     * bit value 2.
     */
    public PushTypeEntity(PushType pushType, int channelId, int bitPush, MessageParser passThroughParser, MessageParser notificationParser) {
        mPushType = pushType;
        mChannel = channelId;
        mBitPush = bitPush;
        mPassThroughParser = passThroughParser;
        mNotificationParser = notificationParser;
    }

    public int getBitPush() {
        return mBitPush;
    }

    public MessageParser getPassThroughParser() {
        return mPassThroughParser;
    }

    public MessageParser getNotificationParser() {
        return mNotificationParser;
    }
}
