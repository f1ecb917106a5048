/*
 * Binds the block_type_342 layout: a static view holder collects five image views, two meta views
 * and one button into the base class lists, and binding goes through bindBlockData to the base
 * implementation. onCreateViewHolder builds the holder through newViewHolder, and both
 * onBindViewData overloads cast their holder to that type, so the casts hold only for holders this
 * model created.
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

public class Block342Model extends BlockModel {

    public Block342Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_342;
    }

    /**
     * Overridable factory used by onCreateViewHolder, so the holder type that the bind casts
     * expect is chosen in one place.
     */
    protected Block342Model.ViewHolder newViewHolder(View view) {
        return new Block342Model.ViewHolder(view);
    }

    /**
     * The super. prefix sends the call to BlockModel's own implementation instead of the overrides
     * below, which would loop back here.
     */
    public void bindBlockData(RowViewHolder holder, Block342Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);
    }

    /**
     * Static nested class, so it keeps no reference to the model that created it; its views are
     * looked up from the inflated layout by R.id constants.
     */
    public static class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }
        @Override
        protected void initImages() {
            // List order sets each view's index in the base lists: background first, then topic
            // logo, then the three covers.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img_bg));
            imageViewList.add((ImageView) findViewById(R.id.img_topic_logo));
            imageViewList.add((ImageView) findViewById(R.id.img_cover1));
            imageViewList.add((ImageView) findViewById(R.id.img_cover2));
            imageViewList.add((ImageView) findViewById(R.id.img_cover3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta_title));
            metaViewList.add((MetaView) findViewById(R.id.meta_subtitle));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn_capture));
        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block342Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block342Model.ViewHolder) viewHolder, helper);
    }
    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }
}
