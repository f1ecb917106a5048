/*
 * Card block built from a fixed layout with one image and one meta text area, using the base
 * class's binding unchanged. It only supplies the layout id and a holder whose view lists the base
 * binding fills by index.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block161Model extends BlockModel {

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block161Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_161;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Static nested class; holders keep no reference to the model that created them.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        @Override
        protected void initImages() {
            // One image at index 0.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img"));
        }

        @Override
        protected void initMetas() {
            // One meta view at index 0; the id must exist in the block's layout.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));
        }

        /**
         * This block registers no buttons.
         */
        @Override
        protected void initButtons() {

        }
    }
}
