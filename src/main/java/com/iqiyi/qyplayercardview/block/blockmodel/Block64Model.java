/*
 * Binds the block_type_64 layout, an image plus one button, and adds a download-finished mark at
 * the bottom right of that button. bindBlockData first rewrites which of the first two button
 * items is marked default from the block's selection state, then runs the base bind, then
 * refreshDownloadMark removes any mark left by an earlier bind of the recycled view and adds a new
 * one if the download is finished. The mark view is remembered as a tag on the button view under
 * episode_bottom_right_corner_mark, which is how the next bind finds it.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.BlockSelectionUtils;
import com.iqiyi.qyplayercardview.portraitv3.download.DownloadHelper;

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
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block64Model extends BlockModel {

    public Block64Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_64;
    }

    public Block64Model.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Block64Model.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rtf) {
        return newViewHolder(convertView, rtf);
    }

    /**
     * The is_default flags are written to the block data before the base bind runs, so that bind
     * works on the updated flags. With fewer than two button items the flags are left untouched.
     */
    public void bindBlockData(RowViewHolder holder, Block64Model.ViewHolder viewHolder, ICardHelper iCardHelper) {

        // the second button is the default one when the block is selected
        if (mBlock != null && mBlock.buttonItemList != null && mBlock.buttonItemList.size() > 1) {
            // A selection at this adapter position, or a selection of the block at all, makes item
            // 1 the default; only an unselected block makes item 0 the default, e.g. an unselected
            // block gives item 0 "1" and item 1 "0".
            if (BlockSelectionUtils.isSelectedAt(mBlock, viewHolder.getAdapterPosition())) {
                mBlock.buttonItemList.get(1).is_default = "1";
                mBlock.buttonItemList.get(0).is_default = "0";
            } else if(BlockSelectionUtils.isSelected(mBlock)){
                mBlock.buttonItemList.get(1).is_default = "1";
                mBlock.buttonItemList.get(0).is_default = "0";
            }else {
                mBlock.buttonItemList.get(1).is_default = "0";
                mBlock.buttonItemList.get(0).is_default = "1";
            }
        }

        super.onBindViewData(holder, viewHolder, iCardHelper);
        refreshDownloadMark(viewHolder, mBlock);
    }
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("image1"));
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block64Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block64Model.ViewHolder) viewHolder, helper);
    }
    /**
     * Runs on every bind because holders are reused: without the removal step a finished mark from
     * an earlier block would stay on the button.
     */
    private void refreshDownloadMark(final Block64Model.ViewHolder holder, Block block) {

        //remove previous download state
        Object tag = holder.buttonViewList.get(0).getTag(R.id.episode_bottom_right_corner_mark);
        if(tag != null && tag instanceof ImageView) {
            ImageView image = (ImageView) tag;
            RelativeLayout parent = (RelativeLayout) holder.buttonViewList.get(0).getParent();
            parent.removeView(image);
        }

        if(DownloadHelper.isDownloadFinished(block)) {
            addCornerMark(holder.buttonViewList.get(0), R.drawable.player_download_finish_2);
        }
    }

    /**
     * Adds the mark only when the target's parent is a RelativeLayout, positioning it by the
     * target's id so its bottom and right edges line up with the target's; otherwise nothing is
     * added and no tag is set.
     */
    private void addCornerMark(View target, @DrawableRes int drawableId) {
        ViewParent parentViewGroup = target.getParent();
        if(parentViewGroup == null || !(parentViewGroup instanceof RelativeLayout)) return;
        ImageView markView = new ImageView(target.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, target.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
        markView.setImageResource(drawableId);
        ((RelativeLayout) parentViewGroup).addView(markView, params);
        target.setTag(R.id.episode_bottom_right_corner_mark, markView);
    }
}
