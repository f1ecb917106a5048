/*
 * Lazily created process-wide singleton around one greenrobot EventBus. The bus is built from
 * mBuilder on the first getEventBus call and then reused, so addIndex works on that builder. post,
 * postSticky, register and unregister catch exceptions and pass them to
 * ExceptionUtils.printStackTrace instead of throwing. register and unregister check isRegistered
 * first, so repeated calls are skipped.
 */
package org.velreren.basecore.eventbus;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.StringUtils;

/**
 * 消息总线管理类（封装EventBus）
 * 主要用来进行不同模块之间的消息传递
 */
public class MessageEventBusManager {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile MessageEventBusManager sInstance;

    private EventBus mEventBus;

    private EventBusBuilder mBuilder;

    private Set<String> mIndexNameSet;

    public static MessageEventBusManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageEventBusManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageEventBusManager();
                }
            }
        }
        return sInstance;
    }

    private MessageEventBusManager() {
        // Disables logging when an event has no subscriber.
        mBuilder = EventBus.builder().logNoSubscriberMessages(false);
    }

    /**
     * synchronized so concurrent first calls build only one bus.
     */
    public synchronized EventBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = mBuilder.build();
        }
        return mEventBus;
    }

    public void addIndex(SubscriberInfoIndex index) {
        // The key is the class name, so two instances of the same index class are added only once.
        addIndex(index, index.getClass().getName());
        DebugLog.v("MessageEventBusManager", index.getClass().getName());
    }

    public void addIndex(SubscriberInfoIndex index, String keyName) {
        // 同名的Index只添加一次，避免重复添加进Builder
        if (mIndexNameSet == null) {
            mIndexNameSet = new HashSet<>();
        }
        // A null index or an empty key is ignored, and so is a key that was already added.
        if (mBuilder != null && index != null && !StringUtils.isEmpty(keyName)
                && !mIndexNameSet.contains(keyName)) {
            mIndexNameSet.add(keyName);
            mBuilder.addIndex(index);
        }
    }

    public void post(Object event) {
        try {
            getEventBus().post(event);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void postSticky(Object event) {
        try {
            getEventBus().postSticky(event);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public boolean isRegistered(Object subscriber) {
        try {
            if (subscriber != null) {
                return getEventBus().isRegistered(subscriber);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Returns true for a null subscriber or when the check throws. On a throw, register then
        // skips the subscriber and unregister goes on to try.
        return true;
    }

    public void register(Object subscriber) {
        try {
            if (subscriber != null && !isRegistered(subscriber)) {
                getEventBus().register(subscriber);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void unregister(Object subscriber) {
        try {
            if (subscriber != null && isRegistered(subscriber)) {
                getEventBus().unregister(subscriber);
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
