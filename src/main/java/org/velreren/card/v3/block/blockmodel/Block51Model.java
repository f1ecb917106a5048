/*
 * Binds a block to the block_type_51 layout. The model supplies the layout id and builds a
 * ViewHolder, which collects the layout's views into the image, meta and button lists held by the
 * base BlockModel.ViewHolder. The holder also makes its root span the parent's width, with a
 * height that wraps its content.
 */
package org.velreren.card.v3.block.blockmodel;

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

public class Block51Model extends BlockModel<Block51Model.ViewHolder> {

    public Block51Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_51;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * 构造器
         *
         * @param view Block View
         */
        public ViewHolder(View view) {
            super(view);
            // Replaces whatever layout params the inflated root carried, so this block is always
            // full width and only as tall as its content.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(lp);
        }

        @Override
        protected void initImages() {
            // List order follows the ids: img1 sits at index 0 and img2 at index 1.
            imageViewList = new ArrayList<>(2);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
            imageView = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // Five metas, with meta1_layout at index 0 through meta5_layout at index 4.
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
        }

        @Override
        protected void initButtons() {
            // The only button is the view with id meta6_layout, cast to ButtonView, so that id
            // must refer to a ButtonView in block_type_51.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.meta6_layout));
        }
    }
}
