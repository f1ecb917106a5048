/*
 * Base model for a card header built from a top banner. Construction builds one click EventData
 * per banner item, then takes the banner's card as mBaseCard. setCardTitleColor lets subclasses
 * tint a title view from the card style.
 */
package org.velreren.basecore.card.view;

import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardHeader<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected CardTopBanner mTopBanner;

    public AbstractCardHeader(CardStatistics statistics, CardTopBanner topBanner, CardModelHolder modelHolder) {
        super(statistics, modelHolder);
        mTopBanner = topBanner;
        initEventData();
        initEventExtra();

        if (mTopBanner != null) {
            mBaseCard = mTopBanner.card;
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    @Override
    protected void initEventExtra() {

    }

    protected void setCardTitleColor(TextView textView) {

        if (mTopBanner != null) {
            Card card = mTopBanner.card;
            // Only a non-transparent card_name_color is applied. Otherwise the text view keeps its
            // current color, which on a reused view may be one set by an earlier bind.
            if (card != null && card.style != null && card.style.card_name_color != Color.TRANSPARENT) {
                textView.setTextColor(card.style.card_name_color);
            }
        }
    }

    protected void initClickData() {
        // A null banner or a null or empty item list leaves mEventData untouched.
        if (mTopBanner == null || !CollectionUtils.valid(mTopBanner.item_list)) {
            return;
        }

        final int size = mTopBanner.item_list.size();
        List<EventData> list = new ArrayList<>();
        EventData tmpData;
        for (int i = 0; i < size; i++) {
            // Unlike the footer, the event field is not set here; EventData receives only this
            // model and the item.
            tmpData = new EventData(this, mTopBanner.item_list.get(i));
            tmpData.setCardStatistics(mStatistics);
            list.add(tmpData);
        }

        if (mEventData == null) {
            mEventData = new HashMap<>();
        }
        // Key 1 holds the click list, in banner order, and replaces any earlier one.
        mEventData.put(1, list);
    }
}
