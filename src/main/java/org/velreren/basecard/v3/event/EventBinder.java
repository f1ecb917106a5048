/*
 * Connects card views to click and long-click handling. bindEvent stores one EventTag per view
 * under a fixed tag id, holding the event, model and holder for each event type, and registers
 * this binder as the view listener. On a click the tag is read back, binders added through
 * addEventListener are notified, and manualDispatchEvent routes the event in one of two ways. If
 * the adapter supplies an action finder, it goes to an action found by id; otherwise it goes to
 * intercepting and then regular listeners from the adapter. When CardContext.isDebug() is false,
 * errors are swallowed rather than rethrown.
 */
package org.velreren.basecard.v3.event;

import android.os.Bundle;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.annotation.card.v3.ActionConfig;
import org.velreren.annotation.card.v3.ActionPingbackRule;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.action.IActionProxy;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.event.EventHelper;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.style.text.ISpanClickEvent;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public class EventBinder implements View.OnClickListener, View.OnLongClickListener,
        IEventBinder, ISpanClickEvent {

    /**
     * Created on the first addEventListener. Copy-on-write lets binders be added or removed while
     * dispatchEvent iterates over the list.
     */
    private CopyOnWriteArrayList<IEventBinder> mEventListenerList;

    /**
     * Every tag read and write in this class uses this single id, so one EventTag per view holds
     * all of its event types.
     */
    private static int EVENT_TAG_ID = R.id.event_data_v3;

    public static int getEventTagId() {
        return EVENT_TAG_ID;
    }

    /**
     * The dispatch result is dropped because View.OnClickListener returns nothing.
     */
    @Override
    public void onClick(View v) {
        dispatchEvent(getViewHolder(v), v, getEventData(v, "click_event"), "click_event");
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true tells Android the long click was consumed.
        return dispatchEvent(getViewHolder(v), v, getEventData(v, "long_click_event"), "long_click_event");
    }

    @Override
    public void addEventListener(IEventBinder eventBinder) {
        if (mEventListenerList == null) {
            mEventListenerList = new CopyOnWriteArrayList<>();
        }
        mEventListenerList.add(eventBinder);
    }

    @Override
    public void removeEventListener(IEventBinder eventBinder) {
        // Nothing to remove when no binder was ever added.
        if (mEventListenerList == null) {
            return;
        }
        mEventListenerList.remove(eventBinder);
    }

    @Override
    public boolean dispatchEvent(AbsViewHolder viewHolder, View v, EventData data, String eventType) {
        // Returns false without notifying anyone when the view has no tagged holder or no data for
        // this event type.
        if (viewHolder == null || data == null) {
            return false;
        }
        if (mEventListenerList != null) {
            // Extra binders are notified first and their results are ignored. Dispatch then
            // continues with the holder's own adapter.
            for (IEventBinder eventBinder : mEventListenerList) {
                eventBinder.dispatchEvent(viewHolder, v, data, eventType);
            }
        }
        ICardAdapter adapter = viewHolder.getAdapter();
        //手动触发事件
        return manualDispatchEvent(v, viewHolder, adapter, data, eventType);
    }

    /**
     * Reads the EventTag stored by bindEventData. Returns null when the view is null, untagged, or
     * holds nothing for eventType.
     */
    public static EventData getEventData(View view, String eventType) {
        EventData data = null;
        if (view != null) {
            Object tag = view.getTag(EVENT_TAG_ID);
            if (tag instanceof EventTag) {
                data = ((EventTag) tag).getEvent(eventType);
            }
        }
        return data;
    }

    /**
     * 手动触发一个事件
     */
    public static boolean manualDispatchEvent(View view, AbsViewHolder viewHolder, final ICardAdapter adapter, EventData data, String eventType) {
        boolean result = false;
        // Without an adapter, nothing runs and false is returned.
        if (adapter != null) {
            // onItemClick runs before attribute replacement and dispatch, whether or not a handler
            // is later found.
            adapter.onItemClick(view);
            //替换可替换的属性
            EventHelper.replaceEventAttrs(data);
            //设置了 ActionFinder 时走 action 分发，否则走事件监听器
            if (adapter.getActionListenerFetcher() != null && adapter.getActionListenerFetcher().obtainActionFinder() != null) {
                // Reached only when the fetcher also yields a finder; a fetcher without a finder
                // falls through to the listener path.
                result = dispatchAction(view, viewHolder, adapter, data, eventType);
            } else {
                result = dispatchEvent(view, viewHolder, adapter, data, eventType);
            }
        }
        return result;
    }

    /**
     * Returns false when there is neither an Event nor a custom id. Otherwise it returns true even
     * if no listener is found, so the click counts as handled.
     */
    public static boolean dispatchEvent(View view, AbsViewHolder viewHolder, ICardAdapter adapter, EventData data, String eventType) {
        if (data == null) {
            return false;
        }
        Object model = data.getModel();
        Event event = data.getEvent();

        if (event != null || data.getCustomEventId() != 0) {
            //优先使用 customEventId
            int customEventId;
            // For example, a custom id of 0 with an event id of 5 gives 5, while a custom id of 7
            // gives 7 whatever the event id.
            if (data.getCustomEventId() == 0) {
                customEventId = data.getEventId();
            } else {
                customEventId = data.getCustomEventId();
            }

            // The card comes from a block model's block or a row model's card holder. Any other
            // model leaves it null, and listeners receive a null card.
            Card card = null;

            if (model instanceof AbsBlockModel) {
                Block block = ((AbsBlockModel) model).getBlock();
                if (block != null) {
                    card = block.card;
                }
            } else if (model instanceof AbsRowModel) {
                CardModelHolder cardModelHolder = ((AbsRowModel) model).getCardHolder();
                if (cardModelHolder != null) {
                    card = cardModelHolder.getCard();
                }
            }

            // The interceptor runs first. Only a true result stops dispatch; a false result falls
            // through to the regular listener.
            IEventListenerFetcher interceptFetcher = adapter.getEventInterceptFetcher();
            if (interceptFetcher != null) {
                AbsCardEventListener listener = interceptFetcher.obtainListener(card, model, event, eventType, customEventId);
                if (listener != null) {
                    // Setting the adapter just before the call ensures the abstract onEvent
                    // receives this adapter rather than an earlier one.
                    listener.setCardAdapter(adapter);
                    if (listener.onEvent(view, viewHolder, eventType, data, customEventId)) {
                        return true;
                    }
                }
            }

            IEventListenerFetcher fetcher = adapter.getEventListenerFetcher();
            if (fetcher != null) {
                AbsCardEventListener listener = fetcher.obtainListener(card, model, event, eventType, customEventId);
                if (listener != null) {
                    listener.setCardAdapter(adapter);
                    // The regular listener's result is returned unchanged.
                    return listener.onEvent(view, viewHolder, eventType, data, customEventId);
                }
            }
            // Finding no listener still counts as handled.
            return true;
        }
        return false;
    }

    public static boolean dispatchAction(View view, AbsViewHolder viewHolder, ICardAdapter adapter, EventData data, String eventType) {
        // Same guard as dispatchEvent, plus a null adapter check.
        if (data == null || adapter == null || (data.getEvent() == null && data.getCustomEventId() == 0)) {
            return false;
        }
        int customEventId;
        //优先使用 customEventId
        if (data.getCustomEventId() == 0) {
            customEventId = data.getEventId();
        } else {
            customEventId = data.getCustomEventId();
        }
        // The fetcher and finder are checked again because this public method can be called
        // without going through manualDispatchEvent.
        IActionListenerFetcher actionListenerFetcher = adapter.getActionListenerFetcher();
        if (actionListenerFetcher == null) {
            return false;
        }
        IActionFinder finder = actionListenerFetcher.obtainActionFinder();
        if (finder == null) {
            return false;
        }
        // The context is fetched once and used for both the action and its pingback.
        IActionContext context = actionListenerFetcher.obtainActionContext();
        IAction<IActionContext> iAction = null;
        // A missing action or a failed lookup returns false; the exception is rethrown only when
        // CardContext.isDebug() is true.
        try {
            iAction = finder.findAction(customEventId);
            if (iAction == null) {
                return false;
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            return false;
        }
        // These defaults apply when no ActionConfig is found: NONE matches neither pingback
        // branch, so no pingback is sent, and ignoreCupid stays false.
        ActionPingbackRule actionPingbackRule = ActionPingbackRule.NONE;
        boolean ignoreCupid = false;
        try {
            ActionConfig config;
            // Proxies supply their config through getActionConfig; other actions are read from the
            // ActionConfig annotation on their runtime class.
            if (iAction instanceof IActionProxy) {
                config = ((IActionProxy) iAction).getActionConfig();
            } else {
                config = iAction.getClass().getAnnotation(ActionConfig.class);
            }
            if (config != null) {
                actionPingbackRule = config.pingbackRule();
                ignoreCupid = config.ignoreCupid();
            }
        } catch (Exception e) {
            // Outside debug, a failure while reading the config keeps the defaults.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        // With BEFOREACTION, the pingback is sent before doAction runs, so it goes out even if the
        // action then fails.
        if (actionPingbackRule == ActionPingbackRule.BEFOREACTION) {
            doPingback(iAction, context, adapter, eventType, data, null, ignoreCupid);
        }
        boolean result;
        // An exception from the action is reported to CardV3ExceptionHandler with the event data
        // and counts as not handled.
        try {
            result = iAction.doAction(view, viewHolder, adapter, eventType, data, customEventId, context);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardV3ExceptionHandler.onEventException(e, data, "card_event_exception");
            result = false;
        }
        // With AFTERACTION, the pingback still runs when doAction threw outside debug, because
        // result is set to false instead of returning.
        if (actionPingbackRule == ActionPingbackRule.AFTERACTION) {
            doPingback(iAction, context, adapter, eventType, data, null, ignoreCupid);
        }
        return result;
    }

    /**
     * Pingback errors are swallowed outside debug, so they never change the action's result.
     */
    private static final void doPingback(final IAction<IActionContext> iAction, final IActionContext context, final ICardAdapter adapter, final String eventType, final EventData data, final Bundle extraObj, final boolean ignoreCupid) {
        try {
            iAction.doPingback(context, adapter, eventType, data, extraObj, ignoreCupid);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Span-click entry point: same path as a view click, but with the caller's event type.
     */
    @Override
    public boolean onClick(View view, String eventType) {
        return dispatchEvent(getViewHolder(view), view, getEventData(view, eventType), eventType);
    }

    /**
     * Reads the holder from the same EventTag as getEventData; returns null when the view is null
     * or untagged.
     */
    private AbsViewHolder getViewHolder(View view) {
        if (view != null) {
            Object tag = view.getTag(EVENT_TAG_ID);
            if (tag instanceof EventTag) {
                return ((EventTag) tag).getAbsViewHolder();
            }
        }
        return null;
    }

    public void bindEvent(final AbsViewHolder holder, View view,
                          Object model, Object parent,
                          Event event, Bundle statistics, String eventType) {
        bindEventData(holder, view, model, parent, event, statistics, eventType);
    }

    /**
     * Three cases. With an existing tag and an event, this binder becomes the listener. With an
     * existing tag and no event, the listener and clickability for that type are cleared. With no
     * tag and no event, it returns early and leaves the view untouched.
     */
    private void bindEventData(AbsViewHolder holder, View view, Object model, Object parent,
                               Event event, Bundle statistics, String eventType) {
        if (view != null) {
            EventTag eventTag = null;
            Object tag = view.getTag(EVENT_TAG_ID);
            if (tag instanceof EventTag) {
                eventTag = (EventTag) tag;
                if (event != null) {
                    // Only click_event and long_click_event change listeners; other event types
                    // are still stored in the tag.
                    if ("click_event".equals(eventType)) {
                        view.setOnClickListener(this);
                    } else if ("long_click_event".equals(eventType)) {
                        view.setOnLongClickListener(this);
                    }
                } else {
                    if ("click_event".equals(eventType)) {
                        // Clickability is reset explicitly because setting a listener makes a view
                        // clickable, and removing the listener does not undo that.
                        view.setOnClickListener(null);
                        view.setClickable(false);
                    } else if ("long_click_event".equals(eventType)) {
                        view.setOnLongClickListener(null);
                        view.setLongClickable(false);
                    }
                }
            } else {
                if (event == null) {
                    return;
                }
                if ("click_event".equals(eventType)) {
                    view.setOnClickListener(this);
                } else if ("long_click_event".equals(eventType)) {
                    view.setOnLongClickListener(this);
                }
            }
            // eventTag is non-null here, since a null event with no existing tag already returned
            // above.
            if (event == null) {
                eventTag.removeEvent(eventType);
            } else {
                if (eventTag == null) {
                    // The tag is created only when the first event arrives; the holder, model,
                    // parent and statistics are then stored per event type.
                    eventTag = new EventTag();
                    view.setTag(EVENT_TAG_ID, eventTag);
                }
                eventTag.putEvent(holder, eventType, model, parent, event, statistics);
            }
        }
    }

}
