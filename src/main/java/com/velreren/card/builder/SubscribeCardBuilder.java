/*
 * Supplies the builder for SubscribeCardModel views. It is the only builder here typed on User
 * rather than _B, taking its items from card.userItems. getCellCount reports 1, and newModel wraps
 * each given User sublist with the card's statistics and the holder. getInstance returns either
 * the shared builder or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SubscribeCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.view.AbstractCardModel;

/** 引导订阅页卡
 */
public class SubscribeCardBuilder extends AbstractOriginalCardBuilder<User> {
    /**
     * Created once at class initialization and returned for every getInstance(true) call.
     */
    private static final IOptCardBuilder instance = new SubscribeCardBuilder();
    /**
     * @param isPrototype 若为true返回共享的单一实例；否则新建一个实例
     */
    public static IOptCardBuilder getInstance(boolean isPrototype) {
        return isPrototype ? instance :new SubscribeCardBuilder();
    }

    protected List<User> getItems(Card card) {
        // Reads userItems rather than bItems, which matches the builder's User type parameter.
        return card.userItems;
    }

    protected int getCellCount() {return 1;}

    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<User> subItemList, int modelPos, int cardPos,int cardState) {
        // Ignores the positions and cardState; only card.statistics is used from the card.
        return new SubscribeCardModel(card.statistics, subItemList, holder);
    }
}
