package org.velreren.basecard.v3.action;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * What a card event of one action type does, and the pingback it sends.
 */
public interface IAction<T extends IActionContext> {

    /**
     * @return true when the event was handled
     */
    boolean doAction(View eventView, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType, EventData eventData, int actionType, T actionContext);

    void doPingback(T actionContext, ICardAdapter adapter, String eventType, EventData eventData, Bundle extra, boolean ignoreCupid);
}
