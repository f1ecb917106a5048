/*
 * Base for card event listeners. It keeps a Context and a card adapter, and routes the public
 * onEvent to an abstract variant that also receives the adapter. The adapter comes from the
 * constructor or setCardAdapter, and EventBinder calls setCardAdapter before each dispatch.
 */
package org.velreren.basecard.v3.event;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardEventListener implements IEventListener {
    protected Context mContext;
    protected ICardAdapter mAdapter;

    public AbsCardEventListener(Context context) {
        mContext = context;
    }

    public AbsCardEventListener(Context context, ICardAdapter adapter) {
        this(context);
        mAdapter = adapter;
    }

    public void setCardAdapter(ICardAdapter cardAdapter) {
        mAdapter = cardAdapter;
    }

    public ICardAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onEvent(View view, AbsViewHolder viewHolder, String eventType, EventData data, int customEventID) {
        // Passes the current mAdapter, which is null if no adapter was supplied.
        return onEvent(view, viewHolder, mAdapter, eventType, data, customEventID);
    }

    protected abstract boolean onEvent(View view, AbsViewHolder viewHolder, ICardAdapter cardAdapter, String eventType, EventData data, int customEventID);
}
