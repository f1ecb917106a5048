/*
 * Adds popup helpers on top of the base card window: taking the first block from an event, filling
 * an icon-and-text button from a Meta, and wiring click and long-click listeners that re-dispatch
 * an element's events. bindIconText sets visibility and icon placement, then calls bindEvent.
 * bindEvent first runs relationship to link the block, element and card, then installs the
 * listeners. Each listener goes through onViewClick, which builds a fresh EventData from the
 * event, model and extras of the event that opened the popup, hands it to EventBinder, and may
 * then call the subclass's dismissPopWindow. Subclasses supply the layout, views, data binding and
 * the dismissal itself.
 */
package org.velreren.basecard.v3.pop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * 封装一下PopWindow.
 */
public abstract class AbsCardPopWindow extends AbsCardWindow {

    /**
     * 构造方法
     */
    public AbsCardPopWindow(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData) {
        // Delegates with dismissOnTouch set to true, so touching outside can dismiss the window.
        this(context, adapter, holder, eventData, true);
    }

    /**
     * 构造方法，指定是否可以在点击popWindow以外的地方关闭window
     */
    public AbsCardPopWindow(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData,
                            boolean dismissOnTouch) {
        super(context, adapter, holder, eventData, dismissOnTouch);
    }

    /**
     * 从eventData里获取一个block
     */
    protected Block obtainBlock(EventData eventData) {
        // Only the first block of the event's list is used; null comes back when the event, its
        // data or its block list is null or empty.
        Event event = eventData.getEvent();
        if (null != event && null != event.data && !CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return event.data.blockList.get(0);
        }
        return null;
    }

    /**
     * 绑定左icon，中文字，右icon
     */
    protected void bindIconText(final ICardAdapter adapter, final AbsViewHolder holder,
                                final EventData eventData, final Block block, final Meta meta, IconTextView iconTextView) {
        // Passes true, so bindEvent attaches listeners that dismiss the popup after dispatching.
        bindIconText(adapter, holder, eventData, block, meta, iconTextView, true);
    }

    /**
     * 绑定左icon，中文字，右icon
     */
    protected void bindIconText(final ICardAdapter adapter, final AbsViewHolder holder,
                                final EventData fromEventData, final Block block, final Meta meta, IconTextView iconTextView,
                                boolean useDefaultDismissBehavior) {
        // A null iconTextView leaves everything untouched.
        if (iconTextView != null) {
            ViewGroup textView = iconTextView.getView();
            if (meta == null) {
                //meta为null，操作按钮无意义，隐藏
                ViewUtils.goneView(textView);
            } else {

                // iconView stays null when there is no icon URL, which skips the image loading at
                // the end.
                ImageView iconView = null;
                String iconUrl = null;
                if (TextUtils.isEmpty(meta.getIconUrl())) {
                    iconTextView.hideFirstIcon();
                    iconTextView.hideSecondIcon();
                } else {
                    iconUrl = meta.getIconUrl();
                    // Each branch hides the unused icon slot before choosing the used one.
                    // Positions 1 and 3 use the second slot and 2 and 0 use the first. Positions 2
                    // and 3 pass 1 to changeLayoutOrientation and the others pass 0. Any other
                    // value, such as 5, takes the final branch like 0.
                    if (meta.icon_pos == 1) {//meta.icon_pos为1时，icon在右侧，index变为1
                        iconTextView.hideFirstIcon();
                        iconTextView.changeLayoutOrientation(0);
                        iconView = iconTextView.getSecondIcon();
                    } else if (meta.icon_pos == 2) {//meta.icon_pos为2时，icon在文字的下方，index是0
                        iconTextView.hideSecondIcon();
                        iconTextView.changeLayoutOrientation(1);
                        iconView = iconTextView.getFirstIcon();
                    } else if (meta.icon_pos == 3) {//meta.icon_pos为3时，icon在文字的上方，index是1
                        iconTextView.hideFirstIcon();
                        iconTextView.changeLayoutOrientation(1);
                        iconView = iconTextView.getSecondIcon();
                    } else {
                        //不配置或者0的就当做0处理
                        iconTextView.hideSecondIcon();
                        iconTextView.changeLayoutOrientation(0);
                        iconView = iconTextView.getFirstIcon();
                    }
                }

                // With no text and no icon the whole button is gone and the method returns before
                // bindEvent, so no listener is set or cleared on it.
                if (TextUtils.isEmpty(meta.text)) {
                    if (TextUtils.isEmpty(iconUrl)) {
                        //没有文字跟图标，那操作按钮也就没意义了，隐藏
                        ViewUtils.goneView(textView);
                        return;
                    } else {
                        iconTextView.hideTextView();
                    }
                } else {
                    TextView tv = iconTextView.getTextView();
                    tv.setText(meta.text);
                    ViewUtils.visibileView(tv);
                }

                // When false, no listeners are installed here and the caller must bind its own
                // events on the view.
                if (useDefaultDismissBehavior) {
                    bindEvent(
                            textView,
                            adapter,
                            holder,
                            block,
                            meta,
                            fromEventData
                    );
                }
                // Shows the container again, so a view hidden by an earlier call with a null meta
                // becomes visible when rebound with usable data.
                ViewUtils.visibileViews(textView);
                if (iconView != null) {
                    // The URL is set as the view's tag right before loadImage, which receives
                    // nothing but the view.
                    iconView.setTag(iconUrl);
                    ImageLoader.loadImage(iconView);
                    ViewUtils.visibileView(iconView);
                }

            }
        }
    }

    /**
     * 提供一个{@link #bindEvent(View, ICardAdapter, AbsViewHolder, Block, Element, EventData, boolean)}的简化版，
     * 默认点击后dismiss pop window
     */
    protected void bindEvent(
            final View targetView,
            final ICardAdapter adapter,
            final AbsViewHolder viewHolder,
            final Block block,
            final Element element,
            final EventData fromEventData) {
        // Fixes dismissImmediately to true.
        bindEvent(targetView, adapter, viewHolder, block, element, fromEventData, true);
    }

    /**
     * 给view绑定事件
     *
     * @param targetView         即将被绑定事件的view
     * @param adapter            分发事件用的adapter
     * @param viewHolder         分发事件时传给{@link EventBinder}的viewholder
     * @param block              one of data
     * @param element            one of data
     * @param fromEventData      来自哪个eventData，一般是调用pop window的eventData
     * @param dismissImmediately 是否立即dismiss
     */
    protected void bindEvent(
            final View targetView,
            final ICardAdapter adapter,
            final AbsViewHolder viewHolder,
            final Block block,
            final Element element,
            final EventData fromEventData,
            boolean dismissImmediately) {
        // Passes no bundle; onViewClick then creates an empty one and fills it from the opener's
        // extras.
        bindEvent(targetView, adapter, viewHolder, block, element, fromEventData, null, dismissImmediately);
    }

    /**
     * bind事件
     *
     * @param bundle 额外参数，可以在{@link EventData#getOther()}中获取
     */
    protected void bindEvent(
            final View targetView,
            final ICardAdapter adapter,
            final AbsViewHolder viewHolder,
            final Block block,
            final Element element,
            final EventData fromEventData,
            final Bundle bundle,
            boolean dismissImmediately) {
        // A null block returns before relationship, so the view's existing listeners are kept.
        if (block == null) {
            return;
        }
        // 关联block、element与card
        relationship(block, element, fromEventData);
        // With a null element the block has already been linked to its card, but no listener is
        // changed.
        if (element == null) {
            return;
        }
        if (element.item == null) {
            element.item = block;
        }
        // A missing click event clears the listener, so a view rebound to an element without a
        // click event loses the old handler.
        Event clickEvent = element.getClickEvent();
        if (clickEvent != null) {
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatch runs before dismissal. The key "click_event" is passed to
                    // EventBinder with the event, and a custom id of 0 means none is set.
                    onViewClick(v, adapter, viewHolder, "click_event", clickEvent, block, element, fromEventData, bundle, 0);
                    if (dismissImmediately) {
                        // A failure while dismissing is swallowed in release builds and rethrown
                        // only when CardContext reports debug mode.
                        try {
                            dismissPopWindow(DismissFromType.CLICK);
                        } catch (Exception e) {
                            if (CardContext.isDebug()) {
                                throw e;
                            }
                        }
                    }
                }
            });
        } else {
            targetView.setOnClickListener(null);
        }
        //长按事件返回true，拦截整个事件；执行后同样执行dismiss操作
        final Event longClickEvent = element.getLongClickEvent();
        // Dismissal after a long press also reports CLICK as its origin.
        if (longClickEvent != null) {
            targetView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onViewClick(v, adapter, viewHolder, "long_click_event", longClickEvent, block, element, fromEventData, bundle, 0);
                    if (dismissImmediately) {
                        try {
                            dismissPopWindow(DismissFromType.CLICK);
                        } catch (Exception e) {
                            if (CardContext.isDebug()) {
                                throw e;
                            }
                        }
                    }
                    return true;
                }
            });
        } else {
            targetView.setOnLongClickListener(null);
        }
    }

    /**
     * 手动执行获取操作的点击事件.
     */
    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String handlerKey,
                                  Event event, Block currentBlock, Element meta, EventData eventData) {
        // Shortest form: no extra bundle, no custom event id, and no relationship linking.
        return onViewClick(view, adapter, viewHolder, handlerKey, event, currentBlock, meta, eventData, null, 0);
    }

    /**
     * Fills only missing links and never overwrites them. A block without a card gets the opener's
     * card, if one is found. An element without an item gets the block.
     */
    private void relationship(Block targetBlock, Element targetElement, EventData eventData) {
        if (null != targetBlock) {
            if (targetBlock.card == null) {
                Card card = getCard(eventData);
                if (null != card) {
                    targetBlock.card = card;
                }
            }
            if (null != targetElement && targetElement.item == null) {
                targetElement.item = targetBlock;
            }
        }
    }

    /**
     * Returns null for a null eventData; otherwise the model is cast to AbsBlockModel.
     */
    protected AbsBlockModel getBlockModel(EventData eventData) {
        AbsBlockModel model = null;
        if (null != eventData) {
            model = (AbsBlockModel) eventData.getModel();
        }
        return model;
    }

    /**
     * An Element payload yields its item's card, or null if it has no item. An ITEM payload yields
     * its own card. Any other payload, or a null eventData, yields null.
     */
    protected Card getCard(EventData eventData) {
        Card card = null;

        if (null != eventData) {
            if (eventData.getData() instanceof Element) {
                Element element = (Element) eventData.getData();
                if (null != element.item) {
                    card = element.item.card;
                }
            } else if (eventData.getData() instanceof ITEM) {
                card = ((ITEM) eventData.getData()).card;
            }
        }

        return card;
    }

    /**
     * 手动执行点击事件.
     */
    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String handlerKey,
                                  Event event, Block currentBlock, Element currentElement, EventData eventData, Bundle bundle,
                                  int customEventId, boolean relate) {
        // Lets callers that did not go through bindEvent link the block, element and card before
        // dispatching.
        if (relate) {
            relationship(currentBlock, currentElement, eventData);
        }
        return onViewClick(view, adapter, viewHolder, handlerKey, event, currentBlock, currentElement, eventData, bundle, customEventId);
    }

    /**
     * 手动执行点击事件.
     */
    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String handlerKey,
                                  Event event, Block currentBlock, Element currentElement, EventData eventData, Bundle bundle,
                                  int customEventId) {
        // Stays false when the adapter or event is null, or when both block and element are null;
        // otherwise EventBinder's result is returned.
        boolean use = false;
        if (null != adapter && null != event) {
            if (null != currentBlock || null != currentElement) {
                // A new EventData is built, so the opener's eventData is not changed, and the
                // element is preferred over the block as payload. eventData must be non-null here,
                // since its model is read without a check.
                EventData data = EventData.obtain(adapter);
                data.setEvent(event);
                data.setModel(eventData.getModel());
                if (currentElement != null) {
                    data.setData(currentElement);
                } else {
                    data.setData(currentBlock);
                }
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (eventData.getOther() != null) {
                    // putAll lets the opener's extras overwrite same-named keys. For example, a
                    // bundle with "a"=1 and opener extras with "a"=2 dispatches "a"=2. A bundle
                    // passed by the caller is modified in place.
                    bundle.putAll(eventData.getOther());
                }
                // An empty bundle is not attached, so handlers see no extras rather than an empty
                // Bundle.
                if (!bundle.isEmpty()) {
                    data.setOther(bundle);
                }
                // 0 means no custom id, so the dispatched data keeps its default.
                if (customEventId != 0) {
                    data.setCustomEventId(customEventId);
                }
                use = EventBinder.manualDispatchEvent(view, viewHolder, adapter, data, handlerKey);
            }
        }
        return use;
    }

    /**
     * Block-only variant: the same steps as the element form, but the payload is always the block,
     * and a null block dispatches nothing.
     */
    protected boolean onViewClick(View view, ICardAdapter adapter, AbsViewHolder viewHolder, String handlerKey,
                                  Event event, Block currentBlock, EventData eventData, Bundle bundle, int customEventId) {
        boolean use = false;
        if (null != adapter && null != event) {
            if (null != currentBlock) {
                EventData data = EventData.obtain(adapter);
                data.setEvent(event);
                data.setModel(eventData.getModel());
                data.setData(currentBlock);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                if (eventData.getOther() != null) {
                    bundle.putAll(eventData.getOther());
                }
                if (!bundle.isEmpty()) {
                    data.setOther(bundle);
                }
                if (customEventId != 0) {
                    data.setCustomEventId(customEventId);
                }
                use = EventBinder.manualDispatchEvent(view, viewHolder, adapter, data, handlerKey);
            }
        }
        return use;
    }

    /**
     * Reports the build result recorded by the base constructor: false when no content view was
     * created, eventData was null, or bindData returned false.
     */
    protected boolean canPop() {
        return mBuildSuccess;
    }

    @Override
    protected abstract boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData);

    @Override
    protected abstract void initViews(View view);

    /**
     * The bindEvent listeners always call this with CLICK after dispatching.
     */
    protected abstract void dismissPopWindow(DismissFromType type);

    /**
     * Public shortcut that reports CLICK as the origin.
     */
    public void dismissPopWindow() {
        dismissPopWindow(DismissFromType.CLICK);
    }
}
