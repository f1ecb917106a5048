/*
 * Delivers event-bus messages. sendEvent hands one message to ModuleManager.postEvent.
 * sendGlobalEvent fans a message out to the app's main process and to its ":plugin1" process by
 * asking Cable for an IEventSender for each process name and calling sendEvent on both.
 */
package org.teldetix.video.qimo.eventsender;

import androidx.annotation.Keep;

import com.iqiyi.cable.Cable;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.v2.ModuleManager;

@Keep
public class EventSender implements IEventSender {

    public static final String TAG = EventSender.class.getSimpleName();

    public static IEventSender process(String processName) {
        return Cable.getCableInstance(IEventSender.class, EventSender.class, processName);
    }

    @Override
    public void sendEvent(BaseEventBusMessageEvent<?> eventData) {
        ModuleManager.postEvent(eventData);
    }

    public static void sendGlobalEvent(BaseEventBusMessageEvent<?> eventData) {
        // A null message is logged and dropped, so neither process gets anything.
        if (eventData == null) {
            DebugLog.w(TAG, "sendGlobalEvent# eventData is null!");
            return;
        }
        String packageName = QyContext.getAppContext().getPackageName();
        DebugLog.log(TAG, "sendGlobalEvent# eventData:", eventData);
        process(packageName).sendEvent(eventData);
        process(packageName + ":plugin1").sendEvent(eventData);
    }
}
