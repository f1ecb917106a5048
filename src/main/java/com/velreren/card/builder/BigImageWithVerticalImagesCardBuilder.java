/*
 * Builds view models from a card's bItems: an optional banner model from the first item, then rows
 * of three vertical images, and, when show_all is 1, a final shorter row for leftovers. The number
 * of items used is capped at the smaller of card_shownum and the list size. getItems, getCellCount
 * and newModel are stubbed with an empty list, zero and null, so the output comes only from
 * onCreateOriginalCardItems.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriBigImageCardModel;
import com.velreren.card.viewmodel.ThreeVerticalImagesCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 根据 Card 创建 {@link AbstractCardModel} 集合
 */
public class BigImageWithVerticalImagesCardBuilder extends AbstractOriginalCardBuilder<_B> {
    @Override
    protected List<_B> getItems(Card card) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items, int template, int position, int viewTypeCount) {
        return null;
    }

    /**
     * Shared builder handed out by getInstance(true).
     */
    private final static IOptCardBuilder instance = new BigImageWithVerticalImagesCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new BigImageWithVerticalImagesCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode, BuilderAttachment attachment) {
        List<AbstractCardModel> cardModels;
        // Null or empty input gives an immutable empty list.
        if (card == null || card.bItems == null || card.bItems.isEmpty()) {
            cardModels = Collections.emptyList();
        } else {
            cardModels = new ArrayList<>();
            List<_B> items = card.bItems;
            // Example: card_shownum 8 with 5 items gives showNum 5; card_shownum 4 with 9 items
            // gives 4.
            int showNum = card.card_shownum <= items.size() ? card.card_shownum : items.size();
            if (card.has_banner) {
                // banner 图是单独的
                cardModels.add(new OneHoriBigImageCardModel(card.statistics, new ArrayList<>(items.subList(0, 1)), holder));
            }
            int rawRowNum;
            // Example: showNum 8 with a banner leaves 7 row items, so (8 - 1) / 3 = 2 full rows.
            if (card.has_banner) {
                // banner 图是单独的，需要排除banner图
                rawRowNum = (showNum - 1) / 3;
            } else {
                rawRowNum = showNum / 3;
            }
            int startPos = 1;
            if (card.has_banner) {
                startPos = 1;
            } else {
                startPos = 0;
            }
            // Each row copies three consecutive items starting at startPos, which ends one past
            // the last row item.
            for (int i = 0; i < rawRowNum; i++) {
                cardModels.add(new ThreeVerticalImagesCardModel(card.statistics, new ArrayList<>(items.subList(startPos, startPos + 3)), holder));
                startPos += 3;
            }
            // With show_all other than 1, items past the last full row are not shown.
            if (card.show_all == 1) {
                int leftDataNum;
                if (card.has_banner) {
                    // banner 图是单独的
                    leftDataNum = showNum - 1 - rawRowNum * 3;
                } else {
                    leftDataNum = showNum - rawRowNum * 3;
                }
                // Example: showNum 8 with a banner gives 8 - 1 - 6 = 1 leftover, item 7, in a
                // one-item row.
                if (leftDataNum > 0) {
                    cardModels.add(new ThreeVerticalImagesCardModel(card.statistics, new ArrayList<>(items.subList(startPos, startPos + leftDataNum)), holder));
                }
            }
        }
        return cardModels;
    }
}
