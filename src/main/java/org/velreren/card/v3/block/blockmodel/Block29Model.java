/*
 * Binds a block whose view comes from the block_type_29 layout resource, showing two images and
 * three text lines with no buttons. Its width wraps its content instead of following the base
 * calculation.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block29Model extends BlockModel<Block29Model.ViewHolder> {

    public Block29Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block type29_block) {
        return R.layout.block_type_29;
    }

    @Override
    public int getBlockWidth(Context context, int position) {
        // Ignores position and the base width, so the block wraps its content.
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // img1 is at index 0 and img2 at index 1. Both ids must exist in block_type_29.
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // Three metas in the order meta1, meta2, meta3, which sets their indexes.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        /**
         * Left empty: this block has no buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {

        }
    }
}
