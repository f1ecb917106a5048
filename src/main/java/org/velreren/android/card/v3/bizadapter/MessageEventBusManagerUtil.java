package org.velreren.android.card.v3.bizadapter;

import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.video.module.event.navi.NavigationMessageEvent;

public class MessageEventBusManagerUtil implements IMessageEventBusManagerUtil {

    /**
     * The interface types this as Object. Each call builds a new NavigationMessageEvent from s.
     */
    @Override
    public Object getMessageEvent(String s) {
        return new NavigationMessageEvent(s);
    }
}
