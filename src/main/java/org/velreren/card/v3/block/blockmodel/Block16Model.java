/*
 * Shows a block with two images and up to two text lines from block_type_16. Its ViewHolder adds
 * both images to the inherited image list, keeps the two meta text views as fields instead of
 * filling the meta list, and collects no buttons. onBindViewData runs the base binding first. It
 * then binds the block's first two metas to those fields itself through
 * BlockRenderUtils.bindTextView, passing the holder's width and height.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

/**
 * Block16Model 双图，适用于两个图片的展示
 */
public class Block16Model extends BlockModel<Block16Model.ViewHolder> {
    public Block16Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public int getLayoutId(Block block) {
        return R.layout.block_type_16;
    }

    /**
     * 负责View和Data的绑定
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Only the first two metas are used. With one meta, tv1 shows it and tv2 is hidden; with
        // three, the third is ignored; with a list that fails CollectionUtils.valid, both views
        // are hidden.
        if (CollectionUtils.valid(mBlock.metaItemList)) {
            holder.tv1.setVisibility(View.VISIBLE);
            List<Meta> list = mBlock.metaItemList;
            BlockRenderUtils.bindTextView(this, holder, list.get(0), holder.tv1, theme, helper, holder.width, holder.height);
            if (list.size() > 1) {
                holder.tv2.setVisibility(View.VISIBLE);
                BlockRenderUtils.bindTextView(this, holder, list.get(1), holder.tv2, theme, helper, holder.width, holder.height);
            } else {
                holder.tv2.setVisibility(View.GONE);
            }
        } else {
            // Every branch sets the visibility of both text views, so no visibility left by a
            // previous bind on this holder carries over.
            holder.tv1.setVisibility(View.GONE);
            holder.tv2.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        SpanClickableTextView tv1;
        SpanClickableTextView tv2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Images are stored in the order img1, img2, and the capacity of 2 matches the two
            // views added.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            // These views are kept as fields and not added to metaViewList, so onBindViewData
            // above does their binding itself.
            tv1 = (SpanClickableTextView) findViewById(R.id.meta1);
            tv2 = (SpanClickableTextView) findViewById(R.id.meta2);
        }

        /**
         * Empty, so no button views are collected for this block.
         */
        @Override
        protected void initButtons() {

        }
    }
}
