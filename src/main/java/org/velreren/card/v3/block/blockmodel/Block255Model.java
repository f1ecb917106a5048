/*
 * Builds, in code rather than by inflating, a block made of one button, one image and one meta
 * text view, then binds it entirely through the base block model. translateXML gives each view an
 * id, and the ViewHolder finds the same three views again by those ids, so the ids in both places
 * must stay in step. The root size and position come from the base class through getParams.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block255Model extends BlockModel<Block255Model.ViewHolder> {
    public Block255Model(AbsRowModel modelRow, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(modelRow, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_255;
    }

    @Override
    public View translateXML(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        // The root takes its layout params from getParams, using this block's width at mPosition
        // and the id of the block on its left.
        layout.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));

        ButtonView buttonView = new ButtonView(context);
        // The button and the image get no position rules, so inside the RelativeLayout both sit at
        // its top-left corner.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonView.setId(R.id.btn1);
        buttonView.setLayoutParams(buttonParams);
        layout.addView(buttonView);

        QiyiDraweeView imageView = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setId(R.id.img1);
        imageView.setLayoutParams(imageParams);
        layout.addView(imageView);

        MetaView metaView = new MetaView(context);
        RelativeLayout.LayoutParams metaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaView.setId(R.id.meta1);
        // Only the meta view is positioned, directly under the view whose id is img1; if the
        // image's id changed, this rule would no longer place the meta under it.
        metaParams.addRule(RelativeLayout.BELOW, R.id.img1);
        metaView.setLayoutParams(metaParams);
        layout.addView(metaView);

        return layout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // Only delegates, so every piece of view data binding for this block comes from the base
        // model.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Set in initButtons and also kept in buttonViewList, giving direct access to the single
         * button.
         */
        ButtonView btn1;

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initImages() {
            // Each init method builds a fresh list holding exactly one view, found by the id that
            // translateXML assigned.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(btn1);
        }
    }
}
