/*
 * Binds a block from the block_type_130 layout made of one image, seven meta text views and two
 * buttons. The lists filled here are the views the base BlockModel binds the block's images, metas
 * and buttons into, by index.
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

public class Block130Model extends BlockModel<Block130Model.ViewHolder> {

    public Block130Model(AbsRowModel modelRow, CardLayout.CardRow row,
                         Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_130;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        /**
         * Seven meta views, meta1 to meta7, are added in id order. The list starts with capacity 1
         * and grows as views are added. Meta item n of the block is bound to list index n−1.
         */
        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            MetaView meta = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta7);
            metaViewList.add(meta);
        }

        @Override
        protected void initButtons() {
            // button1 is at index 0 and button2 at index 1, so the block's first and second button
            // items go to them in that order.
            buttonViewList = new ArrayList<>(2);
            ButtonView btnTextView1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btnTextView1);
            ButtonView btnTextView2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(btnTextView2);
        }
    }
}
