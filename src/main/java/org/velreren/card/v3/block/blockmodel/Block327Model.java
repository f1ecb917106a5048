/*
 * Inflates block_type_327 and registers two MetaViews and one ButtonView with the ViewHolder;
 * images are not overridden, and binding adds nothing beyond BlockModel's own.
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
 * Block_327
 *
 */
public class Block327Model extends BlockModel<Block327Model.ViewHolder> {

    public Block327Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Only delegates to the inherited binding.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_327;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>(2);
            // The ids end in _layout but are cast to MetaView, so the views with these ids in
            // block_type_327 must be MetaViews or the cast throws ClassCastException.
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>(1);
            // The single button, with id btn, sits at list index 0.
            ButtonView button = (ButtonView) findViewById(R.id.btn);
            buttonViewList.add(button);
        }
    }
}
