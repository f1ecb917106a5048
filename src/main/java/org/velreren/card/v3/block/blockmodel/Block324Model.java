/*
 * Inflates block_type_324 and resizes the block at bind time according to how many blocks its card
 * holds. A lone block spans the screen width; a block with siblings gets a fixed 310 dp slot. The
 * ViewHolder looks up an inner content layout, eight MetaViews and three images by id, so the
 * layout has to define each of those ids. Images with no URL are hidden instead of loaded.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecard.common.utils.ScreenUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Block 324
 */
public class Block324Model extends BlockModel<Block324Model.ViewHolder> {

    public Block324Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_324;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        // The owning card's block count decides the sizing, so the same block renders differently
        // when alone than among siblings; the height is 160 dp in both cases.
        if (getBlock().card.blockList.size() == 1) {
            // The existing LayoutParams objects are changed in place, so the root and content
            // views must already carry params from inflation.
            holder.mRootView.getLayoutParams().width = ScreenUtils.getScreenWidth();
            holder.mRootView.getLayoutParams().height = DensityUtils.dip2px(160F);
            // Leaves 20 dp of the screen width outside the content; on a 1080 px screen at density
            // 3 that gives 1080 - 60 = 1020 px.
            holder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(20F);
        } else {
            // With several blocks the root is 310 dp and the content 290 dp, which keeps the same
            // 20 dp gap as the single-block case.
            holder.mRootView.getLayoutParams().width = DensityUtils.dip2px(310F);
            holder.mRootView.getLayoutParams().height = DensityUtils.dip2px(160F);
            holder.contentLayout.getLayoutParams().width = DensityUtils.dip2px(290F);
        }
        // The background is reapplied on every bind, after sizing.
        holder.contentLayout.setBackgroundResource(R.drawable.block_324_bg);
    }

    @Override protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper helper) {
        if (imageView != null) {
            // A null image or an empty URL hides the view instead of loading it; a null view is
            // skipped entirely.
            if (image != null && !TextUtils.isEmpty(image.url)) {
                super.bindImage(image, imageView, width, height, helper);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout contentLayout;

        public ViewHolder(View view) {
            super(view);
            // Looked up once here; onBindViewData resizes and restyles this view on every bind.
            contentLayout = (RelativeLayout) findViewById(R.id.block_324_layout);
        }

        @Override
        protected void initMetas() {
            // Adding meta1 through meta8 in order fixes them at list positions 0 to 7.
            metaViewList = new ArrayList<MetaView>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
            metaViewList.add((MetaView) findViewById(R.id.meta8));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }


    }
}
