/*
 * Builds a card's view model by passing the card's bItems, its statistics and the holder to a
 * PayPackagePriceCardModel, with a cell count of one. getInstance returns either the shared
 * builder or a new one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.PayPackagePriceCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class PayPackagePriceCardBuilder extends AbstractOriginalCardBuilder<_B> {

  private static final IOptCardBuilder instance = new PayPackagePriceCardBuilder();

  /**
   * When shared is true, the static instance created at class load is returned; otherwise each
   * call creates a separate builder.
   */
  public static IOptCardBuilder getInstance(boolean shared) {
    if (shared) {
      return instance;
    }
    return new PayPackagePriceCardBuilder();
  }

  @Override
  protected List<_B> getItems(Card card) {
    return card.bItems;
  }

  @Override
  protected int getCellCount() {
    return 1;
  }

  @Override
  protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> data,
      int row, int column, int posInData) {
    return new PayPackagePriceCardModel(card.statistics, data, holder);
  }

}
