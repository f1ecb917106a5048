/*
 * Binds a card block laid out by block_type_205 that holds one image and one button and no meta
 * text. The model picks the layout and builds its ViewHolder through createViewHolder2. On bind it
 * goes through bindBlockData straight to the base BlockModel binding, with no extra logic. The
 * ViewHolder looks up its views by string id and puts them in the image and button lists it
 * inherits from BlockModel.ViewHolder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block205Model extends BlockModel<Block205Model.ViewHolder> {

    public Block205Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_205;
    }

    @Override
    public Block205Model.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin plugin) {
        return createViewHolder2(view, plugin);
    }

    public Block205Model.ViewHolder createViewHolder2(View view, ResourcesToolForPlugin plugin) {
        return new Block205Model.ViewHolder(view, plugin);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block205Model.ViewHolder viewHolder, ICardHelper helper) {
        // The parameter is already typed as this model's ViewHolder, so this cast cannot fail; it
        // only hands the same object on.
        Block205Model.ViewHolder localViewHolder = (Block205Model.ViewHolder) viewHolder;
        bindBlockData(holder, localViewHolder, helper);
    }

    public void bindBlockData(RowViewHolder holder, Block205Model.ViewHolder viewHolder, ICardHelper helper) {
    super.onBindViewData(holder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ImageView image;
        public ButtonView button1;

        public ViewHolder(View view, ResourcesToolForPlugin plugin) {
            super(view, plugin);
        }

        /**
         * Left empty because the layout has no meta views, so metaViewList is not assigned by this
         * class.
         */
        @Override
        protected void initMetas() {
        }

        @Override
        protected void initImages() {
            // The loop runs once, for i = 0, and looks up id "image1". Only the assignment is in
            // the loop body, so the add below runs once after the loop and makes that view the
            // list's only entry.
            imageViewList = new ArrayList<>(1);
            for (int i = 0; i < 1; i++)
                image = (ImageView) findViewByIdString("image" + (i + 1));
            imageViewList.add(image);
        }

        @Override
        protected void initButtons() {
            // Same pattern as the images: a single pass resolves "button1" into button1, which is
            // then added as the list's only entry at index 0.
            buttonViewList = new ArrayList<>(1);
            for (int i = 0; i < 1; i++)
                button1 = (ButtonView) findViewByIdString("button" + (i + 1));
            buttonViewList.add(button1);
        }
    }
}
