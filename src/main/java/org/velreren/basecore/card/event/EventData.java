/*
 * Carries the context of a card click: the card model, an arbitrary data payload, the EVENT and
 * optional card statistics, plus a lazily created map of integer-keyed extras. It answers
 * IStatisticsGetter by preferring the event's statistics and falling back to the payload's.
 */
package org.velreren.basecore.card.event;

import android.util.SparseArray;

import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.statistics.EventStatistics;
import org.velreren.basecore.card.model.statistics.IStatisticsGetter;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 点击事件参数类
 */
public class EventData implements IStatisticsGetter {

    /**
     * Keys meant for putExtra and getExtra. The map accepts any int, so other keys work as well.
     */
    public static class ExtraKey {
        public static final int CUPID_AD_MD5 = 1;
        public static final int READ_PARAMS = 2;
    }

    public AbstractCardModel cardModel;
    public CardStatistics cardStatistics;
    public Object data;
    public EVENT event;
    /**
     * Raw SparseArray created on the first putExtra, so events without extras allocate nothing.
     */
    private SparseArray mExtras;

    public EventData() {
    }

    public EventData(AbstractCardModel cardModel, Object data) {
        this.cardModel = cardModel;
        this.data = data;
    }

    public EventData(EVENT event, AbstractCardModel cardModel) {
        this.cardModel = cardModel;
        this.event = event;
    }

    public EventData(AbstractCardModel cardModel, Object data, EVENT event) {
        this.cardModel = cardModel;
        this.data = data;
        this.event = event;
    }

    public void putExtra(int key, Object value) {
        if (mExtras == null) {
            mExtras = new SparseArray();
        }
        // A repeated key replaces the earlier value.
        mExtras.put(key, value);
    }

    public Object getExtra(int key) {
        // Returns null both when no extra was ever stored and when the key is absent.
        return (mExtras != null) ? mExtras.get(key) : null;
    }

    public void setCardStatistics(CardStatistics cardStatistics) {
        this.cardStatistics = cardStatistics;
    }

    @Override
    public EventStatistics getStatistics() {
        // With an event set, its eventStatistics field is returned even if that field is null.
        // Without an event, a payload that itself implements IStatisticsGetter supplies the value,
        // and any other payload, including null, yields null.
        return event == null ? (data instanceof IStatisticsGetter ? ((IStatisticsGetter) data).getStatistics() : null) : event.eventStatistics;
    }
}
