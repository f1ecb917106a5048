/*
 * Binds a block_type_290 card block with one image and one button and no metas, looking both up by
 * integer ids from org.velreren.video.card.R. Binding is the base BlockModel binding, reached
 * through bindViewData. The inner ViewHolder stores each view in a named field and as the only
 * entry of the matching inherited list.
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

public class Block290Model extends BlockModel<Block290Model.ViewHolder> {
    public Block290Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_290;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return createViewHolder8(view);
    }

    public ViewHolder createViewHolder8(View view) {
        return new Block290Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block290Model.ViewHolder viewHolder, ICardHelper helper) {
        Block290Model.ViewHolder localViewHolder = (Block290Model.ViewHolder) viewHolder;
        bindViewData(holder, localViewHolder, helper);
    }

    public void bindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Held as View, yet added to imageViewList through an ImageView cast, which throws
         * ClassCastException if img1 in the layout is another view type.
         */
        public View img;
        public ButtonView button;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The ids come from org.velreren.video.card.R, not this module's R.
            img = (View) findViewById(org.velreren.video.card.R.id.img1);
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) img);
        }

        /**
         * No meta views in this layout, so metaViewList is not assigned here.
         */
        @Override
        protected void initMetas() {

        }


        @Override
        protected void initButtons() {
            // button1 is the only element of buttonViewList, at index 0.
            button = (ButtonView) findViewById(org.velreren.video.card.R.id.button1);
            buttonViewList = new ArrayList<>();
            buttonViewList.add(button);
        }
    }
}
