/*
 * Block model for layout block_type_153, which fills two image views, two meta views and no
 * buttons. Its onBindViewData adds nothing of its own to the inherited binding.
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

public class Block153Model extends BlockModel<Block153Model.ViewHolder> {
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_153;
    }

    public Block153Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams
            blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public Block153Model.ViewHolder onCreateViewHolder(View view) {
        return new Block153Model.ViewHolder(view);
    }

    /**
     * This forwards the same row holder, view holder and helper unchanged, so the result is the
     * base binding alone.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block153Model.ViewHolder holder, ICardHelper helpers) {
        super.onBindViewData(rowViewHolder, holder, helpers);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // The top image goes in first and the left image second, so index 0 of the image list
            // is up_img and index 1 is left_img.
            imageViewList = new ArrayList<>(2);
            ImageView upImg = (ImageView)findViewById(R.id.up_img);
            ImageView sideImg = (ImageView)findViewById(R.id.left_img);
            imageViewList.add(upImg);
            imageViewList.add(sideImg);
        }

        @Override
        protected void initMetas() {
            // Two metas: text1 at index 0 and text2 at index 1.
            metaViewList = new ArrayList<>(2);

            MetaView metaView1 = (MetaView)findViewById(R.id.text1);
            MetaView metaView2 = (MetaView)findViewById(R.id.text2);
            metaViewList.add(metaView1);
            metaViewList.add(metaView2);
        }

        /**
         * This is left empty, so the holder collects no button views and buttonViewList is not
         * assigned here.
         */
        @Override
        protected void initButtons() {
        }
    }
}
