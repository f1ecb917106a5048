/*
 * Base model for a card footer built from a bottom banner. At construction it builds one click
 * EventData per banner item, then takes the banner's card as mBaseCard. initEventExtra does
 * nothing here.
 */
package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardFooter<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected CardBottomBanner mBottomBanner;


    public AbstractCardFooter(CardStatistics cardStatistics, CardBottomBanner bottomBanner, CardModelHolder modelHolder) {
        super(cardStatistics, modelHolder);
        mBottomBanner = bottomBanner;
        initEventData();
        initEventExtra();

        if (mBottomBanner != null) {
            mBaseCard = mBottomBanner.card;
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

    protected void initClickData() {
        // A null banner or a null or empty item list leaves no click data.
        if (mBottomBanner == null || !CollectionUtils.valid(mBottomBanner.item_list)) {
            return;
        }

        final int size = mBottomBanner.item_list.size();

        List<EventData> list = new ArrayList<>();
        EventData tmpData;
        for (int i = 0; i < size; i++) {
            _B blockItem = mBottomBanner.item_list.get(i);
            tmpData = new EventData(this, blockItem);
            // Each item's click_event is copied into the event field explicitly, so every entry in
            // item_list must be non-null.
            tmpData.event = blockItem.click_event;

            tmpData.setCardStatistics(mStatistics);
            list.add(tmpData);
        }

        if (mEventData == null) {
            mEventData = new HashMap<>();
        }
        // Key 1 holds the click list; a later call replaces it.
        mEventData.put(1, list);
    }
}
