/*
 * Card block with a single banner image whose size and margins are recomputed on each bind from
 * the current screen width. Both binding entry points call adjustImageLayout, which runs the
 * normal block binding and then rewrites the image's RelativeLayout parameters. onCreateViewHolder
 * builds the inner ViewHolder that those entry points cast to.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block154Model extends BlockModel {
    /**
     * Both overloads cast to the inner ViewHolder, so only holders built by onCreateViewHolder are
     * accepted.
     */
    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        adjustImageLayout(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockHolder, ICardHelper helper) {
        adjustImageLayout(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block154Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_154;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }


    // Sizes the image to the screen width, keeping a 1050:140 aspect ratio.
    public void adjustImageLayout(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // Normal binding happens first; the size change below only touches layout parameters.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // Skipped when there is no image or no root view, leaving the layout file's own size.
        if (holder.imageViewList != null && !holder.imageViewList.isEmpty() && holder.mRootView != null) {
            Context context = holder.mRootView.getContext();
            int sreenWidth = ScreenUtils.getWidth(context);
            // Example: a 1080px-wide screen at density 3 gives 1080 - 72 = 1008px of width, and
            // 1008 * 140 / 1050 = 134px in integer division. Multiplying before dividing keeps the
            // fraction from being lost early.
            int height = (sreenWidth - DensityUtils.dpToPx(12 * 2)) * 140 / 1050;
            // The cast requires the image's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.imageViewList.get(0).getLayoutParams();
            p.height = height;
            // The width reserves 24dp, matching the height above.
            p.width = sreenWidth - DensityUtils.dpToPx(12 * 2);
            // Left and right margins of 12dp each add up to the 24dp taken off the width, so the
            // image plus margins spans the whole screen; 7dp top, none below.
            p.setMargins(DensityUtils.dpToPx(12), DensityUtils.dpToPx(7), DensityUtils.dpToPx(12), 0);
            // Setting the params again makes the view pick up the changed size.
            holder.imageViewList.get(0).setLayoutParams(p);

        }

    }


    /**
     * Non-static inner class; each holder keeps a reference to the model that built it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        /**
         * This block registers no meta views.
         */
        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
