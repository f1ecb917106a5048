/*
 * Reuses Block1Model's layout and binding but makes each image passed through bindImage scale to
 * fit center. bindImage lets the parent bind first and then overrides the scale type.
 */
package org.velreren.card.v3.block.blockmodel;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Block1Model variant whose images are scaled to fit center
 */
public class Block175Model extends Block1Model {
    public Block175Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }
    
    @Override
    protected void bindImage(Image image, ImageView img, int width, int height, ICardHelper helper) {
        // Super runs first so that the scale type set below is not overwritten by the parent's
        // binding.
        super.bindImage(image, img, width, height, helper);
        // set scale to fit center
        if (img instanceof QiyiDraweeView) {
            ((QiyiDraweeView) img).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else if (img != null) {
            // A plain ImageView takes the scale type directly. A QiyiDraweeView is handled above
            // through its Fresco drawee hierarchy, and a null img is skipped.
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
