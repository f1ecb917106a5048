/*
 * Base for feed cards: it sends the base class's bindViewData call into a typed bindFeedData hook,
 * which also registers the model as its holder's event listener. The holder turns clicks and long
 * clicks on tagged views into two paths. A local event carried in the EventData extras goes back
 * through a weak reference to the model, which passes it on to its card model holder when that
 * holder is an EventDispatcher. The card-level listeners get the click or long click, and the
 * second listener is tried before the first. bindFeedData must run before any click so the weak
 * reference is set; without it, local events are dropped.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.event.EventDispatcher;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.event.ICardLongClickListener;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * T lets a subclass take its own holder type in bindFeedData; subclasses that extend this raw see
 * AbstractFeedCardModel.ViewHolder instead.
 */
public abstract class AbstractFeedCardModel<T extends AbstractFeedCardModel.ViewHolder> extends AbstractCardModel implements EventDispatcher {

    protected CardMode mCardMode;

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Sends the base binding call into the typed hook, so subclasses override bindFeedData and
        // all binding passes through it.
        bindFeedData(context, (T) holder, mResourceTool, dependence);
    }

    public void bindFeedData(Context context, T holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Base binding runs first, then the holder is pointed at this model so local events raised
        // by its clicks reach onEvent.
        super.bindViewData(context, holder, mResourceTool, dependence);
        holder.setCardModelListener(this);
    }

    protected boolean dispatchToCardModelHolder(LocalEventConstants.Event event, Object data) {
        // Returns false when there is no holder or it cannot take events, so the caller can see
        // that the event went unhandled.
        if (mCardModelHolder != null && mCardModelHolder instanceof EventDispatcher) {
            return ((EventDispatcher) mCardModelHolder).onEvent(event, data);
        }
        return false;
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object data) {
        // The model handles no event itself; each one is passed straight up to the card model
        // holder.
        return dispatchToCardModelHolder(event, data);
    }

    protected AbstractFeedCardModel() {
        // Subclasses are built with no arguments, and both base-constructor arguments are null.
        super(null, null);
    }

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder implements View.OnLongClickListener {

        /**
         * View.setTag with an int key needs a resource id, so these ids keep the long-click tags
         * apart from the click tags the base holder uses.
         */
        private static final int longClickDataTagKey = R.id.long_click_card_event_data;
        private static final int longClickTypeTagKey = R.id.long_click_card_event_type;
        private static final int longClickExtraTagKey = R.id.long_click_card_event_extra;

        /**
         * A weak reference, so a holder kept by the view does not keep the model alive; once the
         * model is collected, local events are dropped.
         */
        WeakReference<EventDispatcher> listenerRef;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        public void setCardModelListener(EventDispatcher listener) {
            // Each bind replaces the reference, so a recycled holder reports to the model that
            // bound it last.
            listenerRef = new WeakReference<>(listener);
        }

        // Forwards the event to the card model; the result is not reported back.
        protected boolean dispatchEventToListener(LocalEventConstants.Event event, Object data) {
            if (listenerRef != null) {
                EventDispatcher eventDispatcher = listenerRef.get();
                if (eventDispatcher != null) {
                    eventDispatcher.onEvent(event, data);
                }
            }
            return false;
        }

        // Stores the long-click event data on the view, like bindClickData does for clicks.
        public void bindLongClickData(View view, EventData data, int eventType) {
            // When no event is set and the payload is a _B, its click_event is used, so handlers
            // still see the item's own action.
            if (data != null && data.event == null) {
                if (data.data instanceof _B) {
                    data.event = ((_B) data.data).click_event;
                }
            }
            view.setTag(longClickDataTagKey, data);
            view.setTag(longClickTypeTagKey, Integer.valueOf(eventType));
            // The holder is the listener, so onLongClick reads back the tags stored just above.
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Object dataObj = view.getTag(DATA_TAG_RES_ID);
            Object typeObj = view.getTag(TYPE_TAG_RES_ID);
            Object extraObj = view.getTag(EXTRA_TAG_RES_ID);
            EventData data = dataObj instanceof EventData ? (EventData) dataObj : null;
            Bundle extra = extraObj instanceof Bundle ? (Bundle) extraObj : null;
            // A view with no type tag gets -1000000, the same type the apply-circle card passes
            // explicitly.
            Integer typeInteger = typeObj instanceof Integer ? (Integer) typeObj : -1000000;

            // Extra 1 carries the local event and extra 2 its payload; only an Event in slot 1
            // triggers the local dispatch, and the card listeners below still run afterwards.
            if (data != null && data.getExtra(1) instanceof LocalEventConstants.Event) {
                LocalEventConstants.Event event = (LocalEventConstants.Event) data.getExtra(1);
                Object object = data.getExtra(2);
                dispatchEventToListener(event, object);
            }

            ICardEventListener[] listeners = getCardEventListeners(data, 1, typeInteger);
            // The adapter is handed to list-level listeners before dispatch, so they can act on
            // the list that holds this card.
            if (listeners[0] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[0]).setCardAdapter(mAdapter);
            }
            if (listeners[1] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[1]).setCardAdapter(mAdapter);
            }
            // The second listener gets the click first; the first runs only if the second does not
            // handle it.
            if (!dispatchClickEvent(view, typeInteger, data, extra, listeners[1])) {
                dispatchClickEvent(view, typeInteger, data, extra, listeners[0]);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            Object dataObj = view.getTag(longClickDataTagKey);
            Object typeObj = view.getTag(longClickTypeTagKey);
            Object extraObj = view.getTag(longClickExtraTagKey);
            EventData data = dataObj instanceof EventData ? (EventData) dataObj : null;
            Bundle extra = extraObj instanceof Bundle ? (Bundle) extraObj : null;
            // Same -1000000 default as onClick when the view has no type tag.
            Integer eventType = typeObj instanceof Integer ? (Integer) typeObj : -1000000;
            ICardEventListener[] listeners = getCardEventListeners(data, 1, eventType);
            if (listeners[0] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[0]).setCardAdapter(mAdapter);
            }
            if (listeners[1] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[1]).setCardAdapter(mAdapter);
            }
            if (!dispatchLongClickEvent(view, eventType, data, extra, listeners[1])) {
                dispatchLongClickEvent(view, eventType, data, extra, listeners[0]);
            }
            // Returns false whatever the listeners did, so Android does not count the long press
            // as consumed.
            return false;
        }

        protected boolean dispatchLongClickEvent(View v, int clickEvent, EventData data, Bundle extra, ICardEventListener listener) {
            // Listeners that do not handle long clicks return false here, which lets onLongClick
            // fall back to the other listener.
            if (listener instanceof ICardLongClickListener) {
                return ((ICardLongClickListener) listener).onLongClick(v, this, data, clickEvent, extra);
            }
            return false;
        }
    }
}
