/*
 * Connects push types to their vendor push services. A static table, keyed by PushType.value(),
 * holds one PushTypeEntity per type, with a channel id, a bit value and the parsers for
 * pass-through and notification messages. startWork starts the service for one type. stopWork
 * stops the service for every type that KPush.INSTANCE reports. isSupportedPushType says which
 * types this class handles, and getSupportEntities returns the table itself, not a copy.
 */
package com.iqiyi.commom;

import android.content.Context;

import com.iqiyi.commom.data.PushTypeEntity;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.parser.MessageParser;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.hwpush.parser.HwNotificationMessageParser;
import com.iqiyi.impushservice.manager.ImPushServiceManager;
import com.iqiyi.impushservice.parser.QiyiMessageParser;
import com.iqiyi.mipush.manager.MiPushServiceManager;
import com.iqiyi.oppush.manager.OpPushServiceManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.iqiyi.vivopush.manager.VivoPushServiceManager;

import java.util.HashMap;
import java.util.List;

public class ChannelPushManager implements PushTypeUtils.PushTypeImplement {

    /**
     * Filled once in the static block and returned as is by getSupportEntities. PEC is supported
     * by the switches but has no entry here.
     */
    private static HashMap<Integer, PushTypeEntity> sPushDataList = new HashMap<>();

    static {
        // TIGASE uses one QiyiMessageParser for both pass-through and notification messages.
        QiyiMessageParser qiyiMessageParser = new QiyiMessageParser();
        sPushDataList.put(PushType.TIGASE_PUSH.value(), new PushTypeEntity(PushType.TIGASE_PUSH, 2, 5,
                qiyiMessageParser, qiyiMessageParser));

        // One MessageParser is shared by MI, HW, FLYME, OP and VIVO. Only HW gets a separate
        // parser for notifications.
        MessageParser messageParser = new MessageParser();
        HwNotificationMessageParser hwNotificationMessageParser = new HwNotificationMessageParser();

        sPushDataList.put(PushType.MI_PUSH.value(), new PushTypeEntity(PushType.MI_PUSH, 4, 1,
                messageParser, messageParser));
        sPushDataList.put(PushType.HW_PUSH.value(), new PushTypeEntity(PushType.HW_PUSH, 5, 2,
                messageParser, hwNotificationMessageParser));

        sPushDataList.put(PushType.FLYME_PUSH.value(), new PushTypeEntity(PushType.FLYME_PUSH, 7, 7,
        		messageParser, messageParser));
        
        sPushDataList.put(PushType.OP_PUSH.value(), new PushTypeEntity(PushType.OP_PUSH, 8, 9,
        		messageParser, messageParser));
        
        sPushDataList.put(PushType.VIVO_PUSH.value(), new PushTypeEntity(PushType.VIVO_PUSH, 9, 11,
        		messageParser, messageParser));
    }

    /**
     * 开启推送配置
     */
    @Override
    public void startWork(Context context, PushType pushType) {
        // Switching on a null enum throws NullPointerException, so pushType must be non-null.
        switch (pushType) {
            case TIGASE_PUSH:
            case PEC:
                // The preference flag is set before the thread starts and is only checked here, so
                // the IM service starts once while the flag stays true.
                if (!QiyiPrefUtils.getAllowQiyiPushService(context)) {
                    QiyiPrefUtils.setAllowQiyiPushService(context, true);
                    // The IM start runs on a new named thread, not on the caller's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImPushServiceManager.startWork(false);
                        }
                    }, "push-start-im").start();
                }
                break;
            case MI_PUSH:
                // MI needs init with the id and key from the PushType before startWork.
                MiPushServiceManager.init(pushType.getId(), pushType.getKey());
                MiPushServiceManager.startWork(context);
                break;
            case HW_PUSH:
                HwPushServiceManager.startWork(context);
                break;
	       	// FLYME is supported but needs no start step.
	       	case FLYME_PUSH:
	       		break;
	       	case OP_PUSH:
		       	OpPushServiceManager.startWork(context);
	       		break;
	       	case VIVO_PUSH:
		       	VivoPushServiceManager.startWork(context);
	       		break;
            default:
                LogUtils.logd("ChannelPushManager", "gStartWork error type = " + pushType);
                break;
        }
    }

    /**
     * 停止推送
     */
    @Override
    public void stopWork(Context context) {
        // Which services to stop comes from KPush, not from earlier startWork calls. A null list
        // stops nothing.
        List<PushType> entities = KPush.INSTANCE.getPushType();
        if (entities == null) {
            return;
        }

        for (PushType entity : entities) {
            switch (entity) {
                case TIGASE_PUSH:
                case PEC:
                    // TIGASE and PEC share the IM service. This does not change the allow
                    // preference that startWork checks.
                    ImPushServiceManager.stopWork();
                    break;
                case MI_PUSH:
                    MiPushServiceManager.stopWork(context);
                    break;
                case HW_PUSH:
                    HwPushServiceManager.stopWork(context);
                    break;
                case FLYME_PUSH:
                    break;
	           	case OP_PUSH:
		    		OpPushServiceManager.stopWork();
	           		break;
           		case VIVO_PUSH:
		        	VivoPushServiceManager.stopWork(context);
	           		break;
                default:
                    LogUtils.logd("ChannelPushManager", "gStop error type = " + entity);
                    break;
            }
        }

    }

    /**
     * 是否是有用的推送
     */
    @Override
    public boolean isSupportedPushType(PushType pushType) {
        // Exactly the seven types handled by startWork and stopWork give true; every other type
        // gives false.
        switch (pushType) {
            case TIGASE_PUSH:
            case PEC:
            case MI_PUSH:
            case HW_PUSH:
		    case FLYME_PUSH:
		    case OP_PUSH:
		    case VIVO_PUSH:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取支持的推送类型
     */
    @Override
    public HashMap<Integer, PushTypeEntity> getSupportEntities() {
        return sPushDataList;
    }


}
