/*
 * Base model for a group of filter leaves. It keeps the leaf list, builds one click EventData per
 * leaf at construction, and takes the first leaf's card as mBaseCard.
 */
package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.FilterLeaf;

public abstract class AbstractCardFilterLeafGroup<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    protected List<FilterLeaf> mLeafList;

    public AbstractCardFilterLeafGroup(CardStatistics cardStatistics, List<FilterLeaf> list, CardModelHolder modelHolder) {
        super(cardStatistics, modelHolder);
        mLeafList = list;
        // Event data is built before mBaseCard is set, so initClickData cannot rely on mBaseCard.
        initEventData();
        initEventExtra();

        if (mLeafList.get(0) != null) {
            mBaseCard = mLeafList.get(0).card;
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    protected void initClickData() {
        // A null or empty list leaves mEventData untouched.
        if (mLeafList == null || mLeafList.isEmpty()) {
            return;
        }

        final int size = mLeafList.size();
        List<EventData> list = new ArrayList<>();
        EventData tmpData;
        for (int i = 0; i < size; i++) {
            // Entries follow the leaf order, so index i of the list under key 1 matches leaf i;
            // every entry shares mStatistics.
            tmpData = new EventData(this, mLeafList.get(i));
            tmpData.setCardStatistics(mStatistics);
            list.add(tmpData);
        }

        if (mEventData == null) {
            mEventData = new HashMap<>(1);
        }
        // Key 1 holds the click list and replaces any earlier one.
        mEventData.put(1, list);
    }

    public List<FilterLeaf> getLeafList() {
        return mLeafList;
    }
}
