/*
 * Shows a crowdfunding block from block_type_63: one image, five metas and a progress bar. Binding
 * first lets the base class fill the image and metas. It then reads the block's other map to set
 * the bar's progress, capped at 100, and its colours.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.CrowdfundingProgressBar;
import org.velreren.video.card.R;

/**
 * <筹款样式 - 进度条>
 *
 */

public class Block63Model extends BlockModel<Block63Model.ViewHolder> {

    public Block63Model(AbsRowModel card, CardLayout.CardRow row, Block block, BlockParams params) {
        super(card, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_63;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        Block block = getBlock();
        Map<String, String> otherMap = block.other;
        // When other is null, the bar shows 0 with the orange colours.
        if (null != otherMap) {
            String crowdFundingStatus = otherMap.get("crowd_funding_status");
            String fundSchedule = otherMap.get("fundSchedule");

            // A missing or non-numeric fundSchedule makes parseInt throw, which is caught so the
            // value stays 0; both "abc" and null give 0.
            int fundScheduleV = 0;
            try {
                fundScheduleV = Integer.parseInt(fundSchedule);
            } catch (NumberFormatException ex) {

            }

            // Only the top is capped: "150" shows 100, and "40" shows 40.
            if (fundScheduleV > 100) {
                holder.mProgressBar.setProgress(100);
            } else {
                holder.mProgressBar.setProgress(fundScheduleV);
            }

            // Status "1" draws the bar flat grey; any other status, including none, uses the
            // gradient from 0xFFFF8533 to 0xFFFF6200.
            if ("1".equals(crowdFundingStatus)) {
                holder.mProgressBar.setStartColor(0xFFCCCCCC);
                holder.mProgressBar.setEndColor(0xFFCCCCCC);
            } else {
                holder.mProgressBar.setStartColor(0xFFFF8533);
                holder.mProgressBar.setEndColor(0xFFFF6200);
            }
            // Redraws the bar with the new progress and colours.
            holder.mProgressBar.invalidate();
        } else {
            // Without an other map, the bar gets zero progress and the same colours as an unknown
            // status.
            holder.mProgressBar.setProgress(0);
            holder.mProgressBar.setStartColor(0xFFFF8533);
            holder.mProgressBar.setEndColor(0xFFFF6200);
            holder.mProgressBar.invalidate();
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Java runs this initializer after the base constructor returns and before setMax, so the
         * lookup happens on the view the base class was given.
         */
        private CrowdfundingProgressBar mProgressBar = (CrowdfundingProgressBar) findViewById(R.id.progressbar1);

        public ViewHolder(View convertView) {
            super(convertView);
            // A max of 100 makes the fundSchedule value a percentage.
            mProgressBar.setMax(100);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            // Five metas in order from meta1 to meta5, which sets their indices.
            metaViewList = new ArrayList<>(5);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            MetaView meta5 = (MetaView) findViewById(R.id.meta5);

            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
            metaViewList.add(meta5);
        }

        @Override
        protected void initButtons() {

        }
    }
}
