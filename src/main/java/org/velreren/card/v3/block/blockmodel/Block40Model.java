/*
 * Binds a header block with two images, four metas, no buttons and a background image sized to
 * match the block. Each bind makes both the row root and the block root transparent. It then waits
 * for a layout pass to copy the block's measured size onto the background image. Below KitKat, the
 * first image is also shifted up by the status bar height, once per view holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.video.card.R;

public class Block40Model extends BlockModel<Block40Model.ViewHolder> {

    public Block40Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder,final ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // Both roots are cleared, so any colour set on them is removed and the background image
        // shows through.
        rowViewHolder.mRootView.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.mRootView.setBackgroundColor(Color.TRANSPARENT);
        // The block's size is not known at bind time, so the resize waits for a global layout
        // callback.
        viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Callbacks that arrive before the block has a height are ignored, and the
                // listener stays registered. The first callback with a positive height copies
                // width and height onto imgBg, for example 1080 by 540 pixels, and removes the
                // listener.
                if (viewHolder.itemView.getHeight() > 0) {
                    viewHolder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = viewHolder.imgBg.getLayoutParams();
                    layoutParams.height = viewHolder.itemView.getHeight();
                    layoutParams.width = viewHolder.itemView.getWidth();
                    viewHolder.imgBg.setLayoutParams(layoutParams);
                }
            }
        });
        // On these older versions the first image's top margin is reduced by the status bar
        // height. For example, a margin of 60 px with a 25 px status bar becomes 35 px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The flag stops a rebind of the same holder from subtracting the height a second
            // time. A null or empty image list skips this step and leaves the flag unset.
            if (!viewHolder.statusBarMarginApplied && !CollectionUtils.isNullOrEmpty(viewHolder.imageViewList)) {
                ImageView imageView = viewHolder.imageViewList.get(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.topMargin -= ScreenTool.getStatusBarHeight(imageView.getContext());
                viewHolder.statusBarMarginApplied = true;
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_40;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Background image stretched to the block's size once the block has been laid out.
         */
        private ImageView imgBg;

        /**
         * True once the status bar offset has been subtracted from this holder's first image.
         */
        private boolean statusBarMarginApplied;

        public ViewHolder(View itemView) {
            super(itemView);
            imgBg = (ImageView) findViewById(R.id.img_bg);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
        }

        @Override
        protected void initButtons() {
        }

    }
}
