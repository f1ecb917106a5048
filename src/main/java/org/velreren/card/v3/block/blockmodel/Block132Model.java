/*
 * Binds a block from the block_type_132 layout with one image and two meta texts and no buttons.
 * The base BlockModel binds block data to the views in these lists by position.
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

public class Block132Model extends BlockModel<Block132Model.ViewHolder> {

    public Block132Model(AbsRowModel modelRow, CardLayout.CardRow row,
                         Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_132;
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
            // The single image view, img1, takes the block's first image item.
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            // meta1 and meta2 are indexes 0 and 1, so the block's first two meta items fill them
            // in that order. initButtons adds nothing.
            metaViewList = new ArrayList<>(2);
            MetaView meta = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta);
        }

        @Override
        protected void initButtons() {

        }
    }
}
