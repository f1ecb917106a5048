/*
 * Binds a block inflated from the block_type_282 layout and registers two metas and two images
 * with the base class by id. The holder fills only the meta and image lists.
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

public class Block282Model extends BlockModel<Block282Model.ViewHolder> {


    public Block282Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_282;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initMetas() {
            // Order follows the ids, meta1 before meta2, so meta1 is index 0; the image list below
            // is ordered the same way.
            metaViewList = new ArrayList<MetaView>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }
    }

}
