package com.velreren.card.viewmodel.special;

import org.velreren.basecore.card.CardModelHolder;

/** The blank row of the given height (px) that the game label card puts between its rows. */
public class GameLabelDecorateModel extends CardDecorateModel {

    public GameLabelDecorateModel(int height, CardModelHolder holder) {
        super(height, holder);
    }
}
