/*
 * Supplies layout block_type_21 for a text-only block: its holder registers three metas and no
 * images or buttons, and all binding is inherited from BlockModel.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Adds no state or binding of its own beyond the layout and holder.
 */
public class Block21Model extends BlockModel<Block21Model.ViewHolder> {

    public Block21Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_21;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Metas are registered in the order meta1, meta2, meta3.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {

        }
    }
}
