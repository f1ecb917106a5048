/*
 * Extends the template view model with an ordered list of child view models, each added with this
 * group set as its parent. Show readiness needs both this template's own check and every child's.
 * A true result from the children is cached, while a false one is asked again on the next call.
 * Preloading and rendering first run the template's own step, then go through the children in list
 * order, and a hook runs after all children have rendered.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.core.viewmodel.IViewModelGroup;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;

public class TemplateViewModelGroup<VH extends TemplateViewHolder> extends TemplateViewModel<VH> implements IViewModelGroup<TemplateData, VH> {

    protected List<IViewModel> mChildViewModelList = new ArrayList<>();

    public TemplateViewModelGroup(@NonNull IVOSContext ivosContext) {
        super(ivosContext);
    }

    @Override
    public void addChildViewModel(@NonNull IViewModel viewModel) {
        // The parent is set before the child is stored, so the child knows its group from the
        // start.
        viewModel.setParent(this);
        mChildViewModelList.add(viewModel);
    }

    @Override
    public boolean checkCanShow() {
        // Children are asked only when the template's own check passes.
        return super.checkCanShow() && checkChildrenCanShow();
    }

    private boolean mChildrenCanShow = false;

    protected boolean checkChildrenCanShow() {
        // Only a true result is cached, so a group that once reported all children ready stays
        // ready.
        if (mChildrenCanShow) {
            return true;
        }
        boolean can = true;
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            IViewModel viewModel = mChildViewModelList.get(i);
            // Once one child says no, the remaining children are not asked on this call.
            if (can && !viewModel.checkCanShow()) {
                can = false;
            }
        }
        mChildrenCanShow = can;
        return mChildrenCanShow;
    }

    @Override
    public List<IViewModel> getChildViewModelList() {
        return mChildViewModelList;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Preloading
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPreload() {
        super.onPreload();
        // Children are preloaded after this template's own events, one preload call each.
        preloadChildren();
    }

    private void preloadChildren() {
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            IViewModel viewModel = mChildViewModelList.get(i);
            viewModel.preload();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Render
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void render() {
        // The template renders itself first, so children render into an already laid-out parent.
        super.render();
        renderChildren();
    }

    private void renderChildren() {
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            IViewModel viewModel = mChildViewModelList.get(i);
            renderChild(i, viewModel);
        }
        // Runs once after every child has rendered; empty here, for subclasses to extend.
        onRenderChildren();
    }

    protected void renderChild(int childIndex, IViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        // A null child is skipped, so a null entry in the list does no harm during rendering.
        viewModel.render();
    }

    protected void onRenderChildren() {

    }
}
