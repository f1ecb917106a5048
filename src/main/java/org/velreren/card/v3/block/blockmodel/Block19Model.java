/*
 * Describes a simple block laid out from block_type_19 whose width wraps its content. Its view
 * holder exposes exactly one image, one meta and one button, each found by id, through the base
 * view lists.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class Block19Model extends BlockModel<Block19Model.ViewHolder> {

    public Block19Model(AbsRowModel blockRowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(blockRowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_19;
    }

    /**
     * WRAP_CONTENT lets the block size itself to its content instead of taking a width computed
     * from the row.
     */
    @Override
    public int getBlockWidth(Context context, int position) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Capacity 1 matches the single view of each kind that this layout provides; the same
            // holds for the meta and button lists below.
            imageViewList = new ArrayList<>(1);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView button = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button);
        }
    }
}
