/*
 * Describes layout type 196, with two image views, two metas and one button. Binding is inherited
 * unchanged from BlockModel, and this class only supplies the layout id and the view lists.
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

public class Block196Model extends BlockModel<Block196Model.ViewHolder> {

    public Block196Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams){
        super(model, row, block, blockParams);
    }
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_196;
    }

    @Override
    public Block196Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block196Model.ViewHolder(convertView);
    }

    /**
     * Package-private and non-static, so each holder keeps a reference to the model that created
     * it.
     */
    class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The view block_196_split is cast to ImageView and sits second in the list, after the
            // main image.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.image));
            imageViewList.add((ImageView) findViewById(R.id.block_196_split));
        }

        @Override
        protected void initMetas() {
            // Two metas, meta1 then meta2.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // The bubbleView view fills the single button slot and is cast to ButtonView.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.bubbleView));
        }
    }
}
