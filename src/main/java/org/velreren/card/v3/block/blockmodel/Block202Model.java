/*
 * Block202Model binds a block drawn from the block_type_202 layout. Its holder gathers one image,
 * three meta text views and one button from that layout into lists, while onBindViewData adds
 * nothing beyond the base BlockModel binding.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block202Model extends BlockModel<Block202Model.ViewHolder> {
    public Block202Model(AbsRowModel rowModel, CardLayout.CardRow row, Block item, BlockParams params) {
        super(rowModel, row, item, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_202;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Capacity 1 matches the single image view looked up by R.id.image.
            imageViewList = new ArrayList<>(1);
            ImageView imgPic = (ImageView) findViewById(R.id.image);
            imageViewList.add(imgPic);
        }

        @Override
        protected void initMetas() {
            // Metas are added in id order meta0, meta1, meta2, so list index i holds the view
            // whose id is meta followed by i.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // One button, looked up by R.id.button; the cast to ButtonView assumes the layout
            // declares that view type, otherwise a ClassCastException is thrown when this runs.
            buttonViewList = new ArrayList<>(1);
            ButtonView btnUp = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(btnUp);
        }
    }

}
