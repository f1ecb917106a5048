/*
 * Binds a block laid out as two images and one meta text with no buttons. onBindViewData only
 * delegates to the base BlockModel, which fills the holder's image and meta lists by index.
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

public class Block254Model extends BlockModel<Block254Model.ViewHolder> {

    public Block254Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Binding is exactly the base class's, and no block fields are changed before or after it.
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_254;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Index 0 and index 1 receive the block's first and second image items, in that order.
            imageViewList = new ArrayList<>(2);
            ImageView imgIcon = (ImageView) findViewById(R.id.img);
            ImageView imgIcon2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imgIcon);
            imageViewList.add(imgIcon2);
        }

        @Override
        protected void initMetas() {
            metaViewList =  new ArrayList<>(1);
            // The single meta view receives the first entry of the block's meta list.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }
    }
}
