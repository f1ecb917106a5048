/*
 * Defines a block inflated from the block_type_103 layout, with one poster image, four metas and
 * no buttons. The holder only collects views by id from that layout, in a fixed order.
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

public class Block103Model extends BlockModel<Block103Model.ViewHolder> {
    public Block103Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block paramBlock) {
        return R.layout.block_type_103;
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
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            // The four metas are added in a fixed order, and the last line of this method reaches
            // live_name by its position.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.live_status_btn));
            metaViewList.add((MetaView) findViewById(R.id.live_num));
            metaViewList.add((MetaView) findViewById(R.id.live_name));
            metaViewList.add((MetaView) findViewById(R.id.live_title));
            // Index 2 is live_name because it is the third add above. This turns off its text
            // view's font padding, so reordering the adds would move the setting to another meta.
            metaViewList.get(2).getTextView().setIncludeFontPadding(false);
        }

        @Override
        protected void initButtons() {

        }
    }
}
