/*
 * Block207Model binds a block from block_type_207, and its holder collects one poster image, a
 * title meta and a content meta, and two buttons into the base lists in that order.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block207Model extends BlockModel<Block207Model.ViewHolder> {
    public Block207Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_207;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to the
     * Block207Model that created it; onCreateViewHolder can construct it only because it runs on
     * an instance.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            this.imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            this.metaViewList = new ArrayList<>();
            // Title comes first and content second, so indexes 0 and 1 in metaViewList map to
            // those views.
            metaViewList.add((MetaView) findViewById(R.id.meta_title));
            metaViewList.add((MetaView) findViewById(R.id.meta_content));
        }

        @Override
        protected void initButtons() {
            this.buttonViewList = new ArrayList<>();
            // more_btn comes before more_btn1, which fixes their positions in buttonViewList.
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn));
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn1));
        }
    }
}
