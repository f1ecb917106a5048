/*
 * Declares the card block for layout block_type_93, which shows a single text meta and no images
 * or buttons. The model supplies the layout id and creates the holder. The holder puts meta1 in
 * the base meta list, and the bind override only delegates to the base class.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block93Model extends BlockModel<Block93Model.ViewHolder> {


    public Block93Model(AbsRowModel rowModel,
                        CardLayout.CardRow cardRow,
                        Block block,
                        BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder context, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(context, holder, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_93;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing model instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // Capacity one for the single meta added; the list would still grow if more were
            // added.
            int len = 1;
            metaViewList = new ArrayList<>(len);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }
    }
}
