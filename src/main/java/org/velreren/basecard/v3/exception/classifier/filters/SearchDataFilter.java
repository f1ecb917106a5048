/*
 * Builds a filter rule whose single pattern matches data-exception builders that belong to a page
 * whose pageBase.page_t is "search". The pattern first finds the owning page from the most
 * specific context the builder carries, then passes it to the private match check. A builder with
 * no page it can reach never matches.
 */
package org.velreren.basecard.v3.exception.classifier.filters;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.common.exception.BaseCardExceptionClassifier;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;

/**
 * Data Error Filter For Search
 * 在此需要将所有search下的CardV3DataError都移除
 */
public class SearchDataFilter {
    public static BaseCardExceptionClassifier.FilterRule<CardV3DataExceptionBuilder> createFilterRule() {
        BaseCardExceptionClassifier.FilterRule<CardV3DataExceptionBuilder> filterRule = new BaseCardExceptionClassifier.FilterRule<>();
        filterRule.filter(new BaseCardExceptionClassifier.FilterPattern<CardV3DataExceptionBuilder>() {
            @Override
            public boolean match(CardV3DataExceptionBuilder element) {
                // The page is looked up in this order: page, then card.page, then block.card.page,
                // then element.item.card.page. Only the first non-null holder is used, so a card
                // whose page is null gives no page even when a block is also set.
                Page page = element.getPage();
                if (page == null) {
                    Card card = element.getCard();
                    if (card == null) {
                        Block block = element.getBlock();
                        if (block == null) {
                            Element cardElement = element.getElement();
                            if (cardElement != null && cardElement.item != null && cardElement.item.card != null) {
                                page = cardElement.item.card.page;
                            }
                        } else if (block.card != null) {
                            page = block.card.page;
                        }
                    } else {
                        page = card.page;
                    }
                }
                // When no page was found, the builder is not treated as a search error.
                if (page != null) {
                    return SearchDataFilter.match(page);
                }
                return false;
            }
        });
        return filterRule;
    }

    private static boolean match(@NonNull Page page) {
        if (page.pageBase != null) {
            // TextUtils.equals returns false for a null page_t because the literal is never null.
            // The check is case-sensitive: "search" matches and "Search" does not.
            return TextUtils.equals("search", page.pageBase.page_t);
        }
        return false;
    }
}
