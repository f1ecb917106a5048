/*
 * Supplies a footer row that shows only a logo image, with the drawable chosen by the isTwMode
 * flag. It has no model holder and binds no data; the whole view is built in onCreateView, and its
 * holder reports no video support.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.KeepRatioImageView;
import org.velreren.card.v3.R;

public class LogoFootRowModel extends AbsViewModel {

    /**
     * Picks between the two logo drawables; it is set once in the constructor.
     */
    private boolean isTwMode = false;

    public LogoFootRowModel(boolean isTwMode) {
        this.isTwMode = isTwMode;
    }

    /**
     * The view type is keyed only on RowModelType.LOGO, so every instance shares one view type.
     */
    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    /**
     * Nothing to bind: the image is fixed when the view is created.
     */
    @Override
    public void onBindViewData(AbsViewHolder viewHolder, IHelper helper) {

    }

    @Override
    public AbsViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        Context context = parentView.getContext();
        KeepRatioImageView imageView = new KeepRatioImageView(context);
        // A fixed height ratio handed to the image view, which keeps the logo at one shape for any
        // width.
        imageView.setHeightRatio(0.26642984f);
        imageView.setImageResource(isTwMode ? R.drawable.qiyi_banner_logo_tw : R.drawable.qiyi_banner_logo );
        return imageView;
    }

    /**
     * Minimal holder that reports no video support and returns no video holder.
     */
    static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public boolean supportVideo() {
            return false;
        }

        @Override
        public ICardVideoViewHolder getVideoHolder() {
            return null;
        }
    }
}
