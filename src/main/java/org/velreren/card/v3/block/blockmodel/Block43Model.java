/*
 * Binds a block made of five buttons from the block_type_43 layout, with no images or metas. All
 * other binding is inherited from the base block model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

public class Block43Model extends BlockModel<Block43Model.ViewHolder> {

    public Block43Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_43;
    }


    /**
     * Registers only buttons. initImages and initMetas assign nothing here, so the image and meta
     * lists get no views from this holder.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            // The order button1 to button5 fixes which button view each position in the list
            // refers to.
            buttonViewList = new ArrayList<>(5);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));
            buttonViewList.add((ButtonView) findViewById(R.id.button4));
            buttonViewList.add((ButtonView) findViewById(R.id.button5));
        }

    }
}
