/*
 * Builds the block view in code instead of inflating a layout: three images, two metas and one
 * button inside a RelativeLayout. onCreateView gives each child the id that the holder later looks
 * up, so the ids set there must match those read in initImages, initMetas and initButtons. The
 * root is sized by the base getParams from the block width at mPosition and from mLeftBlockViewId.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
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

public class Block94Model extends BlockModel<Block94Model.ViewHolder>{

    public Block94Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Every child is built with the parent's context, so they share its resources.
        Context context = parent.getContext();
        RelativeLayout root = new RelativeLayout(context);
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        img1.setId(R.id.img1);
        // Every child sizes to its content. img1 is the anchor
        // the other views align to.
        root.addView(img1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // img2 has no horizontal rule, so it starts at the left edge, and it shares img1's bottom
        // edge.
        QiyiDraweeView img2 = new QiyiDraweeView(context);
        img2.setId(R.id.img2);
        RelativeLayout.LayoutParams theParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        root.addView(img2, theParams);

        // img3 sits directly right of img2 and is bottom-aligned with img1. RIGHT_OF finds img2
        // through its id among the root's children, so img2 must carry R.id.img2.
        QiyiDraweeView img3 = new QiyiDraweeView(context);
        img3.setId(R.id.img3);
        theParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        theParams.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
        root.addView(img3, theParams);


        // meta1 and meta2 get the same rules as img3, so all three start at the same spot right of
        // img2 on img1's bottom line and can overlap.
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        theParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        theParams.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
        root.addView(meta1, theParams);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        theParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        theParams.addRule(RelativeLayout.RIGHT_OF, R.id.img2);
        root.addView(meta2, theParams);

        // Aligning its bottom and right edges with img1 puts the button over img1's lower-right
        // corner.
        ButtonView button1 = new ButtonView(context);
        button1.setId(R.id.btn1);
        theParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        theParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
        theParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img1);
        root.addView(button1, theParams);

        // The root's params come from the base getParams, given the block width computed for
        // mPosition and mLeftBlockViewId.
        root.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return root;
    }

    @Override
    public void onBindViewData(RowViewHolder context, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(context, holder, helper);
        if(CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {

        }

    }
    /**
     * Non-static inner class, so each holder keeps a reference to the model that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            // These ids are the QiyiDraweeView children made in onCreateView, so the casts rely on
            // that type being an ImageView. The list order img1, img2, img3 gives indices 0 to 2.
            imageViewList.add((ImageView)findViewById(R.id.img1));
            imageViewList.add((ImageView)findViewById(R.id.img2));
            imageViewList.add((ImageView)findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView)findViewById(R.id.meta1));
            metaViewList.add((MetaView)findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // btn1 is the button placed over img1's lower-right corner in onCreateView.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView)findViewById(R.id.btn1));
        }
    }
}
