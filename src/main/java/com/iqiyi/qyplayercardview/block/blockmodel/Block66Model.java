/*
 * Binds the block_type_66 layout, an image, a button and three meta views, marks the metas
 * selected when the block is selected at its own position in the card's block list, and puts a
 * download-finished mark in the bottom right corner of the whole block. The root view is used as a
 * RelativeLayout: the mark is added to it and remembered as its tag under
 * episode_bottom_right_corner_mark, and refreshDownloadMark removes the remembered mark before
 * deciding whether to add a new one.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.BlockSelectionUtils;
import com.iqiyi.qyplayercardview.portraitv3.download.DownloadHelper;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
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

public class Block66Model extends BlockModel {

    public Block66Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_66;
    }

    public Block66Model.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Block66Model.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rtf) {
        return newViewHolder(convertView, rtf);
    }

    public void bindBlockData(RowViewHolder holder, Block66Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);
        // The position comes from the block's index in its card's blockList rather than the
        // adapter position; indexOf gives -1 when the block is not in that list.
        if (BlockSelectionUtils.isSelectedAt(mBlock, mBlock.card.blockList.indexOf(mBlock))) {
            // Selection is applied after the base bind so it sets the final selected state of
            // every meta text view; a null or empty meta list skips this but still reaches the
            // download mark.
            if (!CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
                for (MetaView view : viewHolder.metaViewList) {
                    view.getTextView().setSelected(true);
                }
            }
        } else if (!CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) {
            for (MetaView view : viewHolder.metaViewList) {
                view.getTextView().setSelected(false);
            }
        }
        refreshDownloadMark(mBlock, viewHolder);
    }
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewByIdString("btn1"));
        }

        @Override
        protected void initMetas() {
            // Order sets each meta's index in the base list: meta1, then meta2, then meta3.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta3_layout"));

        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block66Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block66Model.ViewHolder) viewHolder, helper);
    }

    /**
     * Recycled holders may carry a mark from an earlier block, so the old mark is removed first
     * and a new one is added only when DownloadHelper reports the download finished, which keeps
     * marks from stacking up across binds.
     */
    private void refreshDownloadMark(final Block block, final Block66Model.ViewHolder viewHolder) {

        //remove previous download state
        Object tag = viewHolder.mRootView.getTag(R.id.episode_bottom_right_corner_mark);
        if(tag != null && tag instanceof ImageView) {
            ImageView image = (ImageView) tag;
            RelativeLayout parent = (RelativeLayout) viewHolder.mRootView;
            parent.removeView(image);
        }

        if(DownloadHelper.isDownloadFinished(block)) {
            addCornerMark((RelativeLayout)viewHolder.mRootView,R.drawable.player_download_finish);

        }
    }

    /**
     * Aligns the mark to the parent's right and bottom edges at its own size, and stores it as the
     * parent's tag so the next refresh can remove it.
     */
    private void addCornerMark(RelativeLayout parentViewGroup, @DrawableRes int drawableId) {
        if(parentViewGroup == null) return;
        ImageView markView = new ImageView(parentViewGroup.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        markView.setImageResource(drawableId);
        parentViewGroup.addView(markView, params);
        parentViewGroup.setTag(R.id.episode_bottom_right_corner_mark, markView);
    }
}
