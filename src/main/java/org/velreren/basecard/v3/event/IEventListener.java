package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * Handles an event of a card view (click, long click...) with its event data.
 */
public interface IEventListener {

    /**
     * @return true when the event was handled
     */
    boolean onEvent(View view, AbsViewHolder viewHolder, String eventType, EventData data, int customEventId);
}
