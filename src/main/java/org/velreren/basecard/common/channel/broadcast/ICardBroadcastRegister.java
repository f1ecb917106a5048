package org.velreren.basecard.common.channel.broadcast;

import android.content.IntentFilter;
import androidx.core.util.Pair;

import java.util.List;

/**
 * A card part that listens to the cards' local broadcasts and to system ones (null: none), and
 * names the further filters it hands out with their owners.
 */
public interface ICardBroadcastRegister extends ICardSystemBroadcastRegister {

    IntentFilter[] createLocalBroadcastFilters();

    List<Pair<Object, IntentFilter[]>> createFreeBroadcastFilters();
}
