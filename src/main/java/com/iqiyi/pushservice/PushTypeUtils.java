package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.data.PushTypeEntity;
import com.iqiyi.commom.parser.MessageParser;

import java.util.HashMap;
import java.util.List;

/**
 * The push core's view of the channels: the implementation that starts and stops them and holds
 * each type's settings (ChannelPushManager), the messages read with the type's parser, and the
 * types as the bit flags the statistics carry (bit bitPush of each type's settings).
 */
public final class PushTypeUtils {
    public static final PushTypeUtils INSTANCE = new PushTypeUtils();

    /** Starts and stops the channels and gives each supported type's settings by value(). */
    public interface PushTypeImplement {
        void startWork(Context context, PushType pushType);

        void stopWork(Context context);

        boolean isSupportedPushType(PushType pushType);

        HashMap<Integer, PushTypeEntity> getSupportEntities();
    }

    private static final MessageParser DEFAULT_PARSER = new MessageParser();

    private volatile PushTypeImplement mImplement;

    private PushTypeUtils() {
    }

    public void setPushTypeImplement(PushTypeImplement implement) {
        mImplement = implement;
    }

    /** The channels' implementation, or null while none is set. */
    public PushTypeImplement getPushTypeImplement() {
        return mImplement;
    }

    /**
     * A message of the given channel, read by the channel's parser for the way it came; a type
     * without settings is read as plain message JSON.
     */
    public PushMessageEntity parseMessage(String msg, PushType pushType, DataConst.MessageType messageType) {
        PushTypeEntity entity = getEntity(pushType);
        MessageParser parser = null;
        if (entity != null) {
            parser = messageType == DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION
                    ? entity.getNotificationParser() : entity.getPassThroughParser();
        }
        return (parser != null ? parser : DEFAULT_PARSER).parseMessageEntity(msg);
    }

    /** The type's flag (1 << bitPush), 0 for a type without settings. */
    public static int getTypeBinary(PushType pushType) {
        PushTypeEntity entity = INSTANCE.getEntity(pushType);
        return entity == null ? 0 : 1 << entity.getBitPush();
    }

    /** The flags of all the given types together; 0 for none. */
    public static int getAllTypesBinary(List<PushType> pushTypes) {
        int binary = 0;
        if (pushTypes != null) {
            for (PushType type : pushTypes) {
                binary |= getTypeBinary(type);
            }
        }
        return binary;
    }

    private PushTypeEntity getEntity(PushType pushType) {
        PushTypeImplement implement = mImplement;
        if (pushType == null || implement == null || implement.getSupportEntities() == null) {
            return null;
        }
        return implement.getSupportEntities().get(pushType.value());
    }
}
