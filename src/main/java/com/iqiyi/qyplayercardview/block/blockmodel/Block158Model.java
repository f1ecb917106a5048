/*
 * Card block that shows one image and two meta text areas from a fixed layout, using only the
 * normal block binding. Both binding entry points go through bindData, and onCreateViewHolder
 * builds the inner ViewHolder that they cast to.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block158Model extends BlockModel {
    /**
     * Both overloads cast to the inner ViewHolder, so the holder passed in must come from
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        bindData(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockHolder, ICardHelper helper) {
        bindData(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block158Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_158;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }


    /**
     * Only forwards to the base binding with the cast holder; block-specific binding steps belong
     * here.
     */
    public void bindData(RowViewHolder holder, ViewHolder blockHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, blockHolder, cardHelper);

    }

    /**
     * Non-static inner class, so each holder keeps a reference to the model that built it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        @Override
        protected void initImages() {
            // One image; index 0 receives the block's first image during base binding.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Order matters: the list index decides which meta data each view shows, so
            // meta1_layout is index 0 and meta2_layout index 1.
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
        }

        /**
         * No buttons are registered for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
