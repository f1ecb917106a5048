/*
 * Builds a block view in code and maps its children into the lists the base holder binds.
 * onCreateView nests a full-width container that holds a top meta with a row of three images under
 * it, then stacks a fourth image, a horizontally centered meta and two buttons below that
 * container. The root gets its width and params from inherited helpers. The ViewHolder finds the
 * same children by id, so the ids set in onCreateView and the ids read in initImages, initMetas
 * and initButtons must stay identical. The order in which views are added to each list fixes their
 * index there.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * Builds its view in code in onCreateView. Unlike the layout-based blocks beside it, it does not
 * override getLayoutId.
 */
public class Block44Model extends  BlockSubscribeModel<Block44Model.ViewHolder>{
    public Block44Model(AbsRowModel rowModel, CardLayout.CardRow parent, Block block, BlockParams params) {
        super(rowModel, parent, block, params);
    }


    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout block_44 = new RelativeLayout(context);

        // imageLayout groups meta1 and the three images, so img4 can be placed below the whole
        // group with a single BELOW rule instead of one rule per image.
        RelativeLayout imageLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams imageLayout_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imageLayout_id = R.id.layout1;
        imageLayout.setId(imageLayout_id);
        block_44.addView(imageLayout, imageLayout_lp);

        MetaView meta1 = new MetaView(context);
        RelativeLayout.LayoutParams meta1_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta1Id = R.id.meta1;
        meta1.setId(meta1Id);
        imageLayout.addView(meta1, meta1_lp);

        QiyiDraweeView imgView1 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img_lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imgId1 = R.id.img1;
        imgView1.setId(imgId1);
        // img1 has no horizontal rule, so it starts at the group's left edge. img2 and img3 chain
        // to the right of it, and all three sit under meta1.
        img_lp1.addRule(RelativeLayout.BELOW, meta1Id);
        imageLayout.addView(imgView1, img_lp1);

        QiyiDraweeView imgView2 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img_lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imgId2 = R.id.img2;
        imgView2.setId(imgId2);
        img_lp2.addRule(RelativeLayout.RIGHT_OF, imgId1);
        img_lp2.addRule(RelativeLayout.BELOW, meta1Id);
        imageLayout.addView(imgView2, img_lp2);

        QiyiDraweeView imgView3 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img_lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // img3's id is set inline because no later rule anchors on it.
        imgView3.setId(R.id.img3);
        img_lp3.addRule(RelativeLayout.RIGHT_OF, imgId2);
        img_lp3.addRule(RelativeLayout.BELOW, meta1Id);
        imageLayout.addView(imgView3, img_lp3);

        QiyiDraweeView imgView4 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams img_lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int imgId4 = R.id.img4;
        imgView4.setId(imgId4);
        // The anchor is the container and not any single image, so img4 clears the full height of
        // meta1 plus the image row.
        img_lp4.addRule(RelativeLayout.BELOW, imageLayout_id);
        block_44.addView(imgView4, img_lp4);

        MetaView meta2 = new MetaView(context);
        RelativeLayout.LayoutParams meta2_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int meta2Id = R.id.meta2;
        meta2.setId(meta2Id);
        // meta2 is centered horizontally in the root and placed under img4, so it moves down
        // whenever img4 or the group above grows.
        meta2_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        meta2_lp.addRule(RelativeLayout.BELOW, imgId4);
        block_44.addView(meta2, meta2_lp);

        ButtonView btn1 = new ButtonView(context);
        btn1.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams btn1_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn1.setId(R.id.btn1);
        // Both buttons use the same BELOW rule on meta2, so both start just under it.
        btn1_lp.addRule(RelativeLayout.BELOW, meta2Id);
        block_44.addView(btn1, btn1_lp);

        ButtonView btn2 = new ButtonView(context);
        btn2.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams btn2_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn2.setId(R.id.btn2);
        btn2_lp.addRule(RelativeLayout.BELOW, meta2Id);
        block_44.addView(btn2, btn2_lp);

        // The width comes from mPosition, and getParams combines the parent, that width and
        // mLeftBlockViewId into the root's params. They are applied after all children are added.
        int width = getBlockWidth(parent.getContext(), mPosition);
        block_44.setLayoutParams(getParams(parent, width, mLeftBlockViewId));
        return block_44;
    }

    public static class ViewHolder extends BlockSubscribeModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // Indices 0 to 3 are img1 to img4, so index 3 is the image under the group. The
            // capacity of 5 is only an initial size and the list holds four entries.
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView)findViewById(R.id.img1));
            imageViewList.add((ImageView)findViewById(R.id.img2));
            imageViewList.add((ImageView)findViewById(R.id.img3));
            imageViewList.add((ImageView)findViewById(R.id.img4));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            // Index 0 is the meta inside the group above the images, and index 1 is the centered
            // meta under img4.
            metaViewList.add((MetaView)findViewById(R.id.meta1));
            metaViewList.add((MetaView)findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(3);
            // btn1 is index 0 and btn2 is index 1. Both must be ButtonView instances, as created
            // in onCreateView, for these casts to succeed.
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
            buttonViewList.add((ButtonView)findViewById(R.id.btn2));
        }
    }
}
