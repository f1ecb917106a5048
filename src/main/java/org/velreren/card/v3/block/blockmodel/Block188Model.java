/*
 * Declares the view holder for layout type 188, with five image views and six meta views and no
 * buttons. Every binding step is left to BlockModel, and onBindViewData adds nothing beyond the
 * base call.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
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
import org.velreren.video.card.R;

public class Block188Model extends BlockModel<Block188Model.ViewHolder> {

    public Block188Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_188;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Order img1 to img5 is the order of the image list the base class receives;
            // reordering these lines reorders that list.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
            imageViewList.add((ImageView) findViewById(R.id.img5));
        }

        @Override
        protected void initMetas() {
            // Order meta1 to meta6 is the order of the meta list the base class receives.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
        }

        /**
         * No buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {

        }
    }
}
