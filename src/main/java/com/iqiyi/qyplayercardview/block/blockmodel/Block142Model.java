/*
 * Card block that shows one image and one meta text area from a fixed layout and, after the normal
 * block binding, paints a fixed background drawable on the block's root view. Both binding entry
 * points route to bindWithBackground, and onCreateViewHolder builds the inner ViewHolder that
 * those entry points cast to.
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

public class Block142Model extends BlockModel {
    /**
     * Both overloads cast to the inner ViewHolder, so the holder must be the one built by
     * onCreateViewHolder, or a ClassCastException is thrown.
     */
    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        bindWithBackground(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockHolder, ICardHelper helper) {
        bindWithBackground(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block142Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_142;
    }

    /**
     * Base binding runs first and the background is set after it, so this drawable overrides any
     * background the base binding applied to the root view.
     */
    public void bindWithBackground(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // With no root view there is nothing to paint, and the base binding result stays as is.
        if (holder.mRootView != null) {
            holder.mRootView.setBackgroundDrawable(holder.mRootView.getResources().getDrawable(R.drawable.bolck_142_bgx));
        }
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the model instance that built
     * it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        @Override
        protected void initImages() {
            // Single-image list; its index 0 is the view the base binding fills with the block's
            // first image.
            imageViewList = new ArrayList<ImageView>(1);
            imageViewList.add((ImageView) findViewByIdString("block142_right_img"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>(1);
            // One meta slot; the layout id must exist in the block's layout for the lookup to
            // return the view.
            metaViewList.add((MetaView) findViewByIdString("block142_meta"));

        }

        /**
         * No buttons are registered for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
