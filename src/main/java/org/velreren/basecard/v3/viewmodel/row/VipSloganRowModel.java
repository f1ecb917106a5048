/*
 * Static slogan row for the VIP home page. It inflates "vip_home_slogan_tw" when
 * CardContext.isTaiwan() is true and "vip_home_slogan" otherwise, binds no data and has no model
 * holder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

public class VipSloganRowModel extends AbsViewModel{

    @Override
    public int getModelType() {
        // The view type is keyed only by the VIP_SLOGAN row type, so both layout choices share one
        // view type.
        return ViewTypeContainer.getViewType(null, RowModelType.VIP_SLOGAN, null , null);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The region is checked each time a view is created, so the layout follows the current
        // CardContext setting.
        return createViewFromLayoutFile(parent, CardContext.isTaiwan() ? "vip_home_slogan_tw" : "vip_home_slogan");
    }

    /**
     * Left empty because both slogan layouts are static.
     */
    @Override
    public void onBindViewData(AbsViewHolder holder, IHelper cardHelper) {

    }

    @Override
    public ViewModelHolder getModelHolder() {
        // No card model holder backs this row, so callers receive null.
        return null;
    }

    private static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            // The slogan holds no video, so it gives no video holder.
            return null;
        }
    }

}
