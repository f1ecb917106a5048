/*
 * Builds a card block entirely in code: a pressable image on the left, a vertically centered
 * column of five meta views to its right, and a hidden 35dp Lottie animation view after that
 * column. onCreateView gives every child a resource id, and the ViewHolder later finds the same
 * children by those ids. The ids set in onCreateView and the lookups in the constructor,
 * initImages and initMetas must therefore change together. No buttons are created or collected,
 * and the Lottie view is handed to the base model through getSpeechView.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block238Model extends BlockModel<Block238Model.ViewHolder> {

    public Block238Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block238Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Animation view created hidden in onCreateView; it is kept here so getSpeechView can
         * return it for this holder.
         */
        private LottieAnimationView lottieAnimationView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Found by R.id.viewId_2, the id onCreateView gives the Lottie view; if that id is
            // missing from the tree, findViewById returns null and so does getSpeechView.
            lottieAnimationView = (LottieAnimationView) findViewById(R.id.viewId_2);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // The cast relies on R.id.img being the QiyiDraweeView that onCreateView creates.
            ImageView image = (ImageView) findViewById(R.id.img);
            imageViewList.add(image);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // List order follows meta1 to meta5, the same top-to-bottom order in which
            // onCreateView stacks them.
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
        }

        /**
         * Left empty because onCreateView creates no buttons for this block.
         */
        @Override
        protected void initButtons() {
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {

        Context context = parent.getContext();

        // Root container; its own size and position are set at the end of the method through
        // getParams.
        RelativeLayout rootLayout = new RelativeLayout(context);

        //1.图片
        QiyiDraweeView imageView = new QiyiDraweeView(context);
        imageView.setId(R.id.img);
        //在draweeView上使用selector的方法
        imageView.setEnablePressStateChange(true);
        // While pressed, the image is covered with the card_poster_mask_black_alpha_40 color
        // instead of using a drawable selector.
        imageView.setPressedStateOverlayColor(context.getResources().getColor(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        rootLayout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //2.meta
        RelativeLayout metaViewListContainer = new RelativeLayout(context);
        metaViewListContainer.setId(R.id.layoutId_1);
        RelativeLayout.LayoutParams metaViewListParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to R.id.img, so the image id must be set before this container is laid out.
        metaViewListParam.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        metaViewListParam.addRule(RelativeLayout.CENTER_VERTICAL);
        rootLayout.addView(metaViewListContainer, metaViewListParam);

        // Only the first meta is an AutoIconSizeMetaView; meta2 to meta5 are plain MetaView
        // instances.
        AutoIconSizeMetaView metaView1 = new AutoIconSizeMetaView(context);
        metaView1.setId(R.id.meta1_layout);
        metaViewListContainer.addView(metaView1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView metaView2 = new MetaView(context);
        metaView2.setId(R.id.meta2_layout);
        RelativeLayout.LayoutParams metaView2Param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each later meta is placed BELOW the one before it by id, forming one column; changing
        // these anchors changes the stacking order.
        metaView2Param.addRule(RelativeLayout.BELOW, R.id.meta1_layout);
        metaViewListContainer.addView(metaView2, metaView2Param);

        MetaView metaView3 = new MetaView(context);
        metaView3.setId(R.id.meta3_layout);
        RelativeLayout.LayoutParams metaView3Param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView3Param.addRule(RelativeLayout.BELOW, R.id.meta2_layout);
        metaViewListContainer.addView(metaView3, metaView3Param);

        MetaView metaView4 = new MetaView(context);
        metaView4.setId(R.id.meta4_layout);
        RelativeLayout.LayoutParams metaView4Param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView4Param.addRule(RelativeLayout.BELOW, R.id.meta3_layout);
        metaViewListContainer.addView(metaView4, metaView4Param);

        MetaView metaView5 = new MetaView(context);
        metaView5.setId(R.id.meta5_layout);
        RelativeLayout.LayoutParams metaView5Param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView5Param.addRule(RelativeLayout.BELOW, R.id.meta4_layout);
        metaViewListContainer.addView(metaView5, metaView5Param);

        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        // Starts GONE, and this class never changes its visibility itself.
        lottieAnimationView.setVisibility(View.GONE);
        lottieAnimationView.setId(R.id.viewId_2);
        // Fixed square of 35dp by 35dp, converted to pixels with dip2px.
        RelativeLayout.LayoutParams lottieParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(35.0F), UIUtils.dip2px(35.0F));
        lottieParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Uses the container id set earlier to R.id.layoutId_1; calling getId before that setId
        // would return View.NO_ID and leave the rule without an anchor.
        lottieParams.addRule(RelativeLayout.RIGHT_OF, metaViewListContainer.getId());
        rootLayout.addView(lottieAnimationView, lottieParams);

        //整体block外层的，指定宽高，和左距离。
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        return rootLayout;
    }

    @Override
    protected LottieAnimationView getSpeechView(ViewHolder viewHolder) {
        return viewHolder.lottieAnimationView;
    }

}
