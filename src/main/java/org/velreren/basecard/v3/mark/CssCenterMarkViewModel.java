/*
 * Variant of the CSS mark whose root is a MarkView; its holder binds the mark data to the MetaView
 * obtained from that MarkView instead of treating the root itself as the MetaView.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.widget.MarkView;

/**
 * 图片中心的 mark
 */
public class CssCenterMarkViewModel extends CssMarkViewModel {
    public CssCenterMarkViewModel(int markPosition, boolean isDefaultShowSetting, Mark markData) {
        super(markPosition, isDefaultShowSetting, markData);
    }

    @Override protected View onCreateMarkView(Context context) {
        return new MarkView(context);
    }

    @Override
    public CssCenterMarkViewModel.ViewHolder onCreateViewHolder(View markRootView) {
        return new CssCenterMarkViewModel.ViewHolder(markRootView);
    }

    static class ViewHolder extends CssMarkViewModel.ViewHolder {
        public ViewHolder(View markRootView) {
            super(markRootView);
        }

        @Override
        protected void initMetaView() {
            // Runs from the parent holder's constructor, so the root must be a MarkView or this
            // cast throws.
            markDataView = ((MarkView) mRootView).getMetaView();
        }
    }
}
