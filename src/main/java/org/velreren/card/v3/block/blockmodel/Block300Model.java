/*
 * Binds a block laid out by the block_type_300 resource with one image, two text lines and two
 * buttons. The ViewHolder keeps each view in a public field as well as in the base lists, so
 * callers can reach a view by name while the base model works through the lists. onBindViewData
 * adds nothing to the base binding.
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

public class Block300Model extends BlockModel<Block300Model.ViewHolder> {

    public Block300Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_300;
    }

    @Override
    public Block300Model.ViewHolder onCreateViewHolder(View view) {
        return new Block300Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block300Model.ViewHolder viewHolder,
                               ICardHelper iCardHelper) {
        // Only the base binding runs. Extra per-block binding would go after this call.
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * The same object as imageViewList index 0. The meta and button fields below likewise
         * match their list positions.
         */
        public ImageView image;
        public MetaView meta1;
        public MetaView meta2;
        public ButtonView button1;
        public ButtonView button2;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);

            image = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image);
        }

        @Override
        protected void initMetas() {
            // The fields are assigned before the list is built, then added in the order meta1,
            // meta2.
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);

            // button1 goes to index 0 and button2 to index 1, matching the field names.
            button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
            button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button2);
        }
    }
}
