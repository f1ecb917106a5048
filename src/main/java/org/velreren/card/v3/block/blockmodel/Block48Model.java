/*
 * Binds a block inflated from block_type_48, then applies fixed text and margin tweaks after the
 * base binding. The second meta is left-aligned and ellipsized, and the third is capped at four
 * ems and ellipsized. The first image's left margin is moved so that it centers over the second
 * image. Each tweak runs only when the holder's list is long enough for the indices it uses. The
 * ViewHolder provides three images, three metas and no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block48Model extends BlockModel<Block48Model.ViewHolder> {
    public Block48Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        // The base binding runs first, so the tweaks below override whatever it set for these
        // properties.
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        // A size above 2 guarantees that index 2 exists.
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.metaViewList) && blockViewHolder.metaViewList.size() > 2) {
            // CENTER is CENTER_HORIZONTAL with CENTER_VERTICAL. CENTER_HORIZONTAL's bit is already
            // part of LEFT, so the combination means left-aligned and vertically centered.
            blockViewHolder.metaViewList.get(1).setGravity(Gravity.LEFT | Gravity.CENTER);
            blockViewHolder.metaViewList.get(1).getTextView().setEllipsize(TextUtils.TruncateAt.END);
            // The third meta is limited to 4 ems of width and cut with an ellipsis at the end.
            blockViewHolder.metaViewList.get(2).getTextView().setMaxEms(4);
            blockViewHolder.metaViewList.get(2).getTextView().setEllipsize(TextUtils.TruncateAt.END);
        }
        // A size above 1 guarantees that both index 0 and index 1 exist.
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.imageViewList) && blockViewHolder.imageViewList.size() > 1) {
            ImageView imageView = blockViewHolder.imageViewList.get(0);
            ImageView img = blockViewHolder.imageViewList.get(1);
            // Both images' params must be MarginLayoutParams for these casts, which depends on the
            // parent layout inside block_type_48.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            ViewGroup.MarginLayoutParams lpImage = (ViewGroup.MarginLayoutParams) img.getLayoutParams();
            // For example, if img2 has a left margin of 20 and a width of 100, and img1 is 60
            // wide, img1 gets 20 + 20 = 40, which puts its center at 70, the same as img2's. The
            // result depends only on img2's margin and the two widths, so binding again gives the
            // same value. When img2's margin is zero or less, img1's margin is left unchanged.
            if (lpImage.leftMargin > 0) {
                lp.leftMargin = lpImage.leftMargin + (lpImage.width - lp.width) / 2;
                imageView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public int getLayoutId(Block block) {
        // The block argument is ignored, so every Block48Model uses this layout.
        return R.layout.block_type_48;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            // Index 0 is the image that gets re-centered and index 1 is its anchor, so swapping
            // these lookups would change which image moves.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            // Index 1 receives the left alignment and index 2 receives the width cap in
            // onBindViewData.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        /**
         * This block has no buttons.
         */
        @Override
        protected void initButtons() {
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
}
