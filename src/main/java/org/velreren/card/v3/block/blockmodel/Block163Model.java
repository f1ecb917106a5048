/*
 * Declares a card block that uses layout block_type_163 and wires its views for the base block
 * model to bind. The view holder gathers one image and five meta views by id into the lists the
 * base class fills from block data. It collects no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block163Model extends BlockModel<Block163Model.ViewHolder> {

    public Block163Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_163;
    }

    @Override
    public Block163Model.ViewHolder onCreateViewHolder(View view) {
        return new Block163Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Capacity matches the single image view, so img sits at index 0 of imageViewList.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            // Meta views are added from meta1 to meta5 in order, so index n holds meta(n+1).
            // Reordering these lines changes which view sits at each index.
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        @Override
        protected void initButtons() {

        }
    }

}
