package org.velreren.android.card.v3.bizadapter;

import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.video.module.event.navi.NavigationMessageEvent;

public class MessageEventBusManagerUtil implements IMessageEventBusManagerUtil {

    /**
     * The interface types this as Object. Each call builds a new NavigationMessageEvent with s as its action and no type.
     */
    @Override
    public Object getMessageEvent(String s) {
        return new NavigationMessageEvent(s, null);
    }
}
