/*
 * Turns a card's bItems into a list of view models: an optional single banner model built from the
 * first item, then rows of three items, and, on "category_lib" pages only, one shorter row for the
 * items left over. The abstract-builder hooks getItems, getCellCount and newModel are stubbed with
 * an empty list, zero and null, and the whole list comes from onCreateOriginalCardItems.
 * getInstance hands out either the shared instance or a fresh one.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriBigImageCardModel;
import com.velreren.card.viewmodel.ThreeHoriImagesCardModel;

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
public class BigImageWithThreeHoriImagesCardBuilder extends AbstractOriginalCardBuilder<_B> {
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
     * Shared builder returned by getInstance(true); getInstance(false) builds a new one per call
     * instead.
     */
    private final static IOptCardBuilder instance = new BigImageWithThreeHoriImagesCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new BigImageWithThreeHoriImagesCardBuilder();
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card, CardMode mode, BuilderAttachment attachment) {
        List<AbstractCardModel> cardModels;
        // A null card, null bItems or empty bItems all give an immutable empty list, so callers
        // must not add to the result in that case.
        if (card == null || card.bItems == null || card.bItems.isEmpty()) {
            cardModels = Collections.emptyList();
        } else {
            cardModels = new ArrayList<>();
            List<_B> items = card.bItems;
            int showNum = 0;
            int rawRowNum = 0;
            int leftDataNum = 0;
            int startPos = 1;
            // The leftover row after the full rows is only added when this is true; on other pages
            // items beyond the last full row are dropped.
            boolean needsPadding = card.page.page_t != null && card.page.page_t.equals("category_lib");
            // Both branches limit showNum to min(card_shownum, items.size()). The banner is set
            // aside from the row count when total_num does not exceed card_shownum; otherwise
            // only so far as the rows would otherwise reach past the end of items.
            if (card.total_num > card.card_shownum) {
                if (card.card_shownum <= items.size()) {
                    showNum = card.card_shownum;
                } else {
                    showNum = items.size();
                }
                // Example: total_num 20, card_shownum 10, 10 items, banner on: showNum 10, rows
                // 10/3 = 3, then min(3, 9/3 = 3) = 3, so rows use items 1 to 9.
                rawRowNum = showNum / 3;
                if (card.has_banner) {
                    // Rows start at index 1 when there is a banner, so this cap keeps the last
                    // row's end, 1 + rows * 3, within items.size().
                    rawRowNum = Math.min(rawRowNum, (items.size() - 1) / 3);
                }
            } else {
                if (card.card_shownum <= items.size()) {
                    showNum = card.card_shownum;
                } else {
                    showNum = items.size();
                }
                if (card.has_banner) {
                    // Example: showNum 7 with a banner leaves 6 row items, so (7 - 1) / 3 = 2 rows
                    // covering items 1 to 6.
                    rawRowNum = (showNum - 1) / 3;
                } else {
                    rawRowNum = showNum / 3;
                }
            }
            // Rows begin right after the banner at index 1, or at index 0 when there is no banner.
            if (!card.has_banner) {
                startPos = 0;
            }
            if (card.has_banner) {
                // banner 图是单独的
                cardModels.add(new OneHoriBigImageCardModel(card.statistics, new ArrayList<>(items.subList(0, 1)), holder));
            }
            for (int i = 0; i < rawRowNum; i++) {
                // Each row gets its own copy of three consecutive items, so later changes to the
                // model's list do not reach card.bItems.
                cardModels.add(new ThreeHoriImagesCardModel(card.statistics, new ArrayList<>(items.subList(startPos, startPos + 3)), holder));
                startPos += 3;
            }
            if (needsPadding) {
                if (card.has_banner) {
                    // banner 图是单独的
                    leftDataNum = showNum - 1 - rawRowNum * 3;
                } else {
                    leftDataNum = showNum - rawRowNum * 3;
                }
                // The leftover is 1 or 2 items. Example: showNum 9 with a banner gives 2 rows,
                // then 9 - 1 - 6 = 2 items, indexes 7 and 8, in a shorter row.
                if (leftDataNum > 0) {
                    cardModels.add(new ThreeHoriImagesCardModel(card.statistics, new ArrayList<>(items.subList(startPos, startPos + leftDataNum)), holder));
                }

            }
        }
        return cardModels;
    }
}
