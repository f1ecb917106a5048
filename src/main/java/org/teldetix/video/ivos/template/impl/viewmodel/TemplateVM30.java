/*
 * Hands each child's view to its holder in child list order whenever children render. It does not
 * call the base onRenderChildren or clear the holder first. A child whose holder returns a null
 * view passes that null on to addChildView.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.view.View;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;
import org.teldetix.video.ivos.template.impl.holder.Vm30ViewHolder;

public class TemplateVM30 extends TemplateViewModelGroup<Vm30ViewHolder> {
    public TemplateVM30(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void onRenderChildren() {
        // Index order matches the child list, so the holder receives views in the order the
        // children were declared.
        for (int i = 0; i < mChildViewModelList.size(); i++) {
            TemplateViewModel<? extends TemplateViewHolder> child = (TemplateViewModel<? extends TemplateViewHolder>) mChildViewModelList.get(i);
            TemplateViewHolder viewHolder = child.getViewHolder();
            View childView = viewHolder.getView();
            mViewHolder.addChildView(childView);
        }
    }
}
