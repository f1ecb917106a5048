/*
 * Block model for layout block_type_157, which has one image view, one meta view and no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.Collections;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block157Model extends BlockModel<Block157Model.ViewHolder> {
    public Block157Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_157;
    }

    @Override
    public Block157Model.ViewHolder onCreateViewHolder(View view) {
        return new Block157Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // singletonList gives a fixed one-element list, so nothing can later be added to or
            // removed from the image list; it holds only block157_img.
            imageViewList = Collections.singletonList((ImageView)findViewById(R.id.block157_img));
        }

        @Override
        protected void initMetas() {
            // The single meta view, block157_meta, uses the same fixed one-element form.
            metaViewList = Collections.singletonList((MetaView)(findViewById(R.id.block157_meta)));
        }

        @Override
        protected void initButtons() {
        }
    }
}
