/*
 * Describes a card block drawn from the block_type_22 layout with two images, seven meta views,
 * two buttons and a bottom layout. The buttons are found in the holder's constructor rather than
 * in initButtons. onBindViewData binds each button by its key in the block's buttonItemMap. It
 * also gives the bottom layout the event of the second button in buttonItemList. The holder keeps
 * a reference to the model that bound it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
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

public class Block22Model extends BlockModel<Block22Model.ViewHolder> {
    private static final String TAG = "Block22Model";

    /**
     * Keys into the block's buttonItemMap: "1" selects the button for buttonView1 and "2" the
     * button for buttonView2.
     */
    public static final String BUTTON_KEY1 = "1";
    public static final String BUTTON_KEY2 = "2";

    public Block22Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);
        // The holder stores this model on every bind, so it always refers to the model that bound
        // it last.
        viewHolder.setModel(this);
        bindButton(viewHolder, getBlock().buttonItemMap, viewHolder.buttonView1, BUTTON_KEY1);
        bindButton(viewHolder, getBlock().buttonItemMap, viewHolder.buttonView2, BUTTON_KEY2);
        try {
            // Index 1 is the second button in the list. If the list is missing or has fewer than
            // two entries, the exception is logged and the bottom layout gets no event, while the
            // rest of the bind has already finished.
            bindElementEvent(viewHolder, viewHolder.bottom_layout, mBlock.buttonItemList.get(1));
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_22;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        Block22Model model;
        ButtonView buttonView1;
        ButtonView buttonView2;
        RelativeLayout bottom_layout;

        public ViewHolder(View view) {
            super(view);
            // These views are kept as fields because initButtons leaves the base button list
            // empty. onBindViewData binds them directly by key.
            buttonView1 = (ButtonView) findViewById(R.id.button1);
            buttonView2 = (ButtonView) findViewById(R.id.button2);
            bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // List index follows the meta number minus one, so meta1 is at 0 and meta7 is at 6.
            metaViewList = new ArrayList<>(7);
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

        }

        public void setModel(Block22Model model) {
            this.model = model;
        }
    }

}
