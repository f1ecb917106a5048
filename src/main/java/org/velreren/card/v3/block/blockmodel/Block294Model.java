/*
 * Builds the views for one card block in code: a fixed-width image on the right and three text
 * metas placed around it in a RelativeLayout. onCreateView gives each child an id. The nested
 * ViewHolder later looks up those same ids to fill the inherited image and meta lists, so the ids
 * in both places must stay in step. Binding adds nothing to the base class call.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block294Model extends BlockModel<Block294Model.ViewHolder>{

    public Block294Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The image takes 30.6% of the block width, rounded to the nearest pixel by adding 0.5
        // before the int cast. For a block width of 1080, this gives 330.48 + 0.5 = 330.98, stored
        // as 330.
        int image1Width = (int)(getBlockWidth()*0.306 + 0.5);
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.image1);
        final float genericFactor = 1.5f;
        // The image gets a fixed aspect ratio of 1.5, while its layout params keep a WRAP_CONTENT
        // height and override only the width.
        imageView.setAspectRatio(genericFactor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This replaces the WRAP_CONTENT width from the constructor with the computed width.
        // ALIGN_PARENT_RIGHT keeps the image on the right edge.
        params.width = image1Width;
        relativeLayout.addView(imageView, params);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // meta1 sits at the top left, and its right edge is bounded by the image's left edge.
        metaLayoutParams.addRule(RelativeLayout.LEFT_OF,R.id.image1);
        relativeLayout.addView(meta1, metaLayoutParams);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        RelativeLayout.LayoutParams meta2LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // meta2 has two vertical rules: below meta1 and against the parent's bottom. Unlike meta1,
        // it has no rule tying it to the image.
        meta2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        meta2LayoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        relativeLayout.addView(meta2, meta2LayoutParams);

        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3);
        RelativeLayout.LayoutParams meta3LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        meta3LayoutParams.addRule(RelativeLayout.BELOW, R.id.meta1);
        // meta3 shares meta2's row, placed to its right, so its horizontal position depends on
        // meta2's measured width.
        meta3LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.meta2);
        relativeLayout.addView(meta3, meta3LayoutParams);

        return relativeLayout;
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    /**
     * Collects the views created in onCreateView by id into the inherited lists and keeps no
     * fields of its own.
     */
    public static class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList(1);
            imageViewList.add((ImageView) findViewById(R.id.image1));
        }

        @Override
        protected void initMetas() {
            // The order meta1, meta2, meta3 fixes each meta's index in metaViewList.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView)this.findViewById(R.id.meta1));
            metaViewList.add((MetaView)this.findViewById(R.id.meta2));
            metaViewList.add((MetaView)this.findViewById(R.id.meta3));
        }

        /**
         * onCreateView creates no button, so there is nothing to look up and buttonViewList is not
         * filled here.
         */
        @Override
        protected void initButtons() {

        }

    }
}
