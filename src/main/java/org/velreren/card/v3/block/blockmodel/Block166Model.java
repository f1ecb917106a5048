/*
 * Declares a block with layout block_type_166. Its view holder collects one image, one meta view
 * and one button by id into the lists the base block model binds from block data.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block166Model extends BlockModel<Block166Model.ViewHolder> {

    public Block166Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_166;
    }

    @Override
    public Block166Model.ViewHolder onCreateViewHolder(View view) {
        return new Block166Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Each list holds a single view, so the image, meta and button each sit at index 0.
            // The ids img1, meta1 and btn1 must exist in the layout, because findViewById returns
            // null otherwise and that null goes into the list.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }
    }
}
