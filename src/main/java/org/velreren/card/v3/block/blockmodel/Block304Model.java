/*
 * Binds a block made of one meta view and one button, inflated from the block_type_304 layout. The
 * base BlockModel drives the work: getLayoutId picks the layout, onCreateViewHolder wraps the
 * inflated view, and the holder's init methods fill the inherited meta and button lists. No images
 * are collected, and onBindViewData adds nothing beyond the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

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

/**
 * Description: 包含一个button
 */
public class Block304Model extends BlockModel<Block304Model.ViewHolder> {

    public Block304Model(AbsRowModel cardModelHolder, CardLayout.CardRow row, Block block, BlockParams params) {
        super(cardModelHolder, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_304;
    }

    @Override
    protected Block304Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block304Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    /**
     * ViewHolder类
     */
    static class ViewHolder extends BlockModel.ViewHolder {
        private MetaView metaView;
        private ButtonView buttonView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty because this layout has no image views, so imageViewList is not set here.
         */
        @Override
        protected void initImages() {
        }

        /**
         * metaViewList is inherited from BlockModel.ViewHolder, so adding meta1 to it exposes the
         * view through the shared holder type as well as through the private field.
         */
        @Override
        protected void initMetas() {
            metaView = (MetaView) this.findViewById(R.id.meta1);
            metaViewList = new ArrayList<>(1);
            metaViewList.add(metaView);
        }

        /**
         * Same pattern as the metas: btn1 is kept in the private field and also placed at index 0
         * of the inherited one-element button list.
         */
        @Override
        protected void initButtons() {
            buttonView = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(buttonView);
        }
    }
}
