/*
 * Binds a block from layout block_type_270, with a holder that registers two meta views and three
 * buttons and no images. The view-creation and bind overrides only delegate to the base class, so
 * all behaviour comes from the layout and the view lists.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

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

public class Block270Model extends BlockModel<Block270Model.ViewHolder> {
    public Block270Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }


    @Override
    protected View onCreateView(ViewGroup parentView) {
        // This only delegates, so the view comes entirely from the base class using the id that
        // getLayoutId returns.
        return super.onCreateView(parentView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper adapter) {
        // No extra binding is added to what the base class does.
        super.onBindViewData(rowViewHolder, holder, adapter);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block blockData) {
        return R.layout.block_type_270;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * imageViewList is not assigned here, so this holder registers no images.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // meta1 and meta2 are added in that order, and their list positions are what the base
            // binding receives.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // Buttons are registered as button1, button2, button3, in list positions 0 to 2.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));
        }
    }

}
