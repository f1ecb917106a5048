/*
 * Binds a block_type_260 card block made of four meta texts and one image, with no buttons. It
 * adds no logic beyond the base BlockModel binding, which it reaches through bindViewData. Its
 * ViewHolder is a non-static inner class, so each instance created by createViewHolder5 keeps a
 * reference to the Block260Model that made it.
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

public class Block260Model extends BlockModel<Block260Model.ViewHolder> {
    public Block260Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block260Model.ViewHolder viewHolder, ICardHelper helper) {
        Block260Model.ViewHolder localViewHolder = (Block260Model.ViewHolder) viewHolder;
        bindViewData(holder, localViewHolder, helper);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_260;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return createViewHolder5(view);
    }

    protected ViewHolder createViewHolder5(View view) {
        return new Block260Model.ViewHolder(view);
    }

    public void bindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Ids meta1 to meta4 fill list indexes 0 to 3 in order.
            for (int i = 0; i < 4; i++)
                metaViewList.add((MetaView) findViewByIdString("meta" + (i + 1)));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            // One pass looks up the fixed id "img", not a numbered one, and gives a single-entry
            // list.
            for (int i = 0; i < 1; i++)
                imageViewList.add((ImageView) findViewByIdString("img"));
        }

        /**
         * Left empty since the layout has no buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {
        }
    }
}
