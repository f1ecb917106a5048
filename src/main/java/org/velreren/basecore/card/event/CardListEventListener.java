/*
 * Routes card click, long-click and inner-item click callbacks to overridable hooks, passing along
 * whichever adapter has been attached. There are two adapter slots, one of the concrete
 * CardAdapter type and one of the ICardAdapter interface, and the final dispatch methods choose
 * between them. Clicks favour the CardAdapter slot, item clicks favour the ICardAdapter slot, and
 * long clicks use only the ICardAdapter slot. Subclasses override the protected hooks they need.
 * Each hook returns false by default, meaning the event was not handled. If no adapter has been
 * set, the hooks receive null.
 */
package org.velreren.basecore.card.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.CardAdapter;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.view.AbstractCardModel;

public abstract class CardListEventListener implements ICardClickListener , ICardLongClickListener , IInnerItemClickListener {

    /**
     * Legacy adapter slot. When it is non-null it wins for onClick, but for onItemClick it is only
     * the fallback.
     */
    private CardAdapter mAdapter;
    /**
     * Interface adapter slot. It is the only adapter ever handed to onLongClick.
     */
    private ICardAdapter mCardAdapter;
    protected Context mContext;

    /**
     * The no-argument constructor is private, so subclasses must supply a Context.
     */
    @SuppressWarnings("unused")
    private CardListEventListener() {}

    public CardListEventListener(Context context) {
        mContext = context;
    }

    public CardAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CardAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * A null argument is ignored, so once an ICardAdapter is set this method cannot clear it.
     * setAdapter, by contrast, accepts null.
     */
    public void setCardAdapter(ICardAdapter cardAdapter){
        if(cardAdapter != null){
            this.mCardAdapter = cardAdapter;
        }
    }

    /**
     * Dispatch click event to outer listener.
     *
     * @param cardModelHolder card model's reference
     * @param eventData  data related to event
     *
     * @return return whether this action has been handled
     */
    @Override
    public final boolean onClick(View v, AbstractCardModel.ViewHolder cardModelHolder, EventData eventData, int eventId, Bundle bundle) {
        //优先调用老接口
        if(mAdapter != null){
            // Because the legacy slot is checked first, setting both adapters sends clicks only to
            // the CardAdapter overload, and the ICardAdapter onClick hook is never reached.
            return onClick(v ,cardModelHolder , mAdapter , eventData , eventId , bundle);
        }else{
            //如果老接口为空,则调用新接口
            return onClick(v, cardModelHolder, mCardAdapter, eventData, eventId, bundle);

        }
    }
    /**
     * dispatch inner item click event
     *
     * @return whether this click has been handled
     */
    @Override
    public final boolean onItemClick(View convertView, AbstractCardModel.ViewHolder cardModelHolder, EventData eventData, int eventId, Bundle realEventArgs) {

        //优先调用新接口
        if(mCardAdapter != null){
            // Here the order is reversed: with both adapters set, only the ICardAdapter overload
            // of onItemClick runs.
            return onItemClick(convertView, cardModelHolder, mCardAdapter, eventData, eventId, realEventArgs);

        }else{
            //如果新接口为空,则调用旧的接口
            return onItemClick(convertView, cardModelHolder, mAdapter, eventData, eventId, realEventArgs);

        }
    }

    /**
     * Dispatch long click event to outer listener
     */
    @Override
    public final boolean onLongClick(View v, AbstractCardModel.ViewHolder cardModelHolder, EventData eventData, int eventId, Bundle bundle) {
        // Long clicks have no fallback. If only setAdapter was used, this hook receives a null
        // adapter.
        return onLongClick(v, cardModelHolder, mCardAdapter, eventData, eventId, bundle);
    }

    /**
     * The overload that runs is chosen by the static type of the adapter argument, so a subclass
     * must override the overload that matches the adapter it sets.
     */
    @Deprecated
    protected boolean onClick(View v, AbstractCardModel.ViewHolder cardModelHolder, CardAdapter mAdapter, EventData eventData, int eventId, Bundle bundle) {
        return false;
    }

    @Deprecated
    protected boolean onItemClick(View convertView, AbstractCardModel.ViewHolder cardModelHolder, CardAdapter mAdapter, EventData eventData, int eventId, Bundle bundle) {
        return false;
    }

    protected boolean onClick(View v, AbstractCardModel.ViewHolder cardModelHolder, ICardAdapter mAdapter, EventData eventData, int eventId, Bundle bundle) {
        return false;
    }

    protected boolean onItemClick(View convertView, AbstractCardModel.ViewHolder cardModelHolder, ICardAdapter mAdapter, EventData eventData, int eventId, Bundle bundle){
        return false;
    }

    protected boolean onLongClick(View v, AbstractCardModel.ViewHolder cardModelHolder, ICardAdapter mAdapter, EventData eventData, int eventId, Bundle bundle) {
        return false;
    }
}
