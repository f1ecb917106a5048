/*
 * Builds a block layout entirely in code: a picture, a meta under it, a button at the right edge
 * and a second meta just left of that button. Each view gets a fixed id so the ViewHolder can find
 * it again. The holder hands the views to the base class as its image, meta and button lists, in
 * the order it adds them.
 */
package org.velreren.card.v3.block.blockmodel;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import org.velreren.video.card.R;

public class Block5Model extends BlockModel<Block5Model.ViewHolder> {

    public Block5Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }


    @Override
    public View onCreateView(ViewGroup parent) {

        Context context = parent.getContext();

        RelativeLayout rlBlock5 = new RelativeLayout(context);

        int meta_id = R.id.meta1;
        int img_id = R.id.img;

        //pic
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        // This id lets the first meta be placed below the image.
        imageView.setId(img_id);
        //pressed state
        imageView.setEnablePressStateChange(true);
        imageView.setPressedStateOverlayColor(context.getResources().getColor(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rlBlock5.addView(imageView, img_params);

        //meta
        MetaView meta = new MetaView(context);
        meta.setId(meta_id);
        RelativeLayout.LayoutParams metaLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        metaLP.addRule(RelativeLayout.BELOW, img_id);
        rlBlock5.addView(meta, metaLP);

        //button
        ButtonView button = new ButtonView(context);
        button.setId(R.id.button1);
        button.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
        RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The button sits on the right edge, centred vertically, on the dark green background set
        // above.
        buttonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        rlBlock5.addView(button, buttonLP);

        //meta left of the button
        MetaView meta_tv1 = new MetaView(context);
        meta_tv1.setId(R.id.metawithicon_layout);
        RelativeLayout.LayoutParams meta_rl1_params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        meta_rl1_params.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF refers to button1, so this meta ends where the button starts and shares its
        // vertical centre.
        meta_rl1_params.addRule(RelativeLayout.LEFT_OF, R.id.button1);
        rlBlock5.addView(meta_tv1, meta_rl1_params);

        // Width comes from the base class for this block's position; the params go on the root
        // only after its children are added.
        rlBlock5.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rlBlock5;
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);

        }

        @Override
        protected void initImages() {
            // One image: the R.id.img view built in onCreateView.
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img);
            imageViewList.add(image1);
        }


        @Override
        protected void initMetas() {
            // The order fixes the indices: index 0 is the meta under the image, and index 1 is the
            // meta beside the button.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            MetaView meta_tv2 = (MetaView) findViewById(R.id.metawithicon_layout);
            metaViewList.add(meta1);
            metaViewList.add(meta_tv2);
        }

        @Override
        protected void initButtons() {
            // One button: the right-aligned button1.
            buttonViewList = new ArrayList<>(1);
            ButtonView button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);

        }
    }
}
