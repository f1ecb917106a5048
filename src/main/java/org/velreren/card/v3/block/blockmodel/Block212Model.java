/*
 * Binds a block laid out from block_type_212 with one poster, one meta view and two buttons. All
 * of them are registered through the generic view lists that BlockModel binds, and onBindViewData
 * only hands off to the base binding.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block212Model extends BlockModel<Block212Model.ViewHolder> {
    public Block212Model(AbsRowModel p, CardLayout.CardRow row, Block block, BlockParams params) {
        super(p, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_212;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    /**
     * Each init method fills its list with views found by id in the inflated layout, and Android's
     * findViewById returns null for an id the layout lacks.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            // The two buttons are registered in order, btn1 then btn2.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
        }

    }
}
