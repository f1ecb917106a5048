/*
 * Declares the card block for layout block_type_92, which has three text metas and no images or
 * buttons. The model gives the layout id and creates the holder. The holder places meta1 to meta3
 * in the base meta list, and binding is left to the base class because the bind override only
 * calls super.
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

public class Block92Model extends BlockModel<Block92Model.ViewHolder> {

    public Block92Model(AbsRowModel rowModel,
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
        return R.layout.block_type_92;
    }

    /**
     * Static nested class, so a holder keeps no reference to the model that created it.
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
            // len only sets the initial capacity; it matches the three metas added below, and a
            // mismatch would only make the list resize.
            int len = 3;
            metaViewList = new ArrayList<>(len);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
        }
    }
}
