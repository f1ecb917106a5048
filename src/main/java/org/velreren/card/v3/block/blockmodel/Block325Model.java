/*
 * Inflates block_type_325 and gives BlockModel one image (img1) and one MetaView (meta1) through
 * the ViewHolder's lists; all binding is inherited.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Block_325
 *
 */
public class Block325Model extends BlockModel<Block325Model.ViewHolder> {

    public Block325Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_325;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Each list holds exactly one view, looked up by id in the inflated layout, and the
            // initial capacity matches that count.
            imageViewList = new ArrayList<ImageView>(1);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            // Buttons are not overridden, so the base ViewHolder's own button setup applies.
            metaViewList = new ArrayList<MetaView>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }
    }


}
