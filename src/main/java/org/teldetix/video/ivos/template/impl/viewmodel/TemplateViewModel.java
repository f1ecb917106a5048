/*
 * Turns one TemplateData into a bound, rendered view: metas, images and buttons are paired by
 * index with the holder's views, the background and layout params are applied, and click events
 * are built and attached to the root view and to each button. Click events are created lazily and
 * cached: one root event from the first ctrl and one per button index. The same cached objects are
 * used by onPreload, checkCanShow and the bind step of onRender. Preloading hands these events to
 * the engine's event dispatcher, and checkCanShow polls their ActionTaskState to decide when the
 * template may be shown. Dimension formatting is applied to the data on each bind, before any
 * render.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskState;
import org.teldetix.video.ivos.core.actiontask.base.IActionTask;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.core.utils.IDimenFormatter;
import org.teldetix.video.ivos.core.viewmodel.AbsViewModel;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.template.TemplateEngine;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.teldetix.video.ivos.template.data.ui.ctrl.CtrlData;
import org.teldetix.video.ivos.template.data.ui.element.BaseElement;
import org.teldetix.video.ivos.template.data.ui.element.ButtonData;
import org.teldetix.video.ivos.template.data.ui.element.ImageData;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.event.ClickEvent;
import org.teldetix.video.ivos.template.event.TemplateClickListener;
import org.teldetix.video.ivos.template.event.impl.TemplateEventImpl;
import org.teldetix.video.ivos.template.impl.view.TemplateButtonView;
import org.teldetix.video.ivos.template.impl.view.TemplateImageView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;
import org.teldetix.video.ivos.template.pingback.PingbackHelper;
import org.teldetix.video.ivos.template.utils.BackgroundUtils;
import org.teldetix.video.ivos.template.utils.IVOSTouchDelegate;
import org.teldetix.video.ivos.template.utils.ValueParser;

public class TemplateViewModel<VH extends TemplateViewHolder> extends AbsViewModel<TemplateData, VH> implements TemplateClickListener {

    /**
     * Engine resolved once from the context at construction; it supplies the event dispatcher, the
     * element renderers and the pingback helper used below.
     */
    protected TemplateEngine mTemplateEngine;

    ///////////////////////////////////////////////////////////////////////////
    // Event
    ///////////////////////////////////////////////////////////////////////////
    protected ClickEvent mRootEvent;
    /**
     * Button events cached under keys "button" plus the index, so a button keeps one event object
     * across preload, show checks and binds.
     */
    private Map<String, ClickEvent> mWidgetEvents = new HashMap<>();

    public TemplateViewModel(@NonNull IVOSContext ivosContext) {
        super(ivosContext);
        mTemplateEngine = (TemplateEngine) ivosContext.getEngine(getViewData());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Bind
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onBind(@NonNull TemplateData data, @NonNull VH viewHolder, @NonNull ISection section) {
        super.onBind(data, viewHolder, section);
        // Runs after super.onBind so the section is available; it rewrites dimension values in the
        // data, which the render steps later read.
        setDimenFormatter(data, section);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Preloading
    ///////////////////////////////////////////////////////////////////////////

    private boolean mHasPreloaded = false;

    /**
     * Last computed show result; once it is true, checkCanShow keeps returning true without
     * re-polling.
     */
    private boolean mCanShow = false;

    /**
     * 检查资源是否加载完毕，如果建议show，屏蔽后续的数据判断
     */
    private boolean mIgnoreCheckPreload = false;

    @Override
    public boolean checkCanShow() {
        // Until onPreload has run, no events have been handed to the dispatcher, so the answer is
        // always false.
        if (!mHasPreloaded) {
            return false;
        }
        // 检查资源是否已经加载完毕（如果有）
        if (mCanShow || mIgnoreCheckPreload) {
            // Returns the cached answer when it was already true, or when the last full check
            // found every event ready. In the second case the answer can stay false.
            return mCanShow;
        }
        ClickEvent rootEvent = getRootEvent(mData.getCtrls());
        // The root event is prepared before its status is read, so getStatus sees the dispatcher's
        // current state for it.
        mTemplateEngine.getEventDispatcher().prepareEvent(rootEvent);
        boolean[] status = getStatus(rootEvent);
        boolean loaded = status[1];
        // Root not ready, or invalid: remember whether it is at least loading or done, keep
        // rechecking on later calls, and report not showable for now.
        if (!status[0]) {
            mCanShow = loaded;
            mIgnoreCheckPreload = false;
            return false;
        }
        boolean stop = false;
        if (rootEvent != null) {
            IActionTask action = rootEvent.actionTask;
            // Buttons are polled only when the root event's task is an ActionTaskState that is
            // ready. A null root event, or a task of another type, skips the buttons, and the
            // check is frozen with the root's loaded value.
            if (action instanceof ActionTaskState && ((ActionTaskState) action).isReady()) {
                int size = mData.getButtons().size();
                for (int i = 0; i < size; i++) {
                    status = getStatus(getEvent(mData.getButtons().get(i), i));
                    // Any button that is neither loading nor done makes the whole result false,
                    // but the loop continues to look for a button that is not ready.
                    if (!status[1]) {
                        loaded = false;
                    }
                    // A button that is not ready stops the loop and leaves the ignore flag unset,
                    // so the next call polls everything again.
                    if (!status[0]) {
                        stop = true;
                        break;
                    }
                }
            }
        }
        if (!stop) {
            // Every polled event was ready, so later calls return the cached result. For example,
            // with no ctrls the root event is null, getStatus gives {true, true}, and the template
            // is showable from then on.
            mIgnoreCheckPreload = true;
        }
        mCanShow = loaded;
        return loaded;
    }

    /**
     * Returns {ready, loaded} for one event. A null event, or a task that is not an
     * ActionTaskState, counts as {true, true}. An invalid task gives {false, false}. Otherwise
     * loaded means loading or done, and ready comes from isReady.
     */
    protected boolean[] getStatus(ClickEvent action) {
        boolean can = true;
        boolean loaded = true;
        if (action != null) {
            IActionTask actionTask = action.actionTask;
            if (actionTask instanceof ActionTaskState) {
                ActionTaskState actionTaskState = (ActionTaskState) actionTask;
                if (actionTaskState.isInvalid()) {
                    return new boolean[]{false, false};
                }
                loaded = actionTaskState.isLoading() || actionTaskState.isDone();
                can = actionTaskState.isReady();
            }
        }
        return new boolean[]{can, loaded};
    }

    @Override
    protected void onPreload() {
        super.onPreload();
        // Set first so checkCanShow can start polling. getRootEvent and getEvent create and cache
        // the events that the later checks and binds reuse.
        mHasPreloaded = true;
        ClickEvent rootEvent = getRootEvent(mData.getCtrls());
        mTemplateEngine.getEventDispatcher().preloadEvent(rootEvent);
        int size = mData.getButtons().size();
        for (int i = 0; i < size; i++) {
            ClickEvent event = getEvent(mData.getButtons().get(i), i);
            mTemplateEngine.getEventDispatcher().preloadEvent(event);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Render
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onRender(@NonNull View view) {
        // Elements are rendered before events are bound. The button renderer sets up touch
        // expansion, and bindButtonEvents then attaches listeners to the same views.
        renderMetas(mData.getMetas(), mViewHolder.getMetaViews());
        renderImages(mData.getImages(), mViewHolder.getImageViews());
        renderButtons(mData.getButtons(), mViewHolder.getButtonViews());
        renderBackground(mData, view);
        bindRootEvent(view, mData.getCtrls());
        bindButtonEvents(mData.getButtons(), mViewHolder.getButtonViews());
        // Layout params are replaced on every render from the data's size, margins and align
        // value.
        view.setLayoutParams(getLayoutParams());
    }

    private void renderBackground(TemplateData data, View view) {
        TemplateData.BackgroundInfo backgroundInfo = data.getBackgroundInfo();
        // A BackgroundInfo takes precedence over the plain color: its gradient, positions, radius
        // and image are all passed to BackgroundUtils.
        if (backgroundInfo != null) {
            int type = backgroundInfo.getGradientType();
            int angle = backgroundInfo.getAngle();
            String[] colors = backgroundInfo.getColors();
            String[] positions = backgroundInfo.getPositions();
            String image = backgroundInfo.getImageUrl();
            String radius = backgroundInfo.getRadius();
            BackgroundUtils.apply(view, type, angle, colors, positions, radius, image);
        } else {
            if (TextUtils.isEmpty(data.getBackgroundColor())) {
                return;
            }
            // An unparseable color falls back to transparent. An empty color string returns above
            // and leaves the current background untouched.
            int color = ValueParser.parseColor(data.getBackgroundColor(), Color.TRANSPARENT);
            view.setBackgroundColor(color);
        }
    }

    @NonNull
    protected ViewGroup.LayoutParams getLayoutParams() {
        int horMargin = mData.getHorizontalMargin();
        int verMargin = mData.getVerticalMargin();
        int width = mData.getWidth();
        int height = mData.getHeight();
        String align = mData.getAlign();

        // A negative width or height means WRAP_CONTENT; zero and positive values are used as
        // given.
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(width < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        // Align picks the corner to anchor to, and margins go only on the two anchored edges. For
        // example, "rt" with horizontal 10 and vertical 4 gives rightMargin 10 and topMargin 4.
        // Any other value, null included, anchors left-bottom.
        if ("lt".equals(align)) {
            result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            result.leftMargin = horMargin;
            result.topMargin = verMargin;
        } else if ("rt".equals(align)) {
            result.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            result.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            result.rightMargin = horMargin;
            result.topMargin = verMargin;
        } else if ("rb".equals(align)) {
            result.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            result.rightMargin = horMargin;
            result.bottomMargin = verMargin;
        } else {
            result.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            result.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            result.leftMargin = horMargin;
            result.bottomMargin = verMargin;
        }

        // Inside a TemplateVMFlexLayout parent, the result is wrapped in
        // FlexboxLayout.LayoutParams built from the relative params, to suit that parent.
        if (getParent() instanceof TemplateVMFlexLayout) {
            FlexboxLayout.LayoutParams flexResult = new FlexboxLayout.LayoutParams(result);
            return flexResult;
        } else {
            return result;
        }
    }

    protected void renderMetas(List<MetaData> vData, List<TemplateMetaView> vView) {
        if (vData == null || vView == null) {
            return;
        }
        int metaDataLen = vData.size();
        int metaViewLen = vView.size();
        // Pairs data with views up to the shorter list. A null view is skipped and null data hides
        // its view. For example, 3 metas and 5 views hide views 3 and 4 in the trailing loop.
        int len = Math.min(metaDataLen, metaViewLen);
        for (int i = 0; i < len; i++) {
            MetaData metaData = vData.get(i);
            TemplateMetaView view = vView.get(i);
            if (view != null) {
                if (metaData == null) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    renderMeta(i, metaData, view);
                }
            }
        }
        for (int i = len; i < metaViewLen; i++) {
            TemplateMetaView view = vView.get(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The index overload calls the older two-argument form, so a subclass may override either one.
     */
    protected void renderMeta(int index, @NonNull MetaData data, @NonNull TemplateMetaView view) {
        renderMeta(data, view);
    }

    @Deprecated
    protected void renderMeta(@NonNull MetaData data, @NonNull TemplateMetaView view) {
        // Render first, then pingback: checkAndSendShowPingback checks visibility, which
        // renderMetas set to VISIBLE just before.
        mTemplateEngine.getMetaViewRender().render(getIVOSContext(), getSection(), data, view);
        checkAndSendShowPingback(data, view);
    }

    protected void renderImages(List<ImageData> vData, List<TemplateImageView> vView) {
        if (vData == null || vView == null) {
            return;
        }
        int metaDataLen = vData.size();
        int metaViewLen = vView.size();
        // Same pairing rule as renderMetas: extra image views beyond the data are hidden.
        int len = Math.min(metaDataLen, metaViewLen);
        for (int i = 0; i < len; i++) {
            ImageData imageData = vData.get(i);
            TemplateImageView view = vView.get(i);
            if (view != null) {
                if (imageData == null) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    renderImage(i, imageData, view);
                }
            }
        }
        for (int i = len; i < metaViewLen; i++) {
            TemplateImageView view = vView.get(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Index overload kept apart from the deprecated form so subclasses can override either.
     */
    protected void renderImage(int index, @NonNull ImageData data, @NonNull TemplateImageView view) {
        renderImage(data, view);
    }

    @Deprecated
    protected void renderImage(@NonNull ImageData data, @NonNull TemplateImageView view) {
        mTemplateEngine.getImageViewRender().render(getIVOSContext(), getSection(), data, view);
        checkAndSendShowPingback(data, view);
    }

    protected void renderButtons(List<ButtonData> vData, List<TemplateButtonView> vView) {
        if (vData == null || vView == null) {
            return;
        }
        int metaDataLen = vData.size();
        int metaViewLen = vView.size();
        // Same pairing rule as renderMetas. A button's click binding is done separately in
        // bindButtonEvents.
        int len = Math.min(metaDataLen, metaViewLen);
        for (int i = 0; i < len; i++) {
            ButtonData buttonData = vData.get(i);
            TemplateButtonView view = vView.get(i);
            if (view != null) {
                if (buttonData == null) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    renderButton(i, buttonData, view);
                }
            }
        }
        for (int i = len; i < metaViewLen; i++) {
            TemplateButtonView view = vView.get(i);
            view.setVisibility(View.GONE);
        }
    }

    protected void renderButton(int index, @NonNull ButtonData data, @NonNull TemplateButtonView view) {
        renderButton(data, view);
    }

    @Deprecated
    protected void renderButton(@NonNull ButtonData data, @NonNull TemplateButtonView view) {
        mTemplateEngine.getButtonViewRender().render(getIVOSContext(), getSection(), data, view);
        checkAndSendShowPingback(data, view);
        String[] touch = data.getTouchExpand();
        int touchWidth = 0;
        int touchHeight = 0;
        // Touch expansion is used only when the data gives exactly two values: horizontal first,
        // then vertical. Otherwise both stay 0 and no delegate work is done.
        if (touch != null && touch.length == 2) {
            touchWidth = ValueParser.parseDimen(touch[0]);
            touchHeight = ValueParser.parseDimen(touch[1]);
        }
        if (touchWidth != 0 || touchHeight != 0) {
            View parentView = mViewHolder.getView();
            // Reuses the holder root's existing delegate. A new IVOSTouchDelegate is made only if
            // there is none and the root is a ViewGroup. A delegate of another type leaves the
            // button unexpanded.
            TouchDelegate delegate = parentView.getTouchDelegate();
            if (delegate == null && parentView instanceof ViewGroup) {
                delegate = new IVOSTouchDelegate((ViewGroup) parentView);
            }
            if (delegate instanceof IVOSTouchDelegate) {
                IVOSTouchDelegate touchDelegate = (IVOSTouchDelegate) delegate;
                // The view's entry is removed and re-added, so each render sets it from the
                // current values. Left and right both get the width value; top and bottom both get
                // the height value.
                touchDelegate.removeDelegateItem(view);
                touchDelegate.addDelegateItem(view, touchWidth, touchHeight, touchWidth, touchHeight);
            }
        }
    }

    protected void checkAndSendShowPingback(BaseElement baseElement, View view) {
        if (baseElement == null || view == null) {
            return;
        }
        // Only elements left visible by the render step, and flagged for it, send a show pingback.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (baseElement.isShowPingback()) {
            sendShowPingback(baseElement);
        }
    }

    protected void sendShowPingback(BaseElement element) {
        PingbackHelper pingbackHelper = mTemplateEngine.getPingbackHelper();
        // With no pingback helper configured, show pingbacks are silently skipped.
        if (pingbackHelper == null) {
            return;
        }
        StatisticData statisticData = element.getStatistic();
        Map<String, String> extra = element.getExtra();
        pingbackHelper.sendShowPingback(this, element,statisticData, extra);
    }

    ///////////////////////////////////////////////////////////////////////////
    // TemplateRootEvent
    ///////////////////////////////////////////////////////////////////////////

    protected void bindRootEvent(@NonNull View rootView, List<CtrlData> ctrls) {
        ClickEvent event = getRootEvent(ctrls);
        // No usable ctrl action means the root view gets no tag and no click listener.
        if (event == null) {
            return;
        }
        event.view = rootView;
        // mRootEvent is the object getRootEvent just returned. The dispatcher is set as the click
        // listener, and the event is stored under the shared tag key.
        rootView.setTag(R.id.tag_key_ivos_click_event, mRootEvent);
        rootView.setOnClickListener(mTemplateEngine.getEventDispatcher());
    }

    private ClickEvent getRootEvent(List<CtrlData> ctrls) {
        // Built once per view model. A null result is not cached, so later calls try generateEvent
        // again.
        if (mRootEvent != null) {
            return mRootEvent;
        }
        mRootEvent = generateEvent(ctrls);
        return mRootEvent;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Click Event
    ///////////////////////////////////////////////////////////////////////////

    protected void bindButtonEvents(List<ButtonData> buttonData, List<TemplateButtonView> views) {
        if (buttonData == null || views == null) {
            return;
        }
        // Binds only the pairs that exist in both lists; a null entry on either side is skipped.
        int size = Math.min(buttonData.size(), views.size());
        for (int i = 0; i < size; i++) {
            ButtonData data = buttonData.get(i);
            TemplateButtonView view = views.get(i);
            if (data == null || view == null) {
                continue;
            }
            bindButtonEvent(data, i, view);
        }
    }

    protected void bindButtonEvent(ButtonData buttonData, int index, @NonNull View view) {
        ClickEvent event = getEvent(buttonData, index);
        if (event == null) {
            return;
        }
        event.view = view;
        // Stored under the same tag key as the root event, and the engine's dispatcher is set as
        // the click listener.
        view.setTag(R.id.tag_key_ivos_click_event, event);
        view.setOnClickListener(mTemplateEngine.getEventDispatcher());
    }

    protected ClickEvent getEvent(ButtonData buttonData, int index) {
        String type = "button" + index;
        ClickEvent event = mWidgetEvents.get(type);
        // A null event is stored too, but get returns null again, so it is rebuilt on each call.
        // Data that later changes at the same index still gets the first event.
        if (event == null) {
            event = generateEvent(buttonData);
            mWidgetEvents.put(type, event);
        }
        return event;
    }

    @Override
    public boolean onClick(@NonNull View view, @NonNull ClickEvent clickEvent) {
        // The base model returns false for every click; subclasses may override it.
        return false;
    }

    @Override
    public List<IViewModel> getChildViewModelList() {
        // A single template has no children; TemplateViewModelGroup overrides this.
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Template
    ///////////////////////////////////////////////////////////////////////////

    protected ClickEvent generateEvent(List<CtrlData> ctrlData) {
        if (ctrlData == null || ctrlData.isEmpty()) {
            return null;
        }
        // Only the first ctrl and its first action are used. Any null, empty list or empty action
        // URL along the way yields no event.
        CtrlData ctrl = ctrlData.get(0);
        if (ctrl == null) {
            return null;
        }
        List<ActionData> actionData = ctrl.getActions();
        if (actionData == null || actionData.isEmpty()) {
            return null;
        }
        ActionData action = actionData.get(0);
        if (action == null || TextUtils.isEmpty(action.getActionUrl())) {
            return null;
        }
        return generateEvent(null, ctrl, null, action);
    }

    /**
     * Same rule for buttons: the first action with a non-empty URL, else null.
     */
    protected ClickEvent generateEvent(ButtonData buttonData) {
        if (buttonData == null) {
            return null;
        }
        List<ActionData> actionData = buttonData.getActions();
        if (actionData == null || actionData.isEmpty()) {
            return null;
        }
        ActionData action = actionData.get(0);
        if (action == null || TextUtils.isEmpty(action.getActionUrl())) {
            return null;
        }
        return generateEvent(buttonData, null, null, action);
    }

    protected ClickEvent generateEvent(BaseElement element, CtrlData ctrlData, View view, ActionData action) {
        ClickEvent clickEvent = new TemplateEventImpl();
        TemplateData data = mData;
        clickEvent.action = action;
        clickEvent.view = view;
        clickEvent.viewModel = this;
        clickEvent.clickListener = this;
        StatisticData statisticData = new StatisticData();
        // Statistics from the ctrl and the element are merged, ctrl first. If both are given, the
        // element's eventId and extra replace the ctrl's. The view stays as passed until a bind
        // step sets it.
        if (ctrlData != null) {
            statisticData.addParams(ctrlData.getStatistic());
            clickEvent.eventId = ctrlData.getEventId();
            clickEvent.extra = ctrlData.getExtra();
        }
        if (element != null) {
            statisticData.addParams(element.getStatistic());
            clickEvent.eventId = element.getEventId();
            clickEvent.extra = element.getExtra();
        }
        clickEvent.setStatistic(statisticData);
        return clickEvent;
    }

    private void setDimenFormatter(@NonNull TemplateData data, @NonNull ISection section) {
        IDimenFormatter formatter = section.getConfig().getDimenFormatter();
        // Does nothing when the section config has no formatter. Otherwise it formats the template
        // data, then the background info, metas (null entries skipped), buttons and images.
        if (formatter == null) {
            return;
        }
        data.applyFormatter(formatter);
        if (data.getBackgroundInfo() != null) {
            data.getBackgroundInfo().applyFormatter(formatter);
        }
        List<MetaData> metas = data.getMetas();
        for (MetaData metaData : metas) {
            if (metaData != null) {
                metaData.applyFormatter(formatter);
            }
        }
        List<ButtonData> buttons = data.getButtons();
        for (ButtonData buttonData : buttons) {
            buttonData.applyFormatter(formatter);
        }
        List<ImageData> images = data.getImages();
        for (ImageData imageData : images) {
            imageData.applyFormatter(formatter);
        }
    }
}
