/*
 * Builds in code a block with one image on the left and five metas stacked in a column to its
 * right, and lists those views for the base holder. onCreateView gives the image a pressed-state
 * overlay, places the first meta at the top to the right of the image and each following meta
 * below the previous one. It then sets the root's width and params through inherited helpers. The
 * ViewHolder looks the views up by the same ids, so the ids set here and the ids read there must
 * match. The order of metaViewList fixes each meta's index.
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
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block4Model extends BlockModel<Block4Model.ViewHolder> {

    public Block4Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout rl = new RelativeLayout(context);

        QiyiDraweeView imgView = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int img_id = R.id.img;
        imgView.setId(img_id);
        // Pressing the image draws an overlay in a color taken from the card v3 resources, which
        // is a different R class from the one supplying the ids.
        imgView.setEnablePressStateChange(true);
        imgView.setPressedStateOverlayColor(context.getResources().getColor(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        rl.addView(imgView, img_lp);


        // The first meta is an AutoIconSizeMetaView. The holder reads it as a MetaView, so it must
        // stay a MetaView subtype. It has only a RIGHT_OF rule, so it sits at the top beside the
        // image.
        AutoIconSizeMetaView metaLayout1 = new AutoIconSizeMetaView(context);
        RelativeLayout.LayoutParams metaLayout_lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta1Id = R.id.meta1_layout;
        metaLayout1.setId(meta1Id);
        metaLayout_lp1.addRule(RelativeLayout.RIGHT_OF, img_id);
        rl.addView(metaLayout1, metaLayout_lp1);


        MetaView metaLayout2 = new MetaView(context);
        RelativeLayout.LayoutParams metaLayout_lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta2Id = R.id.meta2_layout;
        metaLayout2.setId(meta2Id);
        metaLayout_lp2.addRule(RelativeLayout.RIGHT_OF, img_id);
        // Each meta is anchored BELOW the one before it, so a taller meta pushes every meta under
        // it down.
        metaLayout_lp2.addRule(RelativeLayout.BELOW, meta1Id);
        rl.addView(metaLayout2, metaLayout_lp2);

        MetaView metaLayout3 = new MetaView(context);
        RelativeLayout.LayoutParams metaLayout_lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta3Id = R.id.meta3_layout;
        metaLayout3.setId(meta3Id);
        metaLayout_lp3.addRule(RelativeLayout.RIGHT_OF, img_id);
        metaLayout_lp3.addRule(RelativeLayout.BELOW, meta2Id);
        rl.addView(metaLayout3, metaLayout_lp3);

        MetaView metaLayout4 = new MetaView(context);
        RelativeLayout.LayoutParams metaLayout_lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta4Id = R.id.meta4_layout;
        metaLayout4.setId(meta4Id);
        metaLayout_lp4.addRule(RelativeLayout.RIGHT_OF, img_id);
        metaLayout_lp4.addRule(RelativeLayout.BELOW, meta3Id);
        rl.addView(metaLayout4, metaLayout_lp4);

        MetaView metaLayout5 = new MetaView(context);
        RelativeLayout.LayoutParams metaLayout_lp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // meta5's id is set inline because no other rule anchors on it.
        metaLayout5.setId(R.id.meta5_layout);
        metaLayout_lp5.addRule(RelativeLayout.RIGHT_OF, img_id);
        metaLayout_lp5.addRule(RelativeLayout.BELOW, meta4Id);
        rl.addView(metaLayout5, metaLayout_lp5);


        // The width comes from mPosition, and getParams combines the parent, that width and
        // mLeftBlockViewId into the root's params. They are applied once all children are added.
        int width = getBlockWidth(parent.getContext(), mPosition);
        rl.setLayoutParams(getParams(parent, width, mLeftBlockViewId));
        return rl;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // The single image is index 0.
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // The metas fill indices 0 to 4 from top to bottom, and index 0 is the
            // AutoIconSizeMetaView.
            metaViewList = new ArrayList<>();
            MetaView metaLayout1 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(metaLayout1);
            MetaView metaLayout2 = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(metaLayout2);
            MetaView metaLayout3 = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(metaLayout3);
            MetaView metaLayout4 = (MetaView) findViewById(R.id.meta4_layout);
            metaViewList.add(metaLayout4);
            MetaView metaLayout5 = (MetaView) findViewById(R.id.meta5_layout);
            metaViewList.add(metaLayout5);
        }

        /**
         * This block has no buttons.
         */
        @Override
        protected void initButtons() {
        }
    }
}
