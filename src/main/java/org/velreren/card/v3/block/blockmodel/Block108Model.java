/*
 * Builds a title row in code: a title meta at the top left, an entrance button at the right edge,
 * and three images chained leftward from the button. Each view gets a fixed id that both the
 * layout rules and the holder's lookups use. The ids set in onCreateView, the LEFT_OF rules, and
 * initImages, initMetas and initButtons must therefore stay in step.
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
import org.velreren.video.card.R;

/**
 * <!-- 富标题 -->
 */
public class Block108Model extends BlockModel<Block108Model.ViewHolder> {

    public Block108Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        RelativeLayout bodyView = new RelativeLayout(context);
        MetaView title = new MetaView(context);
        title.setId(R.id.title);
        bodyView.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ButtonView entrance = new ButtonView(context);
        entrance.setId(R.id.entrance);
        // Pinned to the right edge and centered vertically, the button is the anchor the images
        // line up against.
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParam.addRule(RelativeLayout.CENTER_VERTICAL);
        bodyView.addView(entrance, buttonParam);
        QiyiDraweeView img3 = new QiyiDraweeView(context);
        img3.setId(R.id.img3);
        RelativeLayout.LayoutParams img3Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each image sits left of the view added before it. img3 is next to the button, img2 next
        // to img3 and img1 next to img2, so on screen they run img1, img2, img3 from left to
        // right, ending at the button.
        img3Param.addRule(RelativeLayout.LEFT_OF, R.id.entrance);
        bodyView.addView(img3, img3Param);
        QiyiDraweeView img2 = new QiyiDraweeView(context);
        img2.setId(R.id.img2);
        RelativeLayout.LayoutParams img2Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img2Param.addRule(RelativeLayout.LEFT_OF, R.id.img3);
        bodyView.addView(img2, img2Param);
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        img1.setId(R.id.img1);
        RelativeLayout.LayoutParams img1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img1Param.addRule(RelativeLayout.LEFT_OF, R.id.img2);
        bodyView.addView(img1, img1Param);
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
            // Added in screen order, left to right. Index 0 is the leftmost image, img1, and index
            // 2 is the one next to the button.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.title));
        }

        @Override
        protected void initButtons() {
            // The only button is the entrance at the right edge.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.entrance));
        }
    }

}
