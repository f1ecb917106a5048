/*
 * Binds a block made of exactly three images, with no metas or buttons, from its own layout.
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
import org.velreren.video.card.R;

public class Block145Model extends BlockModel<Block145Model.ViewHolder> {

    public Block145Model(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(parentModel, parentRow, block, params);
    }

    @Override
    public Block145Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block145Model.ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_145;
    }

    /**
     * A non-static inner class, so each holder carries a reference to the model instance that
     * created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The list order sets the order in which the block's images are bound to these views.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
        }
    }
}
