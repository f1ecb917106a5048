/*
 * Declares a block whose view is inflated from the block_type_45 layout resource and exposes its
 * children to the base holder as ordered lists. getLayoutId returns that resource regardless of
 * the block passed in. The ViewHolder then looks up six images, six metas and three buttons by id.
 * Each lookup is cast directly, so the layout must contain every id with the matching view type.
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

public class Block45Model extends BlockModel<Block45Model.ViewHolder> {

    public Block45Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }


    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public int getLayoutId(Block block) {
        // The block argument is ignored, so every Block45Model uses the same layout.
        return R.layout.block_type_45;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // img1 to img6 fill indices 0 to 5 in that order.
            imageViewList = new ArrayList<>(6);
            imageViewList.add((ImageView)findViewById(R.id.img1));
            imageViewList.add((ImageView)findViewById(R.id.img2));
            imageViewList.add((ImageView)findViewById(R.id.img3));
            imageViewList.add((ImageView)findViewById(R.id.img4));
            imageViewList.add((ImageView)findViewById(R.id.img5));
            imageViewList.add((ImageView)findViewById(R.id.img6));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(6);
            // meta1 to meta6 fill indices 0 to 5, mirroring the image order.
            metaViewList.add((MetaView)findViewById(R.id.meta1));
            metaViewList.add((MetaView)findViewById(R.id.meta2));
            metaViewList.add((MetaView)findViewById(R.id.meta3));
            metaViewList.add((MetaView)findViewById(R.id.meta4));
            metaViewList.add((MetaView)findViewById(R.id.meta5));
            metaViewList.add((MetaView)findViewById(R.id.meta6));
        }

        @Override
        protected void initButtons() {
            // Three buttons are added, so the list size is 3. The capacity of 4 only sets the
            // initial storage.
            buttonViewList = new ArrayList<>(4);
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
            buttonViewList.add((ButtonView)findViewById(R.id.btn2));
            buttonViewList.add((ButtonView)findViewById(R.id.btn3));
        }
    }
}
