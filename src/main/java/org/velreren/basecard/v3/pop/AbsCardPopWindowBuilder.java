/*
 * Collects an adapter, event data, view holder and an int type through chained setters, and build
 * turns them into a card window for a given context.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardPopWindowBuilder {

    /**
     * Stays -1 until defineType is called.
     */
    protected int type = -1;
    protected ICardAdapter adapter;
    protected EventData eventData;
    protected AbsViewHolder viewHolder;

    public AbsCardPopWindowBuilder() {
    }

    public AbsCardPopWindowBuilder defineType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The addParams overloads are chosen by argument type and each returns this for chaining; any
     * field not set stays null for build.
     */
    public AbsCardPopWindowBuilder addParams(ICardAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public AbsCardPopWindowBuilder addParams(EventData eventData) {
        this.eventData = eventData;
        return this;
    }

    public AbsCardPopWindowBuilder addParams(AbsViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        return this;
    }

    public abstract ICardWindow build(Context context);

}
