/*
 * Binds a block_type_299 card block with two images, four meta texts and no buttons, using integer
 * ids from org.velreren.video.card.R. Binding is the base BlockModel binding, reached through
 * bindViewData. The inner ViewHolder fills its named fields first and then builds each inherited
 * list from them, so the list order follows the numbered ids.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block299Model extends BlockModel<Block299Model.ViewHolder> {
    public Block299Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_299;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return createViewHolder9(view);
    }

    public ViewHolder createViewHolder9(View view) {
        return new Block299Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block299Model.ViewHolder viewHolder, ICardHelper helper) {
        Block299Model.ViewHolder localViewHolder = (Block299Model.ViewHolder) viewHolder;
        bindViewData(holder, localViewHolder, helper);
    }

    public void bindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Both image fields are typed as View. initImages casts them to ImageView when filling the
         * list, so the layout views must be ImageViews.
         */
        public View image1;
        public View image2;
        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public MetaView meta4;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The ids come from org.velreren.video.card.R, not this module's R.
            image1 = (View) findViewById(org.velreren.video.card.R.id.img1);
            image2 = (View) findViewById(org.velreren.video.card.R.id.img2);

            imageViewList = new ArrayList<>();
            // Order matters: img1 becomes index 0 and img2 index 1 of imageViewList.
            imageViewList.add((ImageView) image1);
            imageViewList.add((ImageView) image2);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(org.velreren.video.card.R.id.meta1);
            meta2 = (MetaView) findViewById(org.velreren.video.card.R.id.meta2);
            meta3 = (MetaView) findViewById(org.velreren.video.card.R.id.meta3);
            meta4 = (MetaView) findViewById(org.velreren.video.card.R.id.meta4);

            // Built after the four lookups, so meta1 to meta4 map to indexes 0 to 3.
            metaViewList = new ArrayList<>();
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
        }

        /**
         * Left empty because the layout has no buttons, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {
        }
    }
}
