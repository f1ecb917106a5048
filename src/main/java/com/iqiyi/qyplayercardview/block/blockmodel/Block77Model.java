/*
 * Binds the block_type_77 layout with one image and two meta views and no buttons. Binding is
 * passed unchanged to BlockModel through bindBlockData, which both onBindViewData overloads reach
 * after casting to this model's holder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * title，subtitle
 */
public class Block77Model extends BlockModel {

    public Block77Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_77;
    }

    /**
     * Used by onCreateViewHolder, so every holder this model binds is of the type the casts below
     * expect.
     */
    public Block77Model.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Block77Model.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rtf) {
        return newViewHolder(convertView, rtf);
    }

    /**
     * super. reaches BlockModel's implementation directly, so the overrides below, which call this
     * method, are not re-entered.
     */
    public void bindBlockData(RowViewHolder holder, Block77Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);

    }
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initMetas() {
            // Meta order matters: the first entry is meta1_layout and the second meta2_layout,
            // matching their index in the base list.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
        }

        /**
         * Adds no button views.
         */
        @Override
        protected void initButtons() {

        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block77Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block77Model.ViewHolder) viewHolder, helper);
    }
}
