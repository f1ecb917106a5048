/*
 * Binds a block_type_262 card block whose only registered view is one button. Images and metas are
 * left empty, and binding goes through bindViewData directly to the base BlockModel. The
 * ViewHolder is a static nested class that createViewHolder6 builds from the view alone.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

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

public class Block262Model extends BlockModel<Block262Model.ViewHolder> {

    public Block262Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_262;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return createViewHolder6(view);
    }

    protected ViewHolder createViewHolder6(View view) {
        return new Block262Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block262Model.ViewHolder viewHolder, ICardHelper helper) {
        // The parameter already has this type, so the cast only passes the same holder on to
        // bindViewData.
        Block262Model.ViewHolder localViewHolder = (Block262Model.ViewHolder) viewHolder;
        bindViewData(holder, localViewHolder, helper);
    }

    public void bindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Empty because the layout holds no images; metas are skipped the same way, so neither
         * imageViewList nor metaViewList is assigned by this class.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // A single pass with the unnumbered id "button", so the list ends up with exactly one
            // entry.
            for (int i = 0; i < 1; i++)
                buttonViewList.add((ButtonView) findViewByIdString("button"));
        }
    }
}
