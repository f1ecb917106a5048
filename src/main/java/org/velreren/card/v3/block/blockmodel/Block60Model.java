/*
 * Block type 60 inflates block_type_60 and gives the base class views it finds there by id: one
 * image and two metas. It registers no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block60Model extends BlockModel {
    public Block60Model(AbsRowModel card, CardLayout.CardRow row, Block block, BlockParams params) {
        super(card, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_60;
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * A non-static inner holder, so each instance keeps a reference to the model that created it.
     */
    private class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initImages() {
            // The list is sized for the single image1 view it holds.
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            // meta1 comes first and meta2 second, which fixes their indices in the list.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        /**
         * Left empty, so no button list is filled for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
