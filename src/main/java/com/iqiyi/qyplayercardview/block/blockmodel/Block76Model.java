/*
 * Binds the block_type_76 layout with one image, two meta views and one button, adding no logic of
 * its own beyond the base bind. Both onBindViewData overloads cast to this model's holder and
 * route through bindBlockData, which calls BlockModel's implementation through super so the
 * overrides are not re-entered.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block76Model extends BlockModel {

    public Block76Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_76;
    }

    /**
     * Called by onCreateViewHolder with the plugin resource tool, which the holder passes on to
     * the base constructor.
     */
    public Block76Model.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Block76Model.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rtf) {
        return newViewHolder(convertView, rtf);
    }

    public void bindBlockData(RowViewHolder holder, Block76Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);

    }
    /**
     * Inner class holding a reference to its model; its views are found by string names.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            // The capacity only sizes the backing array; the list holds just one image view.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
        }
    }
    /**
     * The cast succeeds for holders made by onCreateViewHolder; any other holder type throws
     * ClassCastException.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block76Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block76Model.ViewHolder) viewHolder, helper);
    }
}
