/*
 * Builds a block in code: an image at the top-left, three MetaViews to its right and a ButtonView
 * in the bottom-right corner. The root is then sized for this block's position. No holder is
 * stored as a tag; the views get resource ids here and the ViewHolder finds them again by those
 * ids. Each id set in onCreateView must therefore match a lookup in initImages, initMetas or
 * initButtons. meta1 lines up with the image top, meta3 with its bottom, and meta2 follows
 * directly below meta1.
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
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

/**
 * Block_326
 *
 */
public class Block326Model extends BlockModel<Block326Model.ViewHolder> {

    public Block326Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        Context context = parent.getContext();
        RelativeLayout rootLayout = new RelativeLayout(context);
        //image on the left
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        // Kept in a local because all three metas anchor to the image with RIGHT_OF, ALIGN_TOP or
        // ALIGN_BOTTOM.
        int imgId = R.id.img;
        img1.setId(imgId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No rules are added, so the image takes RelativeLayout's default top-left position.
        rootLayout.addView(img1, params);
        //metas to the right of the image

        MetaView meta1 = new MetaView(context);
        int meta1Id = R.id.meta1;
        meta1.setId(meta1Id);
        meta1.setGravity(Gravity.LEFT | Gravity.TOP);
        params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right of the image and top-aligned with it, so the first meta's top edge matches the
        // image's.
        params.addRule(RelativeLayout.RIGHT_OF, imgId);
        params.addRule(RelativeLayout.ALIGN_TOP, imgId);
        rootLayout.addView(meta1, params);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        meta2.setGravity(Gravity.LEFT | Gravity.TOP);
        params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, imgId);
        // Placed below meta1 rather than aligned to the image, so it follows meta1's actual
        // height.
        params.addRule(RelativeLayout.BELOW, meta1Id);
        rootLayout.addView(meta2, params);


        ButtonView button_detail = new ButtonView(context);
        int detailId = R.id.button1;
        button_detail.setId(detailId);
        button_detail.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the root's bottom-right corner; meta3 uses this button's id to stay to its
        // left.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(button_detail, params);

        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3);
        meta3.setGravity(Gravity.LEFT | Gravity.TOP);
        params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, imgId);
        // Bounded between the image and the button and bottom-aligned with the image, so its text
        // stays clear of the button.
        params.addRule(RelativeLayout.LEFT_OF, detailId);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, imgId);
        rootLayout.addView(meta3, params);


        // No tag is set; onCreateViewHolder builds the holder separately, and it finds the views
        // by id alone.
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        return rootLayout;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(1);
            // Looks up R.id.img, the id onCreateView gave the image, not img1.
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>(1);
            // R.id.button1 is the id given to button_detail in onCreateView.
            ButtonView button = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button);
        }
    }
}
