/*
 * Adapter contract for card pingbacks: it holds an attached event transmitter and two switches,
 * classic and new pingback, which updatePingbackSwitch sets together.
 */
package org.velreren.android.analytics.card.v3;

import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecore.widget.ptr.internal.IAdapter;

/**
 * 卡片Pingback统计支持接口
 */
public interface ICardPingbackAdapter extends IAdapter {
    void attachTransmitter(IAnalyticsEventTransmitter transmitter);

    IAnalyticsEventTransmitter getTransmitter();

    boolean isNewPingbackEnabled();

    boolean isClassicPingbackEnabled();

    void updatePingbackSwitch(boolean classicPingbackEnabled, boolean newPingbackEnabled);
}
