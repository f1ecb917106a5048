/*
 * Builds a horizontal card block in code: a text view on the left, a nested container holding
 * three images to its right, and a second single-line text view after that container, all inside a
 * full-width root. The view holder finds these children again by the same resource ids that
 * onCreateView assigns, so an id changed in one place must be changed in the other. The order in
 * which the holder adds views, not the order they are created, sets the order of imageViewList and
 * metaViewList.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block241Model extends BlockModel<Block241Model.ViewHolder> {

    public Block241Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    /**
     * Holder that maps the block's image and text slots onto the views built in onCreateView,
     * looked up by resource id.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Position 0 holds imageId_3, position 1 imageId_1 and position 2 imageId_2, so the
            // first list slot is the image added last to the container. Reordering these adds
            // changes which view each slot refers to.
            imageViewList = new ArrayList<>(3);
            imageViewList.add( (ImageView) findViewById(R.id.imageId_3));
            imageViewList.add( (ImageView) findViewById(R.id.imageId_1));
            imageViewList.add( (ImageView) findViewById(R.id.imageId_2));

        }

        @Override
        protected void initMetas() {
            // meta1 is slot 0 and meta2 is slot 1, matching the left and right text views.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add( (MetaView) findViewById(R.id.meta2));
        }

        /**
         * Empty override, so this holder looks up no button views of its own.
         */
        @Override
        protected void initButtons() {
        }

    }
    
    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        Context context = parent.getContext();

        //最外层
        RelativeLayout.LayoutParams contentParams = null;
        RelativeLayout.LayoutParams metaLayoutParams = null;
        RelativeLayout.LayoutParams metaLayoutParams2 = null;
        RelativeLayout rootRl = new RelativeLayout(context);
        // The holder is created over the root and stored as its tag before any child exists; every
        // child below is added to this same root.
        rootRl.setTag(new ViewHolder(rootRl));
        //meta1
        MetaView meta1View = new MetaView(context);
        int meta1Id = R.id.meta1;
        meta1View.setId(meta1Id);
        // The left text view wraps its content and is centred vertically in the root. It is also
        // the anchor that the image container is placed to the right of.
        metaLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rootRl.addView(meta1View, metaLayoutParams);
        //content
        RelativeLayout contentRl = new RelativeLayout(context);
        contentRl .setId(R.id.container);
        contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The container follows meta1 horizontally and wraps its images in both directions.
        contentParams.addRule(RelativeLayout.RIGHT_OF,meta1Id );
        rootRl.addView(contentRl, contentParams);

        //image1
        QiyiDraweeView imageView1 = new QiyiDraweeView(context);
        int imageId1 = R.id.imageId_1;
        imageView1.setId(imageId1);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.RIGHT_OF,meta1Id );
        // All three images get the same rules, so each one is centred horizontally within the
        // container and sits at its top.
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        contentRl.addView(imageView1, imageParams);

        //image2
        QiyiDraweeView imageView2 = new QiyiDraweeView(context);
        int imageId2 = R.id.imageId_2;
        imageView2.setId(imageId2);
        RelativeLayout.LayoutParams imageParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams2.addRule(RelativeLayout.RIGHT_OF,meta1Id );
        imageParams2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        contentRl.addView(imageView2, imageParams2);

        //image3
        QiyiDraweeView imageView3 = new QiyiDraweeView(context);
        int imageId3 = R.id.imageId_3;
        imageView3.setId(imageId3);
        RelativeLayout.LayoutParams imageParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams3.addRule(RelativeLayout.RIGHT_OF,meta1Id );
        imageParams3.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        contentRl.addView(imageView3, imageParams3);

        //meta2
        MetaView meta2View = new MetaView(context);
        int meta2Id = R.id.meta2;
        meta2View.setId(meta2Id);
        // meta2 is held to one line, placed to the right of the container and centred vertically
        // in the root.
        meta2View.setSingleLine(true);
        meta2View.setEllipsize(3);
        metaLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaLayoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.container );
        metaLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rootRl.addView(meta2View, metaLayoutParams2);

        // The root spans the parent's full width and wraps its height. Unlike blocks sized through
        // getParams, no per-position width is applied here.
        ViewGroup.LayoutParams root = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootRl.setLayoutParams( root);
        return rootRl;
    }

}
