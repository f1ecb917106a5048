/*
 * Base model for a card row showing a list of _AD items. It takes the first ad's card as
 * mBaseCard, builds one click EventData per ad under key 1, and on removal deletes its ads from
 * the card's adItems. Unlike the block item model, it does not mark items as shown and has no
 * switchData.
 */
package org.velreren.basecore.card.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemAd<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected List<_AD> mAdList;

    public AbstractCardItemAd(CardStatistics cardStatistics, List<_AD> list, CardModelHolder modelHolder) {
        super(cardStatistics, modelHolder);
        mAdList = list;
        // mBaseCard is set before the event data is built, which is the reverse of the header,
        // footer and leaf group.
        if (mAdList.get(0) != null) {
            mBaseCard = mAdList.get(0).card;
        }
        initEventData();
        initEventExtra();
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public void onRemove() {
        if (!CollectionUtils.isNullOrEmpty(mAdList)) {
            // The first ad's card is taken as the owner of all ads. removeAll drops every matching
            // entry in adItems, including duplicates.
            _AD item = mAdList.get(0);
            Card card = null;
            if (item != null) {
                card = item.card;
            }
            if (card != null && !CollectionUtils.isNullOrEmpty(card.adItems)) {
                card.adItems.removeAll(mAdList);
            }
        }
    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
    }

    protected void initClickData() {
        if (!CollectionUtils.valid(mAdList)) {
            return;
        }

        final int size = mAdList.size();
        List<EventData> list = new ArrayList<>();
        EventData tmpData;
        for (int i = 0; i < size; i++) {
            tmpData = new EventData(this, mAdList.get(i));
            tmpData.setCardStatistics(mStatistics);
            // Each ad's click_event becomes the event, so every entry in the list must be
            // non-null.
            tmpData.event = mAdList.get(i).click_event;
            list.add(tmpData);
        }

        if (mEventData == null) {
            mEventData = new HashMap<>(1);
        }
        // Key 1 holds the click list, in ad order, and replaces any earlier one.
        mEventData.put(1, list);
    }
}
