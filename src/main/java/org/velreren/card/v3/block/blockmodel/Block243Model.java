/*
 * Builds a block in code with an image centred at the top and three text views under it. meta1
 * sits directly below the image, and meta2 and meta3 form a second band under meta1, with meta2 at
 * the bottom-left and meta3 to its right. The holder finds one image and three texts by the ids
 * set here, so the lists it fills line up with the views onCreateView creates. Layout params for
 * the root come from the base class, using the block width for this position.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block243Model extends BlockModel<Block243Model.ViewHolder> {

    public Block243Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // There is one image slot, found by R.id.img, the id given to the top image in
            // onCreateView.
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);

        }

        @Override
        protected void initMetas() {
            // The text slots are in the order meta1, meta2, meta3. This order, not the on-screen
            // position, decides which slot each view fills.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
        }

    }

    @Override
    protected ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootRl = new RelativeLayout(context);
        RelativeLayout.LayoutParams imgLayoutParams = null;

        //img
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        int imgId = R.id.img;
        imageView.setId(imgId);
        imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The image is centred horizontally at the top and is the anchor that meta1 is placed
        // below.
        imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootRl.addView(imageView, imgLayoutParams);

        //meta1
        MetaView meta1View = new MetaView(context);
        int meta1Id = R.id.meta1;
        meta1View.setId(meta1Id);
        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // meta1 is left-aligned by default and stacked directly under the image.
        metaLayoutParams.addRule(RelativeLayout.BELOW,imgId);
        rootRl.addView(meta1View, metaLayoutParams);

        //meta2
        MetaView meta2View = new MetaView(context);
        int meta2Id = R.id.meta2;
        meta2View.setId(meta2Id);
        RelativeLayout.LayoutParams  metaLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaLayoutParams2.addRule(RelativeLayout.BELOW,imgId);
        // RelativeLayout keeps a single anchor per rule, so this BELOW meta1 replaces the BELOW
        // img set just before. meta2 therefore sits under meta1 and is also pinned to the root's
        // bottom and left edges.
        metaLayoutParams2.addRule(RelativeLayout.BELOW,meta1Id);
        metaLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        metaLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootRl.addView(meta2View, metaLayoutParams2);

        //meta3
        MetaView meta3View = new MetaView(context);
        int meta3Id = R.id.meta3;
        meta3View.setId(meta3Id);
        RelativeLayout.LayoutParams metaLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // meta3 is placed below meta1 and to the right of meta2, so the two texts share a band
        // under meta1.
        metaLayoutParams3.addRule(RelativeLayout.BELOW,meta1Id);
        metaLayoutParams3.addRule(RelativeLayout.RIGHT_OF,meta2Id);
        rootRl.addView(meta3View, metaLayoutParams3);

        // Root layout params come from getParams, using the width that getBlockWidth gives for
        // mPosition together with mLeftBlockViewId.
        rootRl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition),mLeftBlockViewId));
        return rootRl;
    }

}
