/*
 * Block model for layout block_type_149. The model supplies the layout id and creates its
 * ViewHolder. The ViewHolder gathers the layout's views into the base class's image, meta and
 * button lists: one image, three metas and one button.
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

public class Block149Model extends BlockModel<Block149Model.ViewHolder> {
    public Block149Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public Block149Model.ViewHolder onCreateViewHolder(View view) {
        return new Block149Model.ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_149;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The capacity of 1 matches the single image view this layout has.
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView)findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            // Metas are added in the order meta1, meta2, meta3, so each view's list index is its
            // id number minus one, for example meta3 at index 2.
            metaViewList = new ArrayList<>(3);

            MetaView metaView1 = (MetaView)findViewById(R.id.meta1);
            MetaView metaView2 = (MetaView)findViewById(R.id.meta2);
            MetaView metaView3 = (MetaView)findViewById(R.id.meta3);

            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
            metaViewList.add(metaView3);
        }

        @Override
        protected void initButtons() {
            // This list gets exactly one entry, the view with id button, so index 0 is the only
            // button position this holder offers.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView)findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }
    }
}
