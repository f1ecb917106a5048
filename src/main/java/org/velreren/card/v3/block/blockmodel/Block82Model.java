/*
 * Declares the card block for layout block_type_82, made of one image, three text metas and one
 * button. The model gives the layout id and creates the holder. The holder fetches each child by
 * id and registers it in the base image, meta and button lists for the inherited bind to fill; no
 * bind step is overridden.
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

public class Block82Model extends BlockModel<Block82Model.ViewHolder> {

    public Block82Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_82;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Non-static inner class, so each holder is tied to the model instance that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public View img;
        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public ButtonView button;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            img = findViewById(R.id.img);
            imageViewList.add((ImageView) img);
        }

        @Override
        protected void initMetas() {
            // Assigned without a cast, so the base findViewById result is inferred as MetaView
            // from the field type.
            meta1 = findViewById(R.id.meta1);
            meta2 = findViewById(R.id.meta2);
            meta3 = findViewById(R.id.meta3);
            // The order meta1, meta2, meta3 gives them indices 0, 1 and 2 in the list.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button = findViewById(R.id.button);
            buttonViewList.add(button);
        }
    }
}
