package org.velreren.basecard.common.utils;

import android.os.Bundle;
import android.view.View;

/**
 * A card view holder that updates its own views when an event about them arrives (a vote
 * counted, ...); true when it handled the event.
 */
public interface IHolderUpdater {
    boolean update(String id, View view, Object bizData, Bundle bundle);
}
