/*
 * Card block laid out from a fixed layout with one image and four meta text areas. It keeps the
 * base class's binding unchanged and only supplies the layout id and a holder that registers these
 * views. onCreateViewHolder returns the nested ViewHolder, and the base binding fills it by list
 * index.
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

public class Block160Model extends BlockModel {

    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block160Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_160;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Static nested class, so holders keep no reference to a model instance and can be reused
     * across models.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            // A single image slot at index 0.
            imageViewList.add((ImageView) findViewByIdString("img"));
        }

        @Override
        protected void initMetas() {
            // Views are added in id order meta1 to meta4, so list indexes 0 to 3 follow that order
            // when the base binding assigns meta data.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
            metaViewList.add((MetaView) findViewByIdString("meta3"));
            metaViewList.add((MetaView) findViewByIdString("meta4"));
        }

        /**
         * No buttons are registered for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
