package org.velreren.basecard.common.channel.broadcast;

import android.content.Intent;

/**
 * A card part (a view holder) that hears the broadcasts it registered for with the
 * CardBroadcastManager, on the main thread.
 */
public interface ICardBroadcastReceiver {

    void onReceive(String action, Intent intent);
}
