/*
 * Binds a block with two images and three meta text views and no buttons. The holder only
 * registers views in fixed list order, and all data binding is left to the BlockModel base class,
 * since onBindViewData only delegates to super.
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

public class Block73Model extends BlockModel<Block73Model.ViewHolder> {

    public Block73Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_73;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Adds nothing to the base binding; kept as an override point for this block type.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initImages() {
            ImageView img1;
            ImageView img2;
            // The capacity is only an initial size and the list grows as needed: img1 sits at
            // index 0 and img2 at index 1.
            imageViewList = new ArrayList<>(1);
            img1 = (ImageView) findViewById(R.id.img1);
            img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // List order fixes the positions: meta1 is index 0, meta2 is 1 and meta3 is 2.
            metaViewList = new ArrayList<>(3);

            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);

            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);


        }

        /**
         * No buttons are registered, so buttonViewList is left as the base class sets it.
         */
        @Override
        protected void initButtons() {
        }
    }
}
