/*
 * Shows a fixed footer line: a full-width text view 50dp tall with a light grey background and
 * centred 12dp grey text from a string resource. It carries no data of its own, so binding only
 * runs the parent's bind, no model holder is attached, and the view type is looked up from
 * RowModelType.LOGO alone.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.R;

public class MyWalletSloganRowModel extends AbsViewModel {

    /**
     * Holder that reports no video support and has no video holder.
     */
    static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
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
    @Override
    public int getModelType() {
        // The type is looked up only from RowModelType.LOGO, with no card, block list or row
        // passed in.
        return ViewTypeContainer.getViewType(null, RowModelType.LOGO, null, null);
    }

    @Override
    protected View onCreateView(ViewGroup parentView) {
        TextView textView = new TextView(parentView.getContext());
        // Width fills the parent and the height is 50dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50.0F));
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        textView.setTextColor(Color.parseColor("#b0b0b0"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        textView.setText(R.string.mallet_footer);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void onBindViewData(AbsViewHolder viewHolder, IHelper helper) {
        super.onBindViewData(viewHolder, helper);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        // The holder is built with LogoFootRowModel.ViewHolder around the text view.
        return new LogoFootRowModel.ViewHolder(rootView);
    }


    @Override
    public ViewModelHolder getModelHolder() {
        // No model holder is attached to this row.
        return null;
    }
}
