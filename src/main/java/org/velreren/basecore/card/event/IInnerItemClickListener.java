package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Handles a click on an item inside a card (a gallery's page, a list's row).
 */
public interface IInnerItemClickListener extends ICardEventListener {

    /** @return whether the event has been handled */
    boolean onItemClick(View view, AbstractCardModel.ViewHolder cardModelHolder, EventData eventData, int eventId, Bundle bundle);
}
