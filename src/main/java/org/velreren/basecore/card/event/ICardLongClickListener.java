package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Handles a long click on a card's view.
 */
public interface ICardLongClickListener extends ICardEventListener {

    /** @return whether the event has been handled */
    boolean onLongClick(View view, AbstractCardModel.ViewHolder cardModelHolder, EventData eventData, int eventId, Bundle bundle);
}
