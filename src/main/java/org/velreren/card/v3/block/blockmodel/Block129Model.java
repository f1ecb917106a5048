/*
 * Binds a block with one meta text and two buttons from the block_type_129 layout. After the base
 * bind fills the views, it removes the Lottie animation from the first button when that button's
 * event_key is no_fav. It creates no image views.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 多按钮组合
 *
 */
public class Block129Model extends BlockModel<Block129Model.ViewHolder> {


    public Block129Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams){
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_129;
    }

    /**
     * The check needs a non-empty buttonItemList. Its first item is paired with buttonViewList
     * index 0, the btn1 view.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

        if (mBlock.buttonItemList != null && !mBlock.buttonItemList.isEmpty() &&
                "no_fav".equals(mBlock.buttonItemList.get(0).event_key)) {
            // Only the first button's view is changed. btn2 keeps whatever the base bind set.
            CardDataUtils.removeLottieInButtonView(viewHolder.buttonViewList.get(0));
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            // The order decides binding: the first button item goes to btn1, the second to btn2.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
        }
    }
}
