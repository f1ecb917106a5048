/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * RelatedQueryCardModel, with a cell count of zero. getInstance returns either the shared builder
 * or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.RelatedQueryCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class RelatedQueryCardBuilder extends AbstractOriginalCardBuilder<_B> {

  private static final IOptCardBuilder instance = new RelatedQueryCardBuilder();

  /**
   * When shared is true, every caller receives the same static instance; otherwise each call
   * creates a separate builder.
   */
  public static IOptCardBuilder getInstance(boolean shared) {
    if (shared) {
      return instance;
    }
    return new RelatedQueryCardBuilder();
  }

  @Override
  protected List<_B> getItems(Card card) {
    return card.bItems;
  }

  @Override
  protected int getCellCount() {
    return 0;
  }


  @Override
  protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data,
      int row, int column, int posInData) {
    return new RelatedQueryCardModel(card.statistics, data, holder);
  }
}
