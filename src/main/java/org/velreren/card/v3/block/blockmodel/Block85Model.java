/*
 * Declares the card block for layout block_type_85, which shows only two text metas. The model
 * supplies the layout id and creates the holder. The holder registers meta0 and meta1 in the base
 * meta list and leaves the image and button hooks empty, so it builds no image or button lists.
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

public class Block85Model extends BlockModel<Block85Model.ViewHolder> {

    public Block85Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_85;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // meta0 goes in first, so it is index 0 and meta1 is index 1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }
    }
}
