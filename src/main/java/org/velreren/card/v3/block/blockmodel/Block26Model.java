/*
 * Binds a block from layout block_type_26. Its holder registers two images, img1 and img2, and
 * four meta views, in the list order the base class receives them. The holder registers no
 * buttons.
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

public class Block26Model extends BlockModel<Block26Model.ViewHolder> {

    public Block26Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block blockData) {
        return R.layout.block_type_26;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView imgView1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imgView1);
            ImageView imgView2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imgView2);
        }

        @Override
        protected void initMetas() {
            // The four meta layouts go in meta1_layout to meta4_layout order. Each is cast to
            // MetaView, so the layout must declare those ids as MetaView instances.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
        }

        /**
         * No buttons are registered: buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {

        }
    }
}
