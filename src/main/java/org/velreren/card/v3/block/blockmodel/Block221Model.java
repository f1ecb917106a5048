/*
 * Builds a feed block view of one cover image with two text rows stacked beneath it and a hidden
 * mask over the image, and binds it through the base class. onCreateView lays out the views by id,
 * and the ViewHolder finds them again by those same ids, collecting one image and two MetaViews.
 * The holder also takes part in height alignment, offering the second text row as the view whose
 * height is aligned and its own root view as the parent.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * feed封面图，双文字的模板
 */
public class Block221Model extends BaseAlignHeightBlockModel<Block221Model.ViewHolder> {
    public Block221Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // A RelativeLayout places each child by rule against a sibling's id, so the ids set below
        // must match the ones used in the BELOW rules and in the ViewHolder lookups, or the rows
        // will stack at the top and the lookups will fail.
        RelativeLayout layout = new RelativeLayout(context);
        ImageView img = new QiyiDraweeView(context);
        img.setId(R.id.img);

        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(img, imgLp);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1_layout);
        RelativeLayout.LayoutParams meta1Lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta1Lp.addRule(RelativeLayout.BELOW, R.id.img);
        layout.addView(meta1, meta1Lp);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2_layout);
        RelativeLayout.LayoutParams meta2Lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta2Lp.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        layout.addView(meta2, meta2Lp);

        View mask = new View(context);
        mask.setId(R.id.mask);
        // The mask is given the image's own LayoutParams object, so it carries the same horizontal
        // centering rule; it starts GONE and nothing in this class makes it visible.
        layout.addView(mask, imgLp);
        mask.setVisibility(View.GONE);

        // The width comes from getBlockWidth for this block's mPosition, and mLeftBlockViewId is
        // passed to getParams along with it.
        layout.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return layout;
    }

    public static class ViewHolder extends BaseAlignHeightBlockModel.ViewHolder implements IHeightAlign {
        /**
         * Set by setHeightAligned and returned by hasHeightAligned; nothing else in this class
         * reads it.
         */
        boolean mHeightAligned;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            // Order matters here: index 0 is the upper text row and index 1 the lower one, which
            // getHeightAlignView relies on.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void setHeightAligned(boolean mHeightAligned) {
            this.mHeightAligned = mHeightAligned;
        }

        @Override
        public boolean hasHeightAligned() {
            return mHeightAligned;
        }

        @Override
        public View getHeightAlignView() {
            // Index 1 is the lower text row as added in initMetas, so that row is the one whose
            // height gets aligned.
            return metaViewList.get(1);
        }

        @Override
        public int getHeightAlignViewParentId() {
            return mRootView.getId();
        }
    }
}
