/*
 * Describes layout type 194, with a poster image, seven meta views and one button with the id
 * more. Binding is inherited unchanged from BlockModel, and this class only supplies the layout id
 * and the view lists.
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

public class Block194Model extends BlockModel<Block194Model.ViewHolder> {

    public Block194Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams){
        super(model, row, block, blockParams);
    }
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_194;
    }

    @Override
    public Block194Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block194Model.ViewHolder(convertView);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the model instance that
     * created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The poster is the only image view.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            // Seven metas, meta1 to meta7, in that order in the list the base class receives.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override
        protected void initButtons() {
            // A single button, the view with id more.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.more));
        }
    }
}
