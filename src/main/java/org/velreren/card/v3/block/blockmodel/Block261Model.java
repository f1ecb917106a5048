/*
 * Binds a block inflated from its layout that has three images, three meta views and no buttons.
 * The ViewHolder collects views by id in a fixed order: cover, mask and icon, then meta1, meta2
 * and meta3. Only meta2 gets shadowMetaView before it is listed.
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

public class Block261Model extends BlockModel<Block261Model.ViewHolder> {


    public Block261Model(AbsRowModel modelRow, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(modelRow, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_261;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            // List position follows add order, so cover is first, mask second and icon third.
            imageViewList.add((ImageView) findViewById(R.id.cover));
            imageViewList.add((ImageView) findViewById(R.id.mask));
            imageViewList.add((ImageView) findViewById(R.id.icon));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            MetaView metaview2 = (MetaView)findViewById(R.id.meta2);
            // The shadow is applied to meta2 alone, before it enters the list, so meta1 and meta3
            // are added unchanged.
            shadowMetaView(metaview2);
            metaViewList.add(metaview2);
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        /**
         * Empty, so no button list is built here and buttonViewList is left untouched by this
         * holder.
         */
        @Override
        protected void initButtons() {

        }
    }
}
