/*
 * Describes a card block drawn from the block_type_228 layout with two images and two meta text
 * views and no buttons. The view holder collects those views into the base class's image and meta
 * lists, and binding is left entirely to BlockModel. The block keeps no state of its own.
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
 * Block model for type 228: the layout, holder creation and binding are its only overrides, and
 * binding adds nothing to the base behaviour.
 */
public class Block228Model extends BlockModel<Block228Model.ViewHolder> {

    public Block228Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_228;
    }

    @Override
    public Block228Model.ViewHolder onCreateViewHolder(View view) {
        return new Block228Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The order in which views are added fixes their index in the list, so img1 is at
            // index 0 and img2 at index 1.
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // As with the images, meta1 lands at index 0 and meta2 at index 1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {

        }

    }

}
