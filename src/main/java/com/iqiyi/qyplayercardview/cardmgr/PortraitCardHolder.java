package com.iqiyi.qyplayercardview.cardmgr;

import org.velreren.basecore.card.model.Card;

/** Holds a portrait page card's data for the card views that read it (the play host card). */
public interface PortraitCardHolder {
    Card getCard();
}
