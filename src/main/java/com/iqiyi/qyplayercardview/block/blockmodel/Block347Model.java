/*
 * Binds the block_type_347 layout with one image and one meta view. Unlike its sibling models it
 * passes true as the second holder constructor argument, and it supplies its views by overriding
 * getImageViewList and getMetaViewList instead of filling the inherited lists in init methods.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block347Model extends BlockModel {

    public Block347Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_347;
    }

    /**
     * Passes true for the holder's isIcdVideoCard flag on every holder this model creates.
     */
    protected Block347Model.ViewHolder newViewHolder(View view) {
        return new Block347Model.ViewHolder(view, true);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, boolean isIcdVideoCard) {
            super(view, isIcdVideoCard);
        }

        /**
         * Each call builds a new list and looks the view up again, so repeated calls return
         * distinct lists holding the same view.
         */
        @Override
        protected List<ImageView> getImageViewList() {
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img347));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            List<MetaView> metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta347));
            return metaViewList;
        }
    }
}
