/*
 * Describes a block laid out by block_type_169 with one image, two meta views and one button, and
 * gives the block's root a fixed height. The model picks the layout and creates the ViewHolder.
 * The ViewHolder looks up its views by id and puts them into the image, meta and button lists it
 * inherits, in id order. setBackground then changes the root height after the base styling has
 * run.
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

/**
 * Block169Model
 * 1 image, 2 metas, 1 button, fixed 96dp height
 */
public class Block169Model extends BlockModel<Block169Model.ViewHolder> {
    public Block169Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_169;
    }

    @Override
    protected void setBackground(ViewHolder holder, int initColor, Block block) {
        // Super runs first so that the height set below replaces any height super.setBackground
        // may have written to the same layout params object.
        super.setBackground(holder, initColor, block);
        ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
        // The height is written into the root's existing params object as the result of
        // UIUtils.dip2px(96). Every bind applies this same height, whatever the block data holds.
        params.height = UIUtils.dip2px(96);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The capacity of 1 matches the single image view added from R.id.image.
            imageViewList = new ArrayList<>(1);
            ImageView iv = (ImageView) findViewById(R.id.image);
            imageViewList.add(iv);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }
    }
}
