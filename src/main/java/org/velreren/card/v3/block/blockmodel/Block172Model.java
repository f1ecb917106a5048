/*
 * Describes a block laid out by block_type_172 with two images, three meta views and no buttons.
 * The ViewHolder looks up its views by id and puts them into the inherited image and meta lists.
 * The model's onBindViewData adds nothing to the base binding, so binding is left to the base
 * class.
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
 * Block172Model
 * 3 meta，2 image
 */
public class Block172Model extends BlockModel<Block172Model.ViewHolder> {
    public Block172Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    public int getLayoutId(Block block) {
        return R.layout.block_type_172;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Adds no steps. Block data reaches the views through the base binding and the lists
        // filled by the ViewHolder.
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Images are stored in the order img1, img2, and the capacity of 2 matches the two
            // views added.
            imageViewList = new ArrayList<>(2);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            ImageView imageView2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView1);
            imageViewList.add(imageView2);
        }

        @Override
        protected void initMetas() {
            // Meta views are stored in id order meta1 to meta3, and the capacity of 3 matches the
            // three views added.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        /**
         * Empty, so no button views are collected for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
