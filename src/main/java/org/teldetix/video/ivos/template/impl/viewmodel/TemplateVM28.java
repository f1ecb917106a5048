/*
 * Lays out its children's views through the holder on every render. The base child render runs
 * first, then the holder is cleared and prepared, and then each child's view is added in list
 * order. Children whose view is null are skipped.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.view.View;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm28ViewHolder;

public class TemplateVM28 extends TemplateViewModelGroup<Vm28ViewHolder> {
    public TemplateVM28(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void onRenderChildren() {
        super.onRenderChildren();
        // Clearing and preparing always finish before the first add, so the holder starts each
        // pass from its prepared layout.
        mViewHolder.clearViews();
        mViewHolder.prepareLayout();

        for (int i = 0; i < mChildViewModelList.size(); i++) {
            TemplateViewModel<? extends TemplateViewHolder> child = (TemplateViewModel<? extends TemplateViewHolder>) mChildViewModelList.get(i);
            View childView = child.getViewHolder().getView();

            // A child without a view is left out, so addChildView never receives null.
            if (childView != null) {
                mViewHolder.addChildView(childView);
            }
        }
    }
}
