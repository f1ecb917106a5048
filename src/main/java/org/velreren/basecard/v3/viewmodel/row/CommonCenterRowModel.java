/*
 * Row of blocks whose block views are centered in a RelativeRowLayout on every bind. The view is
 * only built when the row has blocks. When the height is MATCH_PARENT, a task posted to the parent
 * later sets the row's height to the parent's measured height minus the measured heights of its
 * other children. The holder adds nothing to CommonRowModel.ViewHolder.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.RelativeRowLayout;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 使block具有居中的row
 */
public class CommonCenterRowModel extends CommonRowModel<CommonCenterRowModel.ViewHolder> {
    public CommonCenterRowModel(CardModelHolder cardHolder, ICardMode mode, IBlockBuilderFactory factory,
                                int position, RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, mode, factory, position, type, blockList, row);
    }

    @Override
    public void setHeight(int height) {
        // Stores the height without further handling; onCreateView compares it with MATCH_PARENT.
        this.height = height;
    }

    @Override
    public View onCreateView(final ViewGroup parent) {
        RelativeRowLayout rootLayout = null;
        // With a null or empty block list no view is created and null is returned.
        if (!CollectionUtils.isNullOrEmpty(mBlockList)) {
            rootLayout = new RelativeRowLayout(parent.getContext());
            final ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
            rootLayout.setLayoutParams(layoutParams);
            final RelativeRowLayout finalRootLayout = rootLayout;
            createBlockViews(parent.getContext(), rootLayout);
            if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                // Posting defers the work until after the parent has been laid out, so the heights
                // it reads are measured values. For example, a parent of 800px with two other
                // children of 100px and 150px gives this row 550px.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // 高度取父布局高度减去其他子视图的高度
                        int top = parent.getMeasuredHeight();
                        int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View viewAt = parent.getChildAt(i);
                            if (viewAt != finalRootLayout) {
                                top = top - viewAt.getMeasuredHeight();
                            }
                        }
                        layoutParams.height = top;
                        // The same params object is set again so the new height is applied with a
                        // fresh layout request.
                        finalRootLayout.setLayoutParams(layoutParams);
                    }
                });

            }
        }
        return rootLayout;
    }

    @Override
    public void dispatchOnBindViewData(CommonCenterRowModel.ViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Each block root's params are treated as RelativeLayout params and given CENTER_IN_PARENT
        // again on every bind.
        for (int i = 0; i < holder.blockViewList.size(); i++) {
            ((RelativeLayout.LayoutParams) holder.blockViewList.get(i).mRootView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        }

    }

    @Override
    public CommonCenterRowModel.ViewHolder onCreateViewHolder(View convertView) {
        return new CommonCenterRowModel.ViewHolder(convertView);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
