/*
 * Declares the card block for layout block_type_8, made of two images and eight text metas over a
 * coupon background. The holder collects both images and the eight meta layouts in order. After
 * the base bind fills them, the model sets the background and adjusts the top margins of the first
 * two metas.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block8Model extends BlockModel<Block8Model.ViewHolder> {
    
    public Block8Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }
    
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_8;
    }
    
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper
            helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // Set on every bind after super, so it replaces whatever background the base bind or an
        // earlier use of this view left on the root.
        viewHolder.mRootView.setBackgroundResource(R.drawable.coupon_background);
        // Needs at least two metas because indices 0 and 1 are both read; the holder normally
        // supplies eight. Each margin is changed only when the view's params support margins, as
        // LinearLayout and RelativeLayout params do.
        if (viewHolder.metaViewList != null && viewHolder.metaViewList.size() > 1) {
            MetaView meta1 = viewHolder.metaViewList.get(0);
            if (meta1.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup
                        .MarginLayoutParams) meta1.getLayoutParams();
                // dip2px converts density-independent pixels to pixels, so on a 2x screen this top
                // margin becomes 30 px. The params object is edited in place rather than replaced.
                marginParams.topMargin = UIUtils.dip2px(15.0F);
            }
            MetaView meta2 = viewHolder.metaViewList.get(1);
            if (meta2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup
                        .MarginLayoutParams) meta2.getLayoutParams();
                // Same conversion with 5 dp, which gives the second meta a smaller gap: 10 px at
                // 2x.
                marginParams.topMargin = UIUtils.dip2px(5.0F);
            }
        }
    }

    
    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }
    
    public static class ViewHolder extends BlockModel.ViewHolder {
        
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // Capacity 8 matches the eight meta layouts. They are added in order, so meta1_layout
            // is index 0 and meta2_layout is index 1, the two whose margins onBindViewData
            // changes.
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta7_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta8_layout));
        }

        @Override
        protected void initButtons() {
        }
    }
}
