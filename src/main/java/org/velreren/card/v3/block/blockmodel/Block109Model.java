/*
 * Defines a block inflated from block_type_109, with two images, one meta and no buttons, and its
 * binding is done by the base class. The holder is an inner, non-static class, so a holder can
 * only be made through a model instance, as onCreateViewHolder does.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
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

public class Block109Model extends BlockModel<Block109Model.ViewHolder> {
    public Block109Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_109;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // All binding is done by the base implementation.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
        }
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // img1 goes in at index 0 and img2 at index 1, in the order added.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta));
        }

        /**
         * This block has no buttons, so the button list is not filled.
         */
        @Override
        protected void initButtons() {

        }
    }

}
