/*
 * Binds a block inflated from block_type_49 with the base model's binding unchanged. It supplies
 * the base holder with its views in a fixed order: two images, five metas and two buttons.
 * onBindViewData only forwards to super. Each lookup is cast directly, so the layout must contain
 * every id with the matching view type.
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

public class Block49Model extends BlockModel<Block49Model.ViewHolder> {

    public Block49Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        // No extra work is done here. The base binding fills every list that the ViewHolder
        // provides.
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
    }


    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public int getLayoutId(Block block) {
        // The block argument is ignored, so every Block49Model uses this layout.
        return R.layout.block_type_49;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(5);
            // meta1 to meta5 fill indices 0 to 4.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        @Override
        protected void initButtons() {
            // The view with id button is index 0 and button1 is index 1. The list grows past its
            // initial capacity of 1 to hold both.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
            ButtonView buttonView1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView1);
        }
    }
}
