/*
 * Supplies a card block whose view comes from layout block_type_305, and leaves all binding to the
 * base BlockModel. The model returns the layout id and creates its holder. The holder's init
 * methods then fill the image, meta and button lists that the base binding works from: two images,
 * two metas and one button.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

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

/**
 * The type argument ties this model to its own holder, so onBindViewData receives a
 * Block305Model.ViewHolder without a cast.
 */
public class Block305Model extends BlockModel<Block305Model.ViewHolder> {

    public Block305Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);

    }

    @Override
    public int getLayoutId(Block block) {

        // The block argument is ignored, so every block of this model gets the same layout.
        return R.layout.block_type_305;
    }

    @Override
    protected Block305Model.ViewHolder onCreateViewHolder(View view) {
        return new Block305Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block305Model.ViewHolder holder, ICardHelper cardHelper) {
        // Adds nothing after the base binding; any per-view work for this block would go after
        // this call.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    /**
     * Static nested holder, so it keeps no reference to the model. Its view ids come from
     * org.velreren.video.card.R, not this module's R, so block_type_305 has to use those ids.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Capacity 2 matches the two views added below, and the add order puts img at index 0
            // and img1 at index 1.
            imageViewList = new ArrayList<>(2);
            ImageView img = (ImageView) findViewById(org.velreren.video.card.R.id.img);
            ImageView img1 = (ImageView) findViewById(org.velreren.video.card.R.id.img1);
            imageViewList.add(img);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            metaViewList=new ArrayList<>(2);
            MetaView meta1= (MetaView) findViewById(org.velreren.video.card.R.id.meta1);
            MetaView meta2= (MetaView) findViewById(org.velreren.video.card.R.id.meta2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initButtons() {
            buttonViewList=new ArrayList<>(1);
            ButtonView btn= (ButtonView) findViewById(org.velreren.video.card.R.id.btn);
            buttonViewList.add(btn);
        }
    }
}
