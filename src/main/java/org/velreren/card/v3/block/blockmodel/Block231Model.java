/*
 * Describes a card block drawn from the block_type_231 layout with one image, four meta views and
 * no buttons. The view holder puts those views into the base class's image and meta lists, in a
 * fixed order. BlockModel does all the binding, and this class keeps no state of its own.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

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

/**
 * Block model for type 231: it supplies the layout id and holder, and binding adds nothing to the
 * base behaviour.
 */
public class Block231Model extends BlockModel<Block231Model.ViewHolder> {

    public Block231Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_231;
    }

    @Override
    public Block231Model.ViewHolder onCreateViewHolder(View view) {
        return new Block231Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, viewHolder, cardHelper);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The single image is the only entry, at index 0.
            imageViewList = new ArrayList<>(1);
            ImageView image = (ImageView) findViewById(R.id.image);
            imageViewList.add(image);
        }

        @Override
        protected void initMetas() {
            // Meta ids start at meta0, so each view's list index equals its id number: meta0 is at
            // 0 and meta3 is at 3.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {

        }

    }

}
