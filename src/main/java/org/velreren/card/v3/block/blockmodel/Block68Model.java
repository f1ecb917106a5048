/*
 * Binds a card block with one image, two metas and a single button, which is taken from the
 * block's button map under key "1".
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block68Model extends BlockModel<Block68Model.ViewHolder> {

    /**
     * This key selects the entry in mBlock.buttonItemMap that is bound to the holder's only
     * button.
     */
    public static final String STAR_RANK_BTN_RANK_KEY = "1";

    public Block68Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_68;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // With no button map the button is not bound; the image and metas still are, through the
        // base call.
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
        bindButton(holder, mBlock.buttonItemMap, holder.button, STAR_RANK_BTN_RANK_KEY);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // The button is kept only in this field and is not added to buttonViewList;
            // onBindViewData binds it by key.
            this.button = (ButtonView) findViewById(R.id.button);
        }
    }
}
