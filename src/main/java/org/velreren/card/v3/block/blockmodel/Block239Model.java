/*
 * Card block inflated from the block_type_239 layout resource, holding one image, seven meta
 * views, one button and a Lottie view that is returned through getSpeechView. After the base class
 * binds data, onBindViewData changes the horizontal padding of every shown block except the first,
 * but only when the card's type is 33 and the card shows more than one block.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block239Model extends BlockModel<Block239Model.ViewHolder> {

    public Block239Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId(Block block) {
        // The view tree comes from this resource, so every id looked up in ViewHolder must exist
        // in it.
        return R.layout.block_type_239;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block239Model.ViewHolder viewHolder, ICardHelper helper) {
        // Base binding runs first, so the padding change below is the last one applied.
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        //第二个block（及以后）调整左右padding，上下不需要调整。
        if(mBlock != null && mBlock.card != null && mBlock.card.card_Type == 33
                && CollectionUtils.size(mBlock.card.getShowBlocks()) > 1
                && mBlock != mBlock.card.getShowBlocks().get(0)){
            // Values are raw pixels, as setPadding takes pixels. Example: with three shown blocks
            // on a type 33 card, blocks two and three get this padding, while the first, matched
            // by reference, keeps whatever padding it already has.
            viewHolder.mRootView.setPadding(-24,0,24,0);
        }
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * The only entry of buttonViewList, assigned in initButtons.
         */
        public ButtonView button1;
        private LottieAnimationView lottieView;

        public ViewHolder(View itemView) {
            super(itemView);
            lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            // Seven metas in list order meta1 to meta7; the initial capacity 7 matches that count.
            metaViewList = new ArrayList<MetaView>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>(1);
            button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
        }

    }

    @Override
    protected LottieAnimationView getSpeechView(ViewHolder viewHolder) {
        return viewHolder.lottieView;
    }
}
