/*
 * Binds a block with two images, two metas and no buttons to the block_type_182 layout. Binding is
 * left to the base model, and the holder only supplies its views in list order.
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

public class Block182Model extends BlockModel<Block182Model.ViewHolder> {

    public Block182Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_182;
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

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // img is list index 0 and img1 is index 1; the first id has no number suffix, so the
            // suffixes run one behind the indexes.
            imageViewList = new ArrayList<>(2);
            ImageView imageView1 = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView1);
            ImageView imageView2 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView2);
        }

        @Override
        protected void initMetas() {
            // meta_layout is at index 0 and meta1_layout is at index 1, the same one-behind
            // pattern as the images.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
        }

        @Override
        protected void initButtons() {

        }
    }
}
