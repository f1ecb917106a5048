package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;

/**
 * A card part that listens to system broadcasts: the filters it registers with (null: none).
 */
public interface ICardSystemBroadcastRegister {

    IntentFilter[] createSystemBroadcastFilters();
}
