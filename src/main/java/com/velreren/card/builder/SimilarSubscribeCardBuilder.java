/*
 * Lays out a similar-subscribe card in its own override instead of through per-item newModel
 * calls. onCreateOriginalCardItems emits a line divider, then a SimilarSubscribeHeadModel, then
 * one SimilarSubscribeCardModel for each pair of bItems up to card_shownum. getItems,
 * createCardHeader and newModel all return null and getCellCount returns 0, so the models come
 * from that override.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.SimilarSubscribeCardModel;
import com.velreren.card.viewmodel.special.SimilarSubscribeHeadModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class SimilarSubscribeCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new SimilarSubscribeCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSharedInstance) {
        if (isSharedInstance) {
            return INSTANCE;
        } else {
            return new SimilarSubscribeCardBuilder();
        }
    }

    @Override
    protected List<_B> getItems(Card card) {
        // Returns null because the items are read straight from card.bItems in
        // onCreateOriginalCardItems.
        return null;
    }

    @Override
    protected AbstractCardModel createCardHeader(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        //不需要header
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode cardMode, BuilderAttachment attachment) {

        // Stays null, and is returned as null, when the card is null, has no bItems list or holds
        // fewer than two bItems.
        List<AbstractCardModel> cardModels = null;

        if (card != null && card.bItems != null && card.bItems.size() >= 2) {

            final List<_B> blockItems = card.bItems;//暂时不做剪切

            cardModels = new ArrayList<>();

            // shownum is card_shownum capped at the list size: 5 items with card_shownum 8 gives
            // 5, and with card_shownum 3 gives 3.
            int shownum = card.card_shownum > blockItems.size() ? blockItems.size() : card.card_shownum;

            // The divider goes first, ahead of the head model, so the output order is divider,
            // head, then the rows.
            LineDividerCardModel dividerCardModel = new LineDividerCardModel(new Divider(card), holder);
            cardModels.add(dividerCardModel);


            SimilarSubscribeHeadModel head = new SimilarSubscribeHeadModel(card.statistics, holder);
            cardModels.add(head);//头部


            final int maxChild = 2;//因一行显示二子卡
            // Integer division drops an odd leftover, so shownum 5 makes two rows from items 0–1
            // and 2–3 and item 4 is not shown; because shownum never exceeds the list size, every
            // subList end stays in range.
            for (int i = 0; i < shownum / maxChild; i++) {

                // The pair is copied into a new ArrayList so the model does not hold a subList
                // view backed by card.bItems.
                List<_B> childBlockItems = new ArrayList<>(blockItems.subList(i * maxChild, (i + 1) * maxChild));

                SimilarSubscribeCardModel model = new SimilarSubscribeCardModel(card.statistics, childBlockItems, holder);
                cardModels.add(model);
            }//子卡片

        }
        return cardModels;
    }


    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> itemList, int textBlockWrapType, int index, int itemSize) {
        //不需要
        return null;
    }


    @Override
    protected int getCellCount() {
        return 0;
    }

}
