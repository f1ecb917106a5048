/*
 * Declares a block with one image, three meta views and one button, all registered in fixed list
 * order for the BlockModel base class to bind. The holder also keeps each view as a public field,
 * so code that has the holder can reach them directly.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block79Model extends BlockModel<Block79Model.ViewHolder> {

    public Block79Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_79;
    }

    /**
     * Inner, non-static holder; its fields point to the same views that are placed in the base
     * class lists.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public ButtonView button;
        public View img;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // Found as a plain View and cast to ImageView only when added to the list, so index 0
            // of imageViewList is this same view.
            img = (View) findViewById(R.id.img);
            imageViewList.add((ImageView) img);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);

            // The order meta1, meta2, meta3 gives list indices 0, 1 and 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button = (ButtonView) findViewById(R.id.button);

            buttonViewList.add(button);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
}
