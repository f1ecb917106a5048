/*
 * Binds a combined row as a padded group of sub-rows with rounded-card backgrounds. Each sub-row
 * model is bound to the sub-row holder at the same index, up to the shorter of the two lists, and
 * then gets a background by position: one rounded drawable when there is a single sub-row, a top
 * drawable for the first, a bottom drawable for the last, and plain white for those between.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.R;

public class RoundRectCombinedRowModel<VH extends CombinedRowModel.ViewHolder> extends CombinedRowModel {

    public RoundRectCombinedRowModel(CardModelHolder cardModelHolder, List rowList, ICardMode cardMode, int rowModelType, RowModelType rowType) {
        super(cardModelHolder, rowList, cardMode, rowModelType, rowType);
    }


    @Override
    public void dispatchOnBindViewData(CombinedRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        // 10dp padding on the left, top and right, none at the bottom.
        viewHolder.mRootView.setPadding(UIUtils.dip2px(10.0F), UIUtils.dip2px(10.0F), UIUtils.dip2px(10.0F), 0);
        setBackgroundColor((VH) viewHolder);
        setRowVisible((VH) viewHolder, mVisible);
        if (CollectionUtils.valid(mRowList) && CollectionUtils.valid(viewHolder.subRowHolderList)) {
            // Only pairs present in both lists are handled; extra models or holders are left
            // untouched.
            int count = Math.min(mRowList.size(), viewHolder.subRowHolderList.size());
            for (int i = 0; i < count; i++) {
                AbsRowModel rowModel = (AbsRowModel) mRowList.get(i);
                AbsViewHolder rowViewHolder = viewHolder.subRowHolderList.get(i);
                // A pair failing these checks is not bound but still gets its background below.
                if (rowModel != null && rowViewHolder != null && rowViewHolder instanceof RowViewHolder) {
                    rowViewHolder.setViewModel(rowModel);
                    rowModel.onBindViewData((RowViewHolder) rowViewHolder, cardHelper);
                }
                // A single sub-row takes the fully rounded drawable and the method returns.
                if (count == 1) {
                    rowViewHolder.mRootView.setBackgroundResource(R.drawable.block_324_bg);
                    return;
                }
                // With count = 3: index 0 gets the top drawable, 1 white, 2 the bottom drawable;
                // with count = 2 there is only a top and a bottom.
                if (i == 0) {
                    rowViewHolder.mRootView.setBackgroundResource(R.drawable.card_top_rec_gray_bg);
                } else if (i == count - 1) {
                    rowViewHolder.mRootView.setBackgroundResource(R.drawable.card_bottom_rec_bg);
                } else {
                    rowViewHolder.mRootView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }
}
