/*
 * Declares a block with two images and three meta views and no buttons. The holder registers the
 * views in fixed list order, and binding is left entirely to the BlockModel base class. The meta
 * views are found through ids ending in "_layout" and are cast to MetaView.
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

public class Block7Model extends BlockModel<Block7Model.ViewHolder> {

    public Block7Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            ImageView img1;
            ImageView img2;
            // img1 is added first, so it sits at index 0 and img2 at index 1.
            imageViewList = new ArrayList<>(2);

            img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);

            img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            MetaView meta1;
            MetaView meta2;
            MetaView meta3;

            // The meta list order (meta1_layout, meta2_layout, meta3_layout) gives indices 0, 1
            // and 2.
            metaViewList = new ArrayList<>(3);
            meta1 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta1);

            meta2 = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(meta2);

            meta3 = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(meta3);
        }

        /**
         * Left empty, so buttonViewList is left as the base class sets it.
         */
        @Override
        protected void initButtons() {

        }
    }

    /**
     * Uses block_type_7 whatever Block is passed.
     */
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_7;
    }

}
