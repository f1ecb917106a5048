/*
 * Describes a block laid out by block_type_173 with one image, two meta views and no buttons. The
 * ViewHolder looks up the views by id and puts them into the inherited image and meta lists.
 * onBindViewData only calls the base binding, so nothing here changes how data is bound.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Block173Model
 * 1 image, 2 meta
 */
public class Block173Model extends BlockModel<Block173Model.ViewHolder> {
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_173;
    }

    public Block173Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Pure delegation; it behaves the same as not overriding the method.
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The capacity of 1 matches the single img1 view added.
            imageViewList = new ArrayList<>(1);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView1);
        }

        @Override
        protected void initMetas() {
            // Meta views are stored in id order meta1, meta2, and the capacity matches the two
            // views added.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        /**
         * Empty, so no button views are collected.
         */
        @Override
        protected void initButtons() {

        }
    }

}
