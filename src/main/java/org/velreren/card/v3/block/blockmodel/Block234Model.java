/*
 * Binds block type 234 to a fixed layout and adds no logic beyond the base BlockModel binding. Its
 * view holder registers three image views in this order: background, image and mask. It registers
 * no metas or buttons.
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
import org.velreren.video.card.R;

public class Block234Model extends BlockModel<Block234Model.ViewHolder> {
    public Block234Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_234;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Only delegates to the base binding.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    /**
     * Declared as an inner class, so each holder instance keeps a reference to an enclosing
     * Block234Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // The initial capacity is 2, but three views are added; ArrayList grows as needed, so
            // all three are kept.
            imageViewList = new ArrayList<ImageView>(2);
            ImageView img = (ImageView) findViewById(R.id.background);
            imageViewList.add(img);
            ImageView img2 = (ImageView) findViewById(R.id.image);
            imageViewList.add(img2);
            ImageView mv = (ImageView) findViewById(R.id.mask);
            imageViewList.add(mv);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
