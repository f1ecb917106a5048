/*
 * Builds a block's view tree in code instead of inflating a layout. The top is a row of two
 * equally wide images. Below it is a strip with two stacked MetaViews on the left and two
 * ButtonViews aligned to the right. onCreateView creates the ViewHolder first, hands it every
 * child through setViews and stores it as the root view's tag. onCreateViewHolder only reads that
 * tag back, so it must get a view produced by onCreateView; any other view yields null. Binding is
 * left to BlockModel, which reaches the views through the holder's image, meta and button lists.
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

public class Block321Model extends BlockModel<Block321Model.ViewHolder> {

    public Block321Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // The cast is not checked at compile time, so a view tagged with some other object fails
        // here with ClassCastException.
        return (ViewHolder)convertView.getTag();
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Only delegates to BlockModel's binding; nothing block-specific is added.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rootLayout = new RelativeLayout(context);
        // The holder exists before any child view is built, so it cannot look views up by id; its
        // lists are filled later by setViews once every child exists.
        ViewHolder viewHolder = new ViewHolder(rootLayout);
        //first line
        LinearLayout imgLayout = new LinearLayout(context);
        // This id lets the bottom strip anchor itself under the image row through
        // RelativeLayout.BELOW.
        imgLayout.setId(R.id.ad_two_images_layout);
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(imgLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //first line img
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        img1.setEnablePressStateChange(true);
        img1.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));
        // Width 0 with weight 1 on both images makes them split the row equally whatever the image
        // sizes; in a 720 px row each image gets 360 px.
        android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        imgLayout.addView(img1, param);
        QiyiDraweeView img2 = new QiyiDraweeView(context);
        img2.setEnablePressStateChange(true);
        img2.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));
        param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.weight = 1;
        imgLayout.addView(img2, param);
        //second line, below the images

        RelativeLayout bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(R.id.bottom_interaction_layout);
        RelativeLayout.LayoutParams params_line2 = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Spans the full width from the left edge under the image row, so the right-aligned
        // buttons reach the far edge.
        params_line2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_line2.addRule(RelativeLayout.BELOW, R.id.ad_two_images_layout);
        bottomLayout.setLayoutParams(params_line2);
        rootLayout.addView(bottomLayout);

        LinearLayout metaLayout = new LinearLayout(context);
        metaLayout.setId(R.id.bottom_interaction_meta_layout);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        // Added without explicit params, so the meta column takes RelativeLayout's default
        // top-left spot in the strip.
        bottomLayout.addView(metaLayout);

        MetaView metaView1 = new MetaView(context);
        MetaView metaView2 = new MetaView(context);
        metaView1.setId(R.id.meta1);
        metaView2.setId(R.id.meta2);
        metaLayout.addView(metaView1);
        metaLayout.addView(metaView2);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setId(R.id.bottom_interaction_button_layout);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the button row to the strip's right edge while the meta column stays at the left.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomLayout.addView(buttonLayout, params);
        ButtonView buttonView1 = new ButtonView(context);
        buttonView1.setId(R.id.button1);
        ButtonView buttonView2 = new ButtonView(context);
        buttonView2.setId(R.id.button2);

        buttonLayout.addView(buttonView1);
        buttonLayout.addView(buttonView2);

        // The root is sized with the width getBlockWidth computes for mPosition, and
        // mLeftBlockViewId is passed through to getParams.
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        // The argument order fixes list positions: images at 0 and 1, then title and subtitle
        // metas, then detail and dislike buttons.
        viewHolder.setViews(img1, img2, metaView1, metaView2, buttonView1, buttonView2);
        // onCreateViewHolder recovers this same holder from the tag.
        rootLayout.setTag(viewHolder);
        return rootLayout;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * These two fields point at the same objects as buttonViewList entries 0 and 1, kept for
         * direct access by name.
         */
        ButtonView button_detail;
        ButtonView ad_negative_feedback_btn;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * All three init hooks stay empty because the views do not exist yet when the holder is
         * constructed; setViews fills the lists instead.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }


        void setViews(ImageView img1, ImageView img2, MetaView title, MetaView subtitle,
                      ButtonView detail, ButtonView dislike) {
            imageViewList = new ArrayList<ImageView>(2);
            imageViewList.add(img1);
            imageViewList.add(img2);
            metaViewList = new ArrayList<MetaView>(2);
            metaViewList.add(title);
            metaViewList.add(subtitle);
            buttonViewList = new ArrayList<ButtonView>(2);
            buttonViewList.add(detail);
            buttonViewList.add(dislike);
            button_detail = detail;
            ad_negative_feedback_btn = dislike;

        }

        @Override
        protected void initButtons() {
        }
    }
}
