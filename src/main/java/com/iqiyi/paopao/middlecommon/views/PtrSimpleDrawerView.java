/*
 * Provides a pull-to-refresh layout whose content is the QZDrawerView declared as its first XML
 * child, topped with a CommonHeadView as the refresh header. Pulling down requires the drawer's
 * header to be expanded and refresh to be enabled. Pulling up requires a PPFamiliarRecyclerView,
 * supplied through setFamiliarRecyclerView, whose last item is fully visible. drawerView and
 * headView are set only in onFinishInflate, so canPullDown and the color setters rely on inflation
 * having finished.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.iqiyi.paopao.middlecommon.ui.view.ptr.CommonHeadView;
import com.iqiyi.paopao.middlecommon.ui.view.recyclerview.PPFamiliarRecyclerView;
import com.iqiyi.paopao.widget.pullrefresh.QZDrawerView;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class PtrSimpleDrawerView extends PtrAbstractLayout<QZDrawerView> {
    private QZDrawerView drawerView;
    private CommonHeadView headView;
    private PPFamiliarRecyclerView familiarRecyclerView;

    public PtrSimpleDrawerView(Context context) {
        super(context);
    }

    public PtrSimpleDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean canPullDown() {
        // Reads drawerView, which stays null until onFinishInflate has run.
        return !drawerView.isHeaderNotExpanded() && enableRefresh;
    }

    @Override
    protected boolean canPullUp() {
        return isLastItemVisible();
    }

    /**
     * Returns false when refresh is disabled, when no recycler view has been set, or when it lacks
     * a layout manager or an adapter.
     */
    boolean isLastItemVisible() {
        boolean result = false;

        final View contentView = mContentView;
        if (contentView != null && enableRefresh) {
            if (familiarRecyclerView != null && familiarRecyclerView.getLayoutManager() != null
                    && familiarRecyclerView.getAdapter() != null) {
                // With 20 items, lastPosition is 19, and pulling up is allowed only while item 19
                // is completely on screen.
                int lastPosition = familiarRecyclerView.getAdapter().getItemCount() - 1;
                if (RecyclerViewUtils.getLastCompletelyVisiblePosition(familiarRecyclerView) == lastPosition) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first inflated child must be a QZDrawerView, or this cast throws.
        drawerView = (QZDrawerView) getChildAt(0);
        // The drawer is detached before setContentView adds it back, because a view cannot be
        // added while it still has a parent.
        removeAllViews();
        setContentView(drawerView);
        headView = new CommonHeadView(getContext());
        setRefreshView(headView);
    }

    public void setLoadingColor(@ColorInt int color){
        // headView is created in onFinishInflate, so both color setters need inflation to have
        // finished first.
        headView.setAnimColor(color);
    }

    public void setHintColor(@ColorInt int color){
        headView.setHintTvColor(color);
    }

    public CommonHeadView getRefreshView() {
        return headView;
    }

    public void setFamiliarRecyclerView(PPFamiliarRecyclerView familiarRecyclerView) {
        this.familiarRecyclerView = familiarRecyclerView;
    }
}
