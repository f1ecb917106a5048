/*
 * Defines a block inflated from block_type_110, with three images, three metas for a trail item
 * and no buttons. The holder only collects views by id, in a fixed order.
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

public class Block110Model extends BlockModel<Block110Model.ViewHolder> {
    public Block110Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(org.velreren.basecard.v3.data.component.Block paramBlock) {
        return R.layout.block_type_110;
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
            // In the order added, index 0 is the dot, index 1 is trail_line_view_shu and index 2
            // is the line view.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view_dot));
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view_shu));
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view));
        }

        @Override
        protected void initMetas() {
            // trail_item, trail_date and trail_local go in at indexes 0, 1 and 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.trail_item));
            metaViewList.add((MetaView) findViewById(R.id.trail_date));
            metaViewList.add((MetaView) findViewById(R.id.trail_local));
        }

        /**
         * This block has no buttons, so the button list is not filled.
         */
        @Override
        protected void initButtons() {

        }
    }

}
