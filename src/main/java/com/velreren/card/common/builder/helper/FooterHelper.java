/*
 * Builds the footer model for a card from its bottom banner, choosing the model class by how many
 * buttons remain. filterVersion runs first in the constructor and in the two-argument static
 * method. It drops, in place, each banner item whose click event is missing or not supported by
 * CardVersionControl, so the button count is taken after that trim. One button may come from the
 * pad model creator registered under key 11. Two or three buttons get their own models, and any
 * other count gives null.
 */
package com.velreren.card.common.builder.helper;

import androidx.annotation.NonNull;

import com.velreren.card.common.viewmodel.FooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.FooterThreeButtonsCardModel;
import com.velreren.card.common.viewmodel.FooterTwoButtonsCardModel;
import com.velreren.card.common.viewmodel.QXFooterOneButtonCardModel;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardVersionControl;
import org.velreren.basecore.card.builder.PadModelCreater;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.reliance.RelianceConvertTool;

public class FooterHelper {

    /**
     * The card whose bottom banner is read; the constructor trims its item list in place, so the
     * caller's card changes too.
     */
    private Card mCard;

    public FooterHelper(Card card) {
        mCard = card;

        // Trims the card before any footer is built, so every later createCardFooter call on this
        // helper counts only supported buttons.
        filterVersion();
    }

    private void filterVersion() {
        filterVersion(mCard);
    }

    /**
     * Picks the model by the trimmed button count: 1, 2 or 3 each have a branch, and 0 or more
     * than 3 fall through and return null.
     */
    public AbstractCardModel createCardFooter(CardModelHolder cardModelHolder) {
        AbstractCardModel model = null;
        if (mCard == null || mCard.bottom_banner == null || mCard.bottom_banner.item_list == null) {
            return null;
        }

        if (mCard.bottom_banner.item_list.size() == 1) {
            // A bg_mode of exactly "1" gets the QX one-button model directly, with no pad creator
            // lookup.
            if ("1".equals(mCard.bg_mode)) {
                model = new QXFooterOneButtonCardModel(mCard.statistics, mCard.bottom_banner, cardModelHolder);
            } else {
                if (QYProperties.isClientPad()) {
                    // 11: pad模型创建器的依赖key
                    Object gal = RelianceConvertTool.getData(11);
                    if (gal != null) {
                        PadModelCreater padModelCreater = (PadModelCreater) gal;
                        model = padModelCreater.createModel(2, cardModelHolder, mCard, null, 0, 0, 0);
                    }
                }
                // Falls back to the plain one-button model when the client is not a pad, no
                // creator is registered, or the creator returned null, so model is never null at
                // the statistics assignment below.
                if (model == null) {
                    model = initFooterCardModel(mCard, cardModelHolder);
                }
            }
            model.mStatistics = mCard.statistics;
        } else if (mCard.bottom_banner.item_list.size() == 2) {
            model = new FooterTwoButtonsCardModel(mCard.statistics, mCard.bottom_banner, cardModelHolder);
            model.mStatistics = mCard.statistics;
        } else if (mCard.bottom_banner.item_list.size() == 3) {
            model = new FooterThreeButtonsCardModel(mCard.statistics, mCard.bottom_banner, cardModelHolder);
            model.mStatistics = mCard.statistics;
        }

        return model;

    }

    /**
     * 按照插件的版本，剔除不支持的item
     */
    public static AbstractCardModel createCardFooter(Card card, CardModelHolder cardModelHolder) {
        AbstractCardModel model = null;

        // filterVersion itself returns early on a null card or banner, so calling it before the
        // null check below does not throw.
        filterVersion(card);
        if (card == null || card.bottom_banner == null || card.bottom_banner.item_list == null) {
            return null;
        }

        // Same choice as the instance method, except that there is no bg_mode check, so a
        // one-button card never gets the QX model here.
        if (card.bottom_banner.item_list.size() == 1) {
            if (QYProperties.isClientPad()) {
                Object gal = RelianceConvertTool.getData(11);
                if (gal != null) {
                    PadModelCreater padModelCreater = (PadModelCreater) gal;
                    model = padModelCreater.createModel(2, cardModelHolder, card, null, 0, 0, 0);
                }
            }
            if (model == null) {
                model = initFooterCardModel(card, cardModelHolder);
            }
            model.mStatistics = card.statistics;
        } else if (card.bottom_banner.item_list.size() == 2) {
            model = new FooterTwoButtonsCardModel(card.statistics, card.bottom_banner, cardModelHolder);
            model.mStatistics = card.statistics;
        } else if (card.bottom_banner.item_list.size() == 3) {
            model = new FooterThreeButtonsCardModel(card.statistics, card.bottom_banner, cardModelHolder);
            model.mStatistics = card.statistics;
        }
        return model;
    }

    /**
     * Takes the banner separately from the card and does not run filterVersion, so the count
     * includes every item as given. Each model gets a null holder, and the pad creator is handed
     * the card rather than this banner.
     */
    public static AbstractCardModel createCardFooter(Card card, CardBottomBanner cardBottomBanner) {
        AbstractCardModel model = null;
        if (card == null || cardBottomBanner == null || cardBottomBanner.item_list == null) {
            return null;
        }
        CardStatistics statistics = card.statistics;

        if (cardBottomBanner.item_list.size() == 1) {
            if (QYProperties.isClientPad()) {
                Object gal = RelianceConvertTool.getData(11);
                if (gal != null) {
                    PadModelCreater padModelCreater = (PadModelCreater) gal;
                    model = padModelCreater.createModel(2, null, card, null, 0, 0, 0);
                }
            }
            if (model == null) {
                model = new FooterOneButtonCardModel(statistics, cardBottomBanner, null);
            }

        } else if (cardBottomBanner.item_list.size() == 2) {
            model = new FooterTwoButtonsCardModel(statistics, cardBottomBanner, null);
        } else if (cardBottomBanner.item_list.size() == 3) {
            model = new FooterThreeButtonsCardModel(statistics, cardBottomBanner, null);
        }

        // Needed because counts other than 1, 2 or 3 leave model null.
        if (model != null) {
            model.mStatistics = statistics;
        }

        return model;
    }


    /**
     * 按照插件的版本，剔除不支持的item
     */
    public static void filterVersion(Card card) {
        if (card == null || card.bottom_banner == null || card.bottom_banner.item_list == null) {
            return;
        }
        int size = card.bottom_banner.item_list.size();
        // A mark pass followed by a removal pass, so that indexes stay valid while items are being
        // removed.
        boolean[] isToRemainArray = new boolean[size];
        _B item;
        // 遍历所有item，确定要保留的item
        for (int i = 0; i < size; i++) {
            item = card.bottom_banner.item_list.get(i);
            // An item with a null click_event is dropped without asking CardVersionControl.
            if (item.click_event == null
                            || !CardVersionControl.isSupported(item
                            .click_event)) {
                isToRemainArray[i] = false;
            } else {
                isToRemainArray[i] = true;
            }
        }
        // 从后往前移除不支持的item，避免下标错位
        for (int i = size - 1; i >= 0; i--) {
            if (!isToRemainArray[i]) {
                card.bottom_banner.item_list.remove(i);
            }
        }
    }

    @NonNull
    private static AbstractCardModel initFooterCardModel(Card card, CardModelHolder cardModelHolder) {
        return new FooterOneButtonCardModel(card.statistics, card.bottom_banner, cardModelHolder);
    }
}
