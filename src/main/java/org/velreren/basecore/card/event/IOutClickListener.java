package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * The page's listener of actions a card asks of it by name (such as "ACTION_ORDER_REFRESH").
 */
public interface IOutClickListener {

    /** @return whether the page has handled the action */
    boolean onCardClick(String action, View view, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter,
            EventData eventData, Bundle bundle);
}
