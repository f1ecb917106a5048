/*
 * Binds a block with one image, one meta and no buttons to the block_type_180 layout. The image is
 * sized from the block's own width at its position instead of the height limit the caller passes
 * in.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block180Model extends BlockModel<Block180Model.ViewHolder> {

    public Block180Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_180;
    }



    @Override
    protected void bindImage(Image image, ImageView holder, int maxHeight, int maxWidth, ICardHelper helper) {
        // The block width for this context and mPosition goes into the super call's maxHeight
        // slot, and the caller's maxWidth is passed on unchanged. The caller's maxHeight is
        // dropped, so the image height limit always equals the block width.
        int maxWidthFix = getBlockWidth(holder.getContext(), mPosition);
        super.bindImage(image, holder, maxWidthFix, maxWidth, helper);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // A single image from img1 at list index 0.
            imageViewList = new ArrayList<>();
            ImageView mIv1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(mIv1);
        }

        @Override
        protected void initMetas() {
            // A single meta from meta1 at list index 0.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
        }
    }

}
