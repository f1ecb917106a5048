/*
 * Builds the block's view tree in code and hands it to the base model. translateXML places three
 * images in one RelativeLayout and adds two nested RelativeLayouts holding metas and buttons,
 * which are positioned by id rules against the images and each other. ViewHolder then finds those
 * views again by the same ids and fills the base class image, meta and button lists. The order of
 * each list follows the ids, not the order the views were created. So the ids set in translateXML
 * and the ids read in ViewHolder must stay in step.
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
import org.velreren.video.card.R;

/**
 * Block model whose view is built in code rather than inflated from a layout resource; the ids it
 * assigns are the only link to ViewHolder.
 */
public class Block275Model extends BlockModel<Block275Model.ViewHolder> {
    public Block275Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context ctx = parent.getContext();
        // Root container; children added later draw above earlier ones where they overlap, and the
        // three images get no placement rules, so all start at the top left.
        RelativeLayout mainLayout = new RelativeLayout(ctx);
        QiyiDraweeView image1 = new QiyiDraweeView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Creation order and id order differ: this first image gets img3, so it is drawn
            // lowest and ends up at index 2 of imageViewList.
            image1.setId(R.id.img3);
            image1.setLayoutParams(params);
            mainLayout.addView(image1);
        }
        QiyiDraweeView image2 = new QiyiDraweeView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // img1 is the anchor for metaLayout1 and becomes index 0 of imageViewList.
            image2.setId(R.id.img1);
            image2.setLayoutParams(params);
            mainLayout.addView(image2);
        }
        QiyiDraweeView image3 = new QiyiDraweeView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // img2 anchors metaLayout2, which sits below it on the same left edge.
            image3.setId(R.id.img2);
            image3.setLayoutParams(params);
            mainLayout.addView(image3);
        }
        RelativeLayout metaLayout1 = new RelativeLayout(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaLayout1.setId(R.id.meta_layout1);
            // RelativeLayout rules resolve only against siblings, so img1 must stay a direct child
            // of mainLayout for this rule to take effect.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
            metaLayout1.setLayoutParams(params);
            mainLayout.addView(metaLayout1);
        }
        MetaView metaView1 = new MetaView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaView1.setId(R.id.meta1);
            metaView1.setEllipsize(3);
            // Caps the first meta's width at nine ems, so long text cannot push meta2 and button2
            // wider.
            metaView1.setMaxEms(9);
            metaView1.setLayoutParams(params);
            metaLayout1.addView(metaView1);
        }
        MetaView metaView2 = new MetaView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaView2.setId(R.id.meta2);
            // meta2 goes under meta1 on the same left edge; both are children of metaLayout1,
            // which these rules need.
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.meta1);
            params.addRule(RelativeLayout.BELOW, R.id.meta1);
            metaView2.setLayoutParams(params);
            metaLayout1.addView(metaView2);
        }
        ButtonView buttonView2 = new ButtonView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonView2.setId(R.id.button2);
            // button2 shares meta2's row: below meta1 and to the right of meta2.
            params.addRule(RelativeLayout.BELOW, R.id.meta1);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);
            buttonView2.setLayoutParams(params);
            metaLayout1.addView(buttonView2);
        }
        RelativeLayout metaLayout2 = new RelativeLayout(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // metaLayout2 has no id, so no other view can be placed relative to it.
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img2);
            params.addRule(RelativeLayout.BELOW, R.id.img2);
            metaLayout2.setGravity(Gravity.CENTER_VERTICAL);
            metaLayout2.setLayoutParams(params);
            mainLayout.addView(metaLayout2);
        }
        MetaView metaView3 = new MetaView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaView3.setId(R.id.meta3);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            metaView3.setGravity(Gravity.CENTER_VERTICAL);
            metaView3.setLayoutParams(params);
            metaLayout2.addView(metaView3);
        }
        ButtonView buttonView1 = new ButtonView(ctx);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonView1.setId(R.id.button1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // With both rules, button1's left edge follows meta3's right edge and its right edge
            // follows metaLayout2's right edge.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.meta3);
            buttonView1.setGravity(Gravity.CENTER_VERTICAL);
            buttonView1.setLayoutParams(params);
            metaLayout2.addView(buttonView1);
        }

        // Unlike the children's fixed WRAP_CONTENT, the root's params come from the base model:
        // the width comes from getBlockWidth for mPosition, and placement uses mLeftBlockViewId.
        mainLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return mainLayout;
    }

    /**
     * Collects the views built by translateXML into the base class lists by id; list index, not
     * where a view sits in the tree, is the order the base class sees.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Order img1, img2, img3 means index 0 is the second image created and index 2 the
            // first.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            // meta1 and meta2 come from metaLayout1 and meta3 from metaLayout2, but the list keeps
            // them in id order.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            // button1, from metaLayout2, is index 0 even though it was created after button2, from
            // metaLayout1.
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }
}
