package org.velreren.basecard.v3.mode;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;

/**
 * How the cards of a page are shown: the layout name, the layout of a card and the themes that
 * apply to it.
 */
public interface ICardMode {

    String getCardMode();

    CardLayout getCardLayout(Card card);

    Theme getTheme(Card card);

    Theme getLayoutTheme(Card card);
}
