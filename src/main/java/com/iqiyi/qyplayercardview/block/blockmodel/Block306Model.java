/*
 * Supplies a card block drawn from layout block_type_306 that shows one image and one button and
 * no meta views, with binding left to BaseBlockModel. The holder keeps the image and the button
 * both as public fields and as the single entries of the base lists.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.widget.QiyiDraweeView;

public class Block306Model extends BaseBlockModel<Block306Model.ViewHolder> {

    public Block306Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_306;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the enclosing Block306Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public QiyiDraweeView img1;
        public ButtonView btn1;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            // img1 is found first so that the list entry and the public field refer to the same
            // view.
            imageViewList = new ArrayList<>(1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(btn1);
        }
    }
}
