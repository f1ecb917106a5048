/*
 * Base for the player's card models: it narrows the framework's bind call to a typed holder and
 * relays events both ways. On bind, the model registers itself as the holder's listener. A click
 * then reads event data from the view's tags and notifies the model through a weak reference. The
 * model forwards each event to its card-model holder when that holder is an EventDispatcher, and
 * the click then goes on to the framework's event listeners.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.qyplayercardview.event.EventDispatcher;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.Event;

import java.lang.ref.WeakReference;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 所有的player model基类
 */
public abstract class AbstractPlayerCardModel<T extends AbstractPlayerCardModel.ViewHolder>
        extends AbstractCardModel implements EventDispatcher {

    protected AbstractPlayerCardModel() {
        super(null, null);
    }

    /**
     * Because of erasure, the cast to T is only checked against
     * AbstractPlayerCardModel.ViewHolder, so a holder of a different subclass would still reach
     * bindHolder.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool,
            IDependenceHandler dependence) {
        bindHolder(mContext, (T) holder, mResourceTool, dependence);
    }

    public void bindHolder(Context mContext, T holder, ResourcesToolForPlugin mResourceTool,
            IDependenceHandler dependence) {
        // The base binding runs first, then this model registers as the holder's listener, so
        // clicks on the holder's views come back to onEvent.
        super.bindViewData(mContext, holder, mResourceTool, dependence);
        holder.setListener(this);
    }

    /**
     * Returns the card-model holder's answer, or false when there is no holder or it does not
     * handle events; a null holder also fails the instanceof test.
     */
    protected boolean dispatchEvent(Event event, Object data) {
        if (mCardModelHolder == null || !(mCardModelHolder instanceof EventDispatcher)) {
            return false;
        }

        return ((EventDispatcher) mCardModelHolder).onEvent(event, data);
    }

    @Override
    public boolean onEvent(Event event, Object data) {
        return dispatchEvent(event, data);
    }

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Held weakly, so the holder does not by itself keep the model reachable; once the model
         * is collected, notifications are dropped.
         */
        WeakReference<EventDispatcher> listenerRef;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
        }

        public void setListener(EventDispatcher listener) {
            listenerRef = new WeakReference<EventDispatcher>(listener);
        }

        // 通知监听者，结果不向调用方返回
        protected boolean notifyListener(Event event, Object extra) {
            EventDispatcher listener;
            if (listenerRef != null && (listener = listenerRef.get()) != null) {
                listener.onEvent(event, extra);
            }
            return false;
        }

        /**
         * Slot 1 holds the event and slot 2 the payload, the same slots onClick reads back; a null
         * eventData is ignored.
         */
        public void putEventExtras(EventData eventData, Event event, Object payload) {
            if (eventData != null) {
                eventData.putExtra(1, event);
                eventData.putExtra(2, payload);
            }
        }

        @Override
        public void onClick(View v) {
            // Each tag is kept only if it has the expected type; otherwise the event data and
            // extras stay null and the click type keeps the default below.
            Object eventDataObj = v.getTag(DATA_TAG_RES_ID);
            Object clickEvent = v.getTag(TYPE_TAG_RES_ID);
            Object extraDataObj = v.getTag(EXTRA_TAG_RES_ID);
            EventData eventData = null;
            Bundle extraData = null;
            int event = -1000000;

            if (eventDataObj instanceof EventData) {
                eventData = (EventData) eventDataObj;
            }

            if (extraDataObj instanceof Bundle) {
                extraData = (Bundle) extraDataObj;
            }

            if (clickEvent instanceof Integer) {
                event = (Integer) clickEvent;
            }

            // Event data built by putEventExtras reaches the registered model first, whatever the
            // listeners below then do with the click.
            if (eventData != null && eventData.getExtra(1) instanceof Event) {
                notifyListener((Event) eventData.getExtra(1),
                        eventData.getExtra(2));
            }

            // Both listeners get the adapter before dispatch, since either one may end up handling
            // the click.
            ICardEventListener[] listeners = getCardEventListeners(eventData, 1, event);
            if (listeners[0] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[0]).setCardAdapter(mAdapter);
            }

            if (listeners[1] instanceof CardListEventListener) {
                ((CardListEventListener) listeners[1]).setCardAdapter(mAdapter);
            }

            if (!dispatchClickEvent(v, event, eventData, extraData, listeners[1])) {
                // 事件没有被modelholder的eventlistener处理，则传递到上层的eventlistener处理
                dispatchClickEvent(v, event, eventData, extraData, listeners[0]);
            }

        }
    }
}
