/*
 * Binds a block from the block_type_133 layout with two image views, four meta texts and one
 * button. The base BlockModel binds the block's images, metas and buttons to these lists by
 * position, so the order here decides which data lands in which view.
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

public class Block133Model extends BlockModel<Block133Model.ViewHolder> {

    public Block133Model(AbsRowModel modelRow, CardLayout.CardRow row,
                         Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_133;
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
            // img1 is index 0 and the mark view is index 1, so the block's second image item is
            // bound to the mark.
            imageViewList = new ArrayList<>(2);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            ImageView markView = (ImageView) findViewById(R.id.mark);
            imageViewList.add(image1);
            imageViewList.add(markView);
        }

        @Override
        protected void initMetas() {
            // The rank view is third. The block's third meta item fills rank and the fourth fills
            // meta3, not the other way round.
            metaViewList = new ArrayList<>(4);
            MetaView meta = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.rank);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta);
        }

        @Override
        protected void initButtons() {
            // The single button1 view takes the block's first button item.
            buttonViewList = new ArrayList<>(1);
            ButtonView btnTextView1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btnTextView1);
        }
    }
}
