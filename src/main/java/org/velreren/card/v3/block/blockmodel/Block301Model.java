/*
 * Binds a block laid out by block_type_301 with two images, one text line and no buttons. The
 * class extends BlockModel without a type argument, so onBindViewData takes the base
 * BlockModel.ViewHolder, while onCreateViewHolder still returns this file's ViewHolder.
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

public class Block301Model extends BlockModel {

    public Block301Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_301;
    }

    @Override
    public Block301Model.ViewHolder onCreateViewHolder(View view) {
        return new Block301Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper iCardHelper) {
        // Only the base binding runs.
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // img1 is index 0 and img2 index 1. Both are looked up before either is added.
            imageViewList = new ArrayList<>(2);

            ImageView img1 = (ImageView) findViewById(R.id.img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            // The single meta view sits at index 0.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }
    }
}
