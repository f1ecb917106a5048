/*
 * Binds a block inflated from the block_type_283 layout and registers two images and three metas
 * with the base class by id. The meta list is filled inside initButtons, while initMetas is not
 * overridden.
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

public class Block283Model extends BlockModel<Block283Model.ViewHolder> {

    public Block283Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_283;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // img1 then img2, so img1 is index 0.
            imageViewList = new ArrayList<ImageView>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initButtons() {
            // Fills metaViewList with meta1, meta2 and meta3 in that order; this holder registers
            // no button views.
            metaViewList = new ArrayList<MetaView>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }
    }
}
