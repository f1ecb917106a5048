/*
 * Extends the single-record view model into a container that keeps child view models in insertion
 * order. Rendering draws this node first, then each child in turn, and then calls the
 * onRenderChildren hook. The group can show only when both this node and its children pass their
 * checks.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.flexbox.engine.view.holder.AdRenderedViewHolder;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;

import java.util.ArrayList;
import java.util.List;

public class AdViewModelGroup<VH extends AdRenderedViewHolder> extends AdViewModel<VH> implements IAdViewModelGroup<AdUIInfo, VH> {

    /**
     * Only a positive children check is cached; a false result is worked out again on the next
     * call.
     */
    private boolean mChildrenCanShow;
    protected List<IAdViewModel> mChildViewModelList = new ArrayList<>();

    public AdViewModelGroup(@NonNull Context context) {
        super(context);
    }

    private void renderChildren() {
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            IAdViewModel voyagerVM = mChildViewModelList.get(i);
            renderChild(i, voyagerVM);
        }
        onRenderChildren();
    }

    // Called after all children have been rendered; subclasses may override.
    protected void onRenderChildren() {

    }

    @Override
    public void addChildViewModel(@NonNull IAdViewModel childViewModel) {
        // The parent is set before the child is stored, so the child's choice of layout params can
        // already see this group.
        childViewModel.setParent(this);
        mChildViewModelList.add(childViewModel);
    }

    @Override
    public boolean checkCanShow() {
        return super.checkCanShow()
                && checkChildrenCanShow();
    }

    protected boolean checkChildrenCanShow() {
        if (mChildrenCanShow) {
            return true;
        }
        boolean childCanShow = true;
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            IAdViewModel voyagerVM = mChildViewModelList.get(i);
            // Once a child fails, later children are not asked, because childCanShow stays false
            // for the rest of the loop.
            if (childCanShow) {
                childCanShow = voyagerVM.checkCanShow();
            }
        }
        mChildrenCanShow = childCanShow;
        return mChildrenCanShow;
    }

    @Override
    public void render() {
        super.render();
        renderChildren();
    }

    protected void renderChild(int num, IAdViewModel mChildIAdViewModel) {
        if (mChildIAdViewModel == null) {
            return;
        }
        mChildIAdViewModel.render();
    }
}
