/*
 * Builds a block with two equal-width images side by side, a button pinned to the top-right corner
 * over them, and below them a row with a meta text on the left and a button on the right.
 * onCreateView creates the views in code, wraps them in a ViewHolder and stores it as the root's
 * tag. onCreateViewHolder just reads that tag back, so it must be given a root built by
 * onCreateView. The holder's lists are filled by setViews, so the base init hooks are left empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block27Model extends BlockModel<Block27Model.ViewHolder> {


    public Block27Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        // Returns the holder stored by onCreateView; a root without that tag yields null, and a
        // tag of another type fails the cast.
        return (ViewHolder) rootView.getTag();
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper cardHelper) {
        // No block-specific binding; everything comes from the base class through the lists set in
        // setViews.
        super.onBindViewData(rowViewHolder, blockViewHolder, cardHelper);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Created before its views exist; setViews fills it at the end, after all children are
        // built.
        ViewHolder viewHolder = new ViewHolder(relativeLayout);

        LinearLayout llPics = new LinearLayout(context);
        llPics.setId(R.id.ad_two_images_layout);
        llPics.setOrientation(LinearLayout.HORIZONTAL);
        relativeLayout.addView(llPics);

        QiyiDraweeView image1 = new QiyiDraweeView(context);
        image1.setEnablePressStateChange(true);
        image1.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));

        // Zero width with weight 1 on both images splits the strip's width evenly between them.
        LinearLayout.LayoutParams paramm = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramm.weight = 1;
        llPics.addView(image1, paramm);

        QiyiDraweeView image2 = new QiyiDraweeView(context);
        image2.setEnablePressStateChange(true);
        image2.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));

        LinearLayout.LayoutParams paramm2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramm2.weight = 1;
        llPics.addView(image2, paramm2);

        //add the top-right button
        ButtonView button2 = new ButtonView(context);
        button2.setId(R.id.button2);
        // Added to the root after the image strip, so it draws over the images at the top-right.
        RelativeLayout.LayoutParams parama2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parama2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.button2);
        parama2.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.button2);
        relativeLayout.addView(button2, parama2);

        RelativeLayout rightLayoutView = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramm3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramm3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The bottom row is placed below the image strip by the strip's id, which is why llPics
        // needs setId.
        paramm3.addRule(RelativeLayout.BELOW, R.id.ad_two_images_layout);
        rightLayoutView.setLayoutParams(paramm3);
        relativeLayout.addView(rightLayoutView);

        //add the meta and button
        ButtonView button1 = new ButtonView(context);
        button1.setId(R.id.button1);
        RelativeLayout.LayoutParams paramLeft2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLeft2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLeft2.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutView.addView(button1, paramLeft2);

        MetaView metaView = new MetaView(context);
        RelativeLayout.LayoutParams paramLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        // The meta is placed left of button1 so long text stops at the button instead of running
        // under it.
        paramLeft.addRule(RelativeLayout.LEFT_OF, R.id.button1);
        rightLayoutView.addView(metaView, paramLeft);


        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        relativeLayout.setLayoutParams(params);
        // Argument order fixes list indices: image1 before image2, and button1 (bottom row) before
        // button2 (top-right).
        viewHolder.setViews(image1, image2, metaView, button1, button2);
        relativeLayout.setTag(viewHolder);

        return relativeLayout;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * Left empty, like the two hooks below: setViews builds all three lists once the views
         * exist, so no id lookups are needed.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        /**
         * Replaces any earlier lists with fresh ones holding two images, one meta and two buttons.
         */
        void setViews(ImageView image1, ImageView image2, MetaView metaView, ButtonView button1, ButtonView button2) {
            imageViewList = new ArrayList<ImageView>(2);
            imageViewList.add(image1);
            imageViewList.add(image2);
            metaViewList = new ArrayList<MetaView>(1);
            metaViewList.add(metaView);
            buttonViewList = new ArrayList<ButtonView>(2);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
        }
    }


}
