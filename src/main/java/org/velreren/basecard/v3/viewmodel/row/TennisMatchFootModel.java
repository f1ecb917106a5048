/*
 * Footer row for a tennis match section that inflates the "vip_tennis_match_footer" layout and
 * binds no data. Its view type comes only from the TENNIS_MATCH_FOOT row type, so every instance
 * shares one view type.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

public class TennisMatchFootModel extends AbsViewModel implements ICustomViewModel {

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.TENNIS_MATCH_FOOT, null, null);
    }

    @Override
    public ViewModelHolder getModelHolder() {
        // No card model holder backs this row, so callers receive null here.
        return null;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return createViewFromLayoutFile(parent, "vip_tennis_match_footer");
    }

    /**
     * Left empty because the footer layout is static and has nothing to bind.
     */
    @Override
    public void onBindViewData(AbsViewHolder holder, IHelper cardHelper) {

    }

    private static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            // The footer holds no video, so it gives no video holder.
            return null;
        }
    }
}
