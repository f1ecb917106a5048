/*
 * Builds a three-button bar in code instead of inflating a layout. A RelativeLayout holds a
 * full-width horizontal LinearLayout, and three ButtonViews share that width equally. onCreateView
 * gives each button a fixed id, and the holder's initButtons finds the buttons by those same ids,
 * so the two must stay in step. The block has no images or metas, so those holder hooks stay
 * empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.video.card.R;

/**
 * <!-- 迷你bar, 无标签, 3个按钮-->
 */

public class Block102Model extends BlockModel<Block102Model.ViewHolder> {

    public Block102Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout bodyView = new RelativeLayout(context);
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // The bar spans the full width of the body so the weighted buttons have the whole row to
        // divide.
        bodyView.addView(buttonBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ButtonView buttonView1 = new ButtonView(context);
        buttonView1.setId(R.id.btn1);
        // Width 0 with weight 1 on all three buttons makes LinearLayout split the space by weight
        // alone. A 300 px bar gives each button 100 px, whatever its text.
        LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams1.weight = 1;
        buttonBar.addView(buttonView1, buttonParams1);
        ButtonView buttonView2 = new ButtonView(context);
        buttonView2.setId(R.id.btn2);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams2.weight = 1;
        buttonBar.addView(buttonView2, buttonParams2);
        ButtonView buttonView3 = new ButtonView(context);
        buttonView3.setId(R.id.btn3);
        LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams3.weight = 1;
        buttonBar.addView(buttonView3, buttonParams3);

        // Sizes the whole block with the width getBlockWidth gives for this block's position and
        // the id of the block to its left.
        bodyView.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return bodyView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            // List order btn1, btn2, btn3 matches the left-to-right order in the bar, so index 0
            // is the leftmost button. Each id must match one set in onCreateView for the lookup to
            // find the view.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
            buttonViewList.add((ButtonView) findViewById(R.id.btn2));
            buttonViewList.add((ButtonView) findViewById(R.id.btn3));
        }
    }

}
