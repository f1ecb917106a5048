/*
 * Base for card popup windows. The constructor does the setup in a fixed order: create the content
 * view, let the subclass find its views, then bind data. mBuildSuccess records whether every step
 * worked. Subclasses supply the layout or view, initViews and bindData. Callers register a dismiss
 * listener through setOnDismissListener.
 */
package org.velreren.basecard.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * PopWindow的基类.
 */

public abstract class AbsCardWindow implements ICardWindow {
    protected View mContentView;
    protected ICardAdapter mAdapter;
    protected EventData mEventData;
    protected AbsViewHolder mViewHolder;
    protected Context mContext;
    /**
     * window消失的监听
     */
    protected ICardWindowDismissListener mDismissListener;
    /**
     * 是否响应点击空白区域的dismiss事件
     */
    protected boolean mDismissOnTouch = true;

    /**
     * 标志构建成功
     */
    boolean mBuildSuccess = true;

    /**
     * 构造方法
     */
    public AbsCardWindow(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData) {
        this(context, adapter, holder, eventData, true);
    }

    /**
     * 构造方法，指定是否可以在点击popWindow以外的地方关闭window
     */
    public AbsCardWindow(Context context, ICardAdapter adapter, AbsViewHolder holder, EventData eventData, boolean dismissOnTouch) {
        // With a null context no field is set and nothing is inflated or bound.
        if (context != null) {
            mContext = context;
            mAdapter = adapter;
            mViewHolder = holder;
            mEventData = eventData;
            // onCreateView, initViews and bindData run from this constructor, so subclass
            // overrides execute before the subclass's own field initializers.
            inflateContentView(context);
            // Short-circuits in order. bindData is skipped when inflation already failed or
            // eventData is null, and mBuildSuccess is then false.
            mBuildSuccess = mBuildSuccess && eventData != null && bindData(adapter, holder, eventData);
            // Set after bindData, so during binding the field still holds its default true.
            mDismissOnTouch = dismissOnTouch;
        }
    }

    /**
     * A null view from onCreateView marks the build failed and skips initViews.
     */
    private void inflateContentView(Context context) {
        mContentView = onCreateView(context);
        if (mContentView != null) {
            initViews(mContentView);
        } else {
            mBuildSuccess = false;
        }
    }

    /**
     * 子类可以重载这个方法来构造自己的contentView.
     */
    protected View onCreateView(final Context context) {
        // Inflated with no parent, so layout params from the root of the layout file are not
        // applied to a container.
        return LayoutInflater.from(context).inflate(getLayoutIdInt(), null);
    }

    /**
     * 子类可以重载这个方法来指定contentView的布局id.
     */
    protected int getLayoutIdInt() {
        // Resolves the layout name through CardContext's resources tool. getLayoutId returns null
        // here, so subclasses supply a name or override this method or onCreateView.
        return CardContext.getResourcesTool().getResourceIdForLayout(getLayoutId());
    }

    protected String getLayoutId() {
        return null;
    }

    @Override
    public void setOnDismissListener(ICardWindowDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * 改变窗口背景透明度
     */
    public static void changeWindowBackground(Activity activity, float alpha) {
        // Changes only the alpha of the activity's own window attributes and reapplies them;
        // activity must be non-null.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 初始化contentView中的成员变量，如TextView等
     */
    protected abstract void initViews(View contentView);

    /**
     * bind数据，返回是否绑定成功
     */
    protected abstract boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData);

    /**
     * Tells a dismissal which source triggered it; the shown code passes only CLICK.
     */
    public enum DismissFromType {
        CLICK,
        TOUCH_OUTSIDE,
        BACK_PRESSED,
        AUTO
    }
}
