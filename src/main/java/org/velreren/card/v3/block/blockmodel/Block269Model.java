/*
 * Binds a block from layout block_type_269. Its holder registers one background image (img_bg) and
 * two meta views, meta1 then meta2, and no buttons.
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

public class Block269Model extends BlockModel<Block269Model.ViewHolder> {

    public Block269Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected Block269Model.ViewHolder onCreateViewHolder(View view) {
        return new Block269Model.ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block blockData) {
        // The same layout is returned whatever block data is passed in.
        return R.layout.block_type_269;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img_bg));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        /**
         * Nothing is assigned to buttonViewList here, so this holder registers no buttons.
         */
        @Override
        protected void initButtons() {

        }
    }
}
