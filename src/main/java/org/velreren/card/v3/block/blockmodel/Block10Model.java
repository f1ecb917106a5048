/*
 * Defines a block inflated from block_type_10, with one image, three metas and three buttons. The
 * holder keeps each button both in its own field and in buttonViewList, so code can reach a button
 * by name or by index. Binding runs through the base implementation, then reads the block's button
 * map and returns early when it is null or empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block10Model extends BlockModel<Block10Model.ViewHolder> {

    public Block10Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_10;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;
        if (CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            return;
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Direct references to the same views held in buttonViewList, set in initButtons.
         */
        public ButtonView button1, button2, button3;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // meta1, meta2 and meta3 go in at indexes 0, 1 and 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            // button1, button2 and button3 go in at indexes 0, 1 and 2, so each field and its list
            // slot point at the same view.
            buttonViewList = new ArrayList<>(3);
            button1 = (ButtonView) findViewById(R.id.button1);
            button2 = (ButtonView) findViewById(R.id.button2);
            button3 = (ButtonView) findViewById(R.id.button3);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
            buttonViewList.add(button3);
        }

    }

}
