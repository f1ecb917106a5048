/*
 * Binds a block made of one image, one meta text and one button from the block_type_127 layout.
 * The base BlockModel fills in each view through the lists that the init methods fill, one view
 * per list.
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

public class Block127Model extends BlockModel<Block127Model.ViewHolder> {

    public Block127Model(AbsRowModel modelRow, CardLayout.CardRow row,
                         Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_127;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * These public fields point to the same views that are placed in the lists below, so code
         * can reach a view directly without knowing its list index.
         */
        public ImageView imageView;
        public MetaView descTextView;
        public ButtonView btnTextView;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Each list gets exactly one entry, at index 0. Block data for the first image, meta
            // or button is bound to that entry.
            imageViewList = new ArrayList<>(1);
            imageView = (ImageView) findViewById(R.id.image1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            descTextView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(descTextView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            btnTextView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btnTextView);
        }
    }
}
