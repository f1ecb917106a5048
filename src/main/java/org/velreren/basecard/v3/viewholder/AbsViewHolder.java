/*
 * Base for card view holders. It keeps the root view with its layout width and height, a resource
 * tool, the adapter, the current model and an optional parent for nested holders. Event binding
 * and dispatch both go through the adapter's EventBinder, so a holder with no adapter set silently
 * skips them, and failures are swallowed unless CardContext.isDebug() is true. Defaults report no
 * event bus, no system broadcast and no video for subclasses to override, and static helpers show
 * or hide views after null checks.
 */
package org.velreren.basecard.v3.viewholder;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbsViewHolder extends BaseViewHolder<ICardAdapter> {
    private static final String TAG = "v3.viewholder.AbsViewHolder";

    /**
     * Only stored and returned through its getter and setter here.
     */
    private int markViewType;

    /**
     * If current holder is in an child holder, to help get it's parent
     */
    protected AbsViewHolder mParentHolder;

    /**
     * False by default.
     */
    protected boolean mRegisteredCardEventBusFlag = false;
    /**
     * Null until setAdapter runs; until then getUIHandler and getEventBinder return null.
     */
    protected ICardAdapter mAdapter;

    public ResourcesToolForPlugin mResourceTool;

    protected IViewModel mCurrentModel;
    /**
     * -2 is ViewGroup.LayoutParams.WRAP_CONTENT, kept when the root view has no layout params.
     */
    public int width = -2;
    public int height = -2;

    public View mRootView;

    public AbsViewHolder(View rootView) {
        super(rootView);
        mRootView = rootView;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            width = layoutParams.width;
            height = layoutParams.height;
        }
        // Taken from CardContext; the two-argument constructor replaces it afterwards.
        mResourceTool = CardContext.getResourcesTool();

    }

    public AbsViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        this(rootView);
        mResourceTool = resourceTool;
    }

    /**
     * @return true to register the card event bus. Default value is false.
     */
    protected boolean isRegisterCardEventBus() {
        return false;
    }

    public void setParentHolder(AbsViewHolder parentHolder) {
        mParentHolder = parentHolder;
    }

    public AbsViewHolder getParentHolder() {
        return mParentHolder;
    }

    /**
     * @return non-null if current holder is in an inner holder, else null.
     */
    public AbsViewHolder getRootViewHolder() {
        // Walks up to the topmost ancestor. For block B in holder C in row R, where R has no
        // parent, B and C both get R; a holder with no parent gets null.
        return mParentHolder == null ? null : mParentHolder.getParentHolder() == null ? mParentHolder : mParentHolder.getRootViewHolder();
    }

    /**
     * @return true if isRegisterCardEventBus is true and mRegisteredCardEventBusFlag is false.
     */
    public boolean getRegisteredCardEventBusFlag() {
        return isRegisterCardEventBus() && !mRegisteredCardEventBusFlag;
    }

    /**
     * Setting true makes getRegisteredCardEventBusFlag return false, which keeps the holder from
     * being registered again.
     */
    public void setRegisteredCardEventBusFlag(boolean registeredCardEventBusFlag) {
        mRegisteredCardEventBusFlag = registeredCardEventBusFlag;
    }

    /**
     * @return true to register broadcast receiver. Default value is false.
     */
    public boolean isRegisterCardSystemBroadcast() {
        return false;
    }

    public void setAdapter(@Nullable ICardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public ICardAdapter getAdapter() {
        return mAdapter;
    }

    public Handler getUIHandler() {
        return mAdapter != null ? mAdapter.getUIHandler() : null;
    }

    /**
     * Forwards with no extra Bundle; the IViewModel overload then reaches bind.
     */
    public void bindEvent(View eventView, final AbsRowModel model, Object observer, Event event, String what) {
        bindEvent(eventView, model, observer, event, null, what);
    }

    public void bindEvent(View eventView, final IViewModel model, Object observer, Event event, Bundle other, String what) {
        bind(eventView, model, observer, event, other, what);
    }

    /**
     * All bindEvent and bindEventData overloads end here. With no EventBinder nothing is bound. An
     * exception is dropped in release, and in debug it is logged with the model and rethrown.
     */
    private void bind(View eventView, Object model, Object observer, Event event, Bundle other, String what) {
        try {
            EventBinder eventBinder = getEventBinder();
            if (eventBinder != null) {
                eventBinder.bindEvent(this, eventView, model, observer, event, other, what);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                CardLog.e(TAG, "card exception" + "\n" + model);
                throw e;
            }
        }
    }

    public void bindEvent(View eventView, final AbsBlockModel model, Object observer, Event event, String what) {
        bindEvent(eventView, model, observer, event, null, what);
    }

    public void bindEvent(View eventView, final AbsBlockModel model, Object observer, Event event, Bundle other, String what) {
        bind(eventView, model, observer, event, other, what);
    }

    public void bindEventData(View eventView, AbsBlockModel model, Object observer, Event event, Bundle other, String what) {
        bind(eventView, model, observer, event, other, what);
    }

    public void bindEventData(View eventView, AbsRowModel model, Object observer, Event event, Bundle other, String what) {
        bind(eventView, model, observer, event, other, what);
    }

    /**
     * setOther replaces whatever extra Bundle the data held before dispatch. Null data or no
     * binder means no dispatch, and exceptions are rethrown only in debug, without logging.
     */
    public void sendEvent(View eventView, EventData data, Bundle other, String what) {
        try {
            IEventBinder eventBinder = getEventBinder();
            if (eventBinder != null && data != null) {
                data.setOther(other);
                eventBinder.dispatchEvent(this, eventView, data, what);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Only a concrete EventBinder is returned. An adapter with another IEventBinder implementation
     * yields null, which disables both bind and sendEvent.
     */
    public EventBinder getEventBinder() {
        ICardAdapter adapter = getAdapter();
        if (adapter != null) {
            IEventBinder eventBinder = adapter.getEventBinder();
            if (eventBinder instanceof EventBinder) {
                return (EventBinder) eventBinder;
            }
        }
        return null;
    }

    public IViewModel getCurrentModel() {
        return mCurrentModel;
    }

    /**
     * Lifecycle events are ignored at this level.
     */
    @Override
    public void onEvent(LifecycleEvent event) {
        // nothing for abs implementation
    }

    /**
     * The model is copied into mCurrentModel so getCurrentModel can return it; BlockViewHolder
     * asks its parent instead.
     */
    @Override
    public void setViewModel(IViewModel viewModel) {
        super.setViewModel(viewModel);
        mCurrentModel = viewModel;
    }

    /**
     * Values other than VISIBLE, INVISIBLE and GONE are ignored.
     */
    public void setVisibility(int visibility) {
        if (mRootView != null && (visibility == View.INVISIBLE || visibility == View.VISIBLE || visibility == View.GONE)) {
            mRootView.setVisibility(visibility);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike goneView, which uses GONE.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }


    protected <T> T findViewByIdString(String id) {
        return findViewByIdString(mRootView, id);
    }

    /**
     * Names are resolved with CardContext's resource tool, not mResourceTool.
     */
    public <T> T findViewByIdString(View parentView, String id) {
        return ViewUtils.findViews(parentView, CardContext.getResourcesTool(), id);
    }

    /**
     * A null parent or an id of 0 gives null. The cast is unchecked, so a wrong T fails only where
     * the caller assigns the result.
     */
    public <T> T findViewById(View parentView, int id) {
        return parentView != null && id != 0 ? (T) parentView.findViewById(id) : null;
    }

    public <T> T findViewById(int id) {
        return findViewById(mRootView, id);
    }

    /**
     * Default of no video; BlockViewHolder and AbsBlockRowViewHolder override this and
     * getVideoHolder.
     */
    public boolean supportVideo() {
        return false;
    }

    public ICardVideoViewHolder getVideoHolder() {
        return null;
    }

    /**
     * 隐藏View
     *
     * @param view
     */
    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏View
     *
     * @param metaView
     */
    public static void goneView(MetaView metaView) {
        if (metaView != null) {
            metaView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏多个View
     *
     * @param views
     */
    public static void goneViews(View... views) {
        if (!CollectionUtils.isNullOrEmpty(views)) {
            for (View view : views) {
                goneView(view);
            }
        }
    }

    /**
     * 隐藏多个View
     *
     * @param metaViews
     */
    public static void goneViews(MetaView... metaViews) {
        if (!CollectionUtils.isNullOrEmpty(metaViews)) {
            for (MetaView view : metaViews) {
                // The cast selects the View overload; both overloads set GONE after a null check.
                goneView((View) view);
            }
        }
    }

    /**
     * 显示View
     *
     * @param view
     */
    public static void visibileView(View view) {
        if (view != null) {
            // Unlike the other helpers, this one catches and logs any exception from
            // setVisibility.
            try {
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }

    public static void visibileView(MetaView metaView) {
        if (metaView != null) {
            metaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示多个view
     *
     * @param views
     */
    public static void visibileViews(View... views) {
        if (!CollectionUtils.isNullOrEmpty(views)) {
            for (View view : views) {
                visibileView(view);
            }
        }
    }

    /**
     * 显示多个view
     *
     * @param metaViews
     */
    public static void visibileViews(MetaView... metaViews) {
        if (!CollectionUtils.isNullOrEmpty(metaViews)) {
            for (MetaView view : metaViews) {
                // Resolves to the MetaView overload, which does not catch exceptions.
                visibileView(view);
            }
        }
    }

    public int getMarkViewType() {
        return markViewType;
    }

    public void setMarkViewType(int markViewType) {
        this.markViewType = markViewType;
    }
}
