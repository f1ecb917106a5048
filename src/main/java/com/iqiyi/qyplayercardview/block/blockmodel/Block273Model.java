/*
 * Binds a block_type_273 card block that shows one image and one meta text. It finds them by
 * integer ids from org.velreren.video.card.R, not by string names. Binding runs through
 * bindViewData to the base BlockModel with nothing added. The inner ViewHolder keeps each view in
 * its own public field and also puts it in the matching inherited list.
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
import org.velreren.basecard.v3.widget.MetaView;

public class Block273Model extends BlockModel<Block273Model.ViewHolder> {
    public Block273Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_273;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return createViewHolder7(view);
    }

    public ViewHolder createViewHolder7(View view) {
        return new Block273Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block273Model.ViewHolder viewHolder, ICardHelper helper) {
        Block273Model.ViewHolder localViewHolder = (Block273Model.ViewHolder) viewHolder;
        bindViewData(holder, localViewHolder, helper);
    }

    public void bindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Typed as View but cast to ImageView when added to imageViewList, so the layout's img
         * view must be an ImageView or initImages throws ClassCastException.
         */
        public View img;
        public MetaView meta1;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // The ids come from org.velreren.video.card.R, not this module's R, so the layout must use
            // those ids.
            img = (View) findViewById(org.velreren.video.card.R.id.img);
            imageViewList.add((ImageView) img);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(org.velreren.video.card.R.id.meta1);
            // The capacity of 2 is only an initial size; the list holds the single meta1 entry at
            // index 0.
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
        }

        /**
         * No buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {
        }
    }
}
