/*
 * Binds a block with one image, six metas and two buttons to the block_type_181 layout. All
 * binding is left to the base model; the holder only supplies the views in list order.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block181Model extends BlockModel<Block181Model.ViewHolder> {

    public Block181Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        // Only delegates to the base binding and adds no styling of its own.
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_181;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // A single image from img at list index 0.
            imageViewList = new ArrayList<>(1);
            ImageView mIv1 = (ImageView) findViewById(R.id.img);
            imageViewList.add(mIv1);
        }

        @Override
        protected void initMetas() {
            // Six meta views in id order, meta1_layout to meta6_layout, so list index 0 is
            // meta1_layout and index 5 is meta6_layout. Reordering these lines changes which view
            // sits at each index.
            metaViewList = new ArrayList<>(6);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
        }

        @Override
        protected void initButtons() {
            // btn1 and btn2 sit at list indexes 0 and 1.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(((ButtonView) findViewById(R.id.btn1)));
            buttonViewList.add(((ButtonView) findViewById(R.id.btn2)));
        }
    }

}
