/*
 * Card block from a fixed layout with one image and four meta text areas, bound entirely by the
 * base class. It supplies the layout id and a holder that registers the views in a fixed order,
 * and the base binding fills those views by list index.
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

public class Block168Model extends BlockModel {


    @Override
    public BlockViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return buildViewHolder(view, resourceTool);
    }

    public Block168Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_168;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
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
            // Capacity 1 matches the single image added below.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("image1"));
        }

        @Override
        protected void initMetas() {
            // Added in id order meta1 to meta4; each list index decides which meta data that view
            // receives.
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
