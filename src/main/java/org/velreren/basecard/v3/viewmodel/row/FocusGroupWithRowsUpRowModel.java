/*
 * Lays out one combined row as a RelativeLayout with a focus group row at the top and every other
 * row of the combined list placed below it. onCreateView builds the child view holders and gives
 * the focus group root a fixed id, which the other rows use as their BELOW anchor. It then stores
 * all the holders in the holder's subRowHolderList, and binding is passed on to CombinedRowModel.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupWithRowsUpRowModel extends CombinedRowModel<FocusGroupWithRowsUpRowModel.ViewHolder>{
    /**
     * Fixed view id for the focus group row's root. The other rows point at it through
     * RelativeLayout.BELOW, so no other view inside this layout may use it.
     */
    private static final int FOCUSGROUPID = 0xffff00;
    private FocusGroupRowModel mFocusGroupRowModel;

    public FocusGroupWithRowsUpRowModel(CardModelHolder modelHolder, List<AbsRowModel> rowList, ICardMode mode, int rowIndex, RowModelType type) {
        super(modelHolder, rowList, mode, rowIndex, type);
    }

    /**
     * Call this before onCreateView, which builds the focus group view only when this field is
     * set. It also turns off background drawable loading for the focus group row.
     */
    public void setFocusGroupRowModel(FocusGroupRowModel focusGroupRowModel) {
        mFocusGroupRowModel = focusGroupRowModel;
        mFocusGroupRowModel.setEnableLoadBackgroundDrawable(false);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
        FocusGroupWithRowsUpRowModel.ViewHolder holder = new FocusGroupWithRowsUpRowModel.ViewHolder(relativeLayout);
        relativeLayout.setTag(holder);
        relativeLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        // The list is created when either a focus group model or a valid row list exists. It stays
        // null only when neither exists.
        List<AbsViewHolder> subRowHolderList = null;
        AbsViewHolder focusGroupRowModelViewHolder = null;
        if(mFocusGroupRowModel != null) {
            subRowHolderList = new ArrayList<>();
            focusGroupRowModelViewHolder = createRowModelViewHolder(relativeLayout, mFocusGroupRowModel, holder);
            // The id is set only for a FocusGroupRowModel.ViewHolder. Any other holder type is
            // still added to the list but is not recorded on the holder.
            if(focusGroupRowModelViewHolder instanceof FocusGroupRowModel.ViewHolder) {
                holder.setFocusGroupRowModelViewHolder((FocusGroupRowModel.ViewHolder) focusGroupRowModelViewHolder);
                focusGroupRowModelViewHolder.mRootView.setId(FOCUSGROUPID);
            }
        }
        if (CollectionUtils.valid(mRowList)) {
            if(subRowHolderList == null) {
                subRowHolderList = new ArrayList<>();
            }
            for(AbsRowModel rowModel : mRowList) {
                // The focus group model may also be in mRowList. Skipping it by identity keeps it
                // from being built twice.
                if(rowModel != mFocusGroupRowModel) {
                    AbsViewHolder viewHolder = createRowModelViewHolder(relativeLayout, rowModel, holder);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
                    // Every row is anchored below the focus group view rather than below the
                    // previous row, so they all share the same top anchor.
                    layoutParams.addRule(RelativeLayout.BELOW,FOCUSGROUPID);
                    // Row padding becomes layout margins on the child view, one side at a time.
                    Spacing spacing = rowModel.mRowPadding;
                    if(spacing != null) {
                        layoutParams.leftMargin = spacing.getLeft();
                        layoutParams.rightMargin = spacing.getRight();
                        layoutParams.topMargin = spacing.getTop();
                        layoutParams.bottomMargin = spacing.getBottom();
                    }
                    subRowHolderList.add(viewHolder);
                }
            }
        }
        // The focus group holder is added after the other rows, so it ends up last in the list.
        if(focusGroupRowModelViewHolder != null){
            subRowHolderList.add(focusGroupRowModelViewHolder);
        }
        holder.subRowHolderList = subRowHolderList;
        return relativeLayout;
    }

    @Override
    public void dispatchOnBindViewData(FocusGroupWithRowsUpRowModel.ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
    }

    /**
     * Keeps the focus group holder separate from subRowHolderList so callers can reach it
     * directly.
     */
    public static class ViewHolder extends CombinedRowModel.ViewHolder {
        FocusGroupRowModel.ViewHolder mFocusGroupRowModelViewHolder;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public FocusGroupRowModel.ViewHolder getFocusGroupRowModelViewHolder() {
            return mFocusGroupRowModelViewHolder;
        }

        public void setFocusGroupRowModelViewHolder(FocusGroupRowModel.ViewHolder focusGroupRowModelViewHolder) {
            mFocusGroupRowModelViewHolder = focusGroupRowModelViewHolder;
        }
    }
}
