/*
 * Binds the block_type_65 layout, one image and one meta view, and marks the meta text selected
 * when the block is selected at the holder's adapter position. For a block whose episode has
 * finished downloading, showLocalLabel replaces the first meta's text with the first meta item's
 * text behind a download icon. hasDownloadFinished takes the album and episode ids from the
 * block's click event data and asks DownloadChecker.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.BlockSelectionUtils;

import java.util.ArrayList;

import org.teldetix.video.download.DownloadChecker;
import org.teldetix.video.mode.PlayerModeContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block65Model extends BlockModel {

    public Block65Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_65;
    }

    public Block65Model.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new Block65Model.ViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public BlockViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rtf) {
        return newViewHolder(convertView, rtf);
    }

    /**
     * The selection state is applied after the base bind, so it overrides what the base set on the
     * text views. A null or empty meta list returns early, so showLocalLabel is skipped in that
     * case.
     */
    public void bindBlockData(RowViewHolder holder, Block65Model.ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);
        // meta文字变色
        if (BlockSelectionUtils.isSelectedAt(mBlock, viewHolder.getAdapterPosition())) {
            if (CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) return;
            for (MetaView view : viewHolder.metaViewList) {
                view.getTextView().setSelected(true);
            }
        } else {
            if (CollectionUtils.isNullOrEmpty(viewHolder.metaViewList)) return;
            for (MetaView view : viewHolder.metaViewList) {
                view.getTextView().setSelected(false);
            }
        }

        showLocalLabel(viewHolder);
    }

    /**
     * Acts only when the first meta item exists and the download has finished; otherwise the text
     * set by the base bind stays. The first two characters of the prefix are covered by an image
     * span, e.g. meta text "EP1" becomes "本地 EP1" and indices 0 and 1 are drawn as the icon,
     * leaving the space and "EP1" as text.
     */
    private void showLocalLabel(Block65Model.ViewHolder viewHolder) {
        if (mBlock.metaItemList != null &&
                mBlock.metaItemList.size() > 0 &&
                mBlock.metaItemList.get(0) != null) {

            if (hasDownloadFinished(mBlock)) {
                String text = "本地 " + mBlock.metaItemList.get(0).text;
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                //Drawable resize
                Drawable targetDrawble = PlayerModeContext.context.getResources().getDrawable(R.drawable.player_download_finish);
                // ImageSpan needs the drawable's bounds set; using its intrinsic size draws the
                // icon at its natural size.
                targetDrawble.setBounds(0, 0, targetDrawble.getIntrinsicWidth(), targetDrawble.getIntrinsicHeight());
                //设置ImageSpan对齐方式
                ImageSpan imageSpan = new ImageSpan(targetDrawble, ImageSpan.ALIGN_BASELINE);
                //设置Spanned，保证只有“本地”二字被替换
                spannable.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                (viewHolder.metaViewList.get(0)).getTextView().setText(spannable);
            }
        }
    }

    /**
     * Both ids default to empty when the click event or its data is missing. An empty or "0" tv id
     * falls back to the album id, e.g. album_id "100" with tv_id "0" checks ("100", "100"), while
     * tv_id "7" checks ("100", "7").
     */
    private boolean hasDownloadFinished(Block block) {
        String albumId = "";
        if(block.getClickEvent() != null && block.getClickEvent().data != null) {
            albumId = block.getClickEvent().data.album_id;
        }
        String tvId = "";
        if(block.getClickEvent() != null && block.getClickEvent().data != null) {
            tvId = block.getClickEvent().data.tv_id;
        }
        return DownloadChecker.checkTVHasDownloadFinish(albumId, StringUtils.isEmpty(tvId) || tvId.equals("0") ? albumId : tvId);
    }
    /**
     * Inner class, so each holder keeps a reference to the model that created it; its views are
     * found by string names rather than R.id constants, and no buttons are added.
     */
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
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));

        }

        @Override
        protected void initButtons() {

        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper iCardHelper) {
        bindBlockData(rowViewHolder, (Block65Model.ViewHolder) blockViewHolder, iCardHelper);
    }
    @Override
    public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        bindBlockData(holder, (Block65Model.ViewHolder) viewHolder, helper);
    }
}
