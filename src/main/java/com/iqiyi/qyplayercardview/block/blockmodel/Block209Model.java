/*
 * Binds a block_type_209 card block with three meta texts, three images, one button and a Lottie
 * animation view, and starts or stops that animation from the block's data. Binding goes from
 * onBindViewData to bindFlashAnimation. That method first runs the base BlockModel binding and
 * then reads the "flash" entry of the block's other map. The ViewHolder resolves its views by
 * string ids numbered from 0, not from 1. It keeps the animation view outside the image list.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block209Model extends BlockModel<Block209Model.ViewHolder> {

    public Block209Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block mBlock, BlockParams params) {
        super(parentModel, cardRow, mBlock, params);
    }

    @Override
    public int getLayoutId(Block mBlock) {
        return R.layout.block_type_209;
    }

    @Override
    public Block209Model.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin plugin) {
        return createViewHolder3(view, plugin);
    }

    public Block209Model.ViewHolder createViewHolder3(View view, ResourcesToolForPlugin plugin) {
        return new Block209Model.ViewHolder(view, plugin);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block209Model.ViewHolder viewHolder, ICardHelper helper) {
        Block209Model.ViewHolder localViewHolder = (Block209Model.ViewHolder) viewHolder;
        bindFlashAnimation(holder, localViewHolder, helper);
    }

    public void bindFlashAnimation(RowViewHolder holder, Block209Model.ViewHolder viewHolder, ICardHelper helper) {
        // The base binding runs before the animation step, so the visibility and play state set
        // below are the last ones applied in this bind.
        super.onBindViewData(holder, viewHolder, helper);

        // The block is read from the model the holder currently reports, not from mBlock. If that
        // model is null, the animation view is left exactly as a previous bind set it.
        AbsBlockModel blockModel = viewHolder.getCurrentBlockModel();
        if (blockModel != null) {
            Block block = blockModel.getBlock();
            // Only the exact string "1" turns the animation on. A missing other map, a missing
            // key, "0" or "true" all fall to the else branch, and TextUtils.equals accepts a null
            // value without throwing.
            if (block != null && block.other != null && block.other.containsKey("flash")
                    && TextUtils.equals("1", block.other.get("flash"))) {
                viewHolder.animationView.setVisibility(View.VISIBLE);
                // Lottie loads this asset by name, and the animation is played again on every bind
                // where flash is "1".
                viewHolder.animationView.setAnimation("star_book.json");
                viewHolder.animationView.playAnimation();
            } else {
                // Cancelling before hiding stops a reused view from still running an animation
                // that a previous block started.
                viewHolder.animationView.cancelAnimation();
                viewHolder.animationView.setVisibility(View.GONE);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button;
        public LottieAnimationView animationView;

        public ViewHolder(View view, ResourcesToolForPlugin plugin) {
            super(view, plugin);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Ids meta0 to meta2, so index i in metaViewList matches the number in the id.
            for (int i = 0; i < 3; i++)
                metaViewList.add((MetaView) findViewByIdString("meta" + i));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            for (int i = 0; i < 3; i++)
                imageViewList.add((ImageView) findViewByIdString("image" + i));
            // image3 is a LottieAnimationView kept only in animationView. imageViewList holds just
            // image0 to image2.
            animationView = (LottieAnimationView) findViewByIdString("image3");
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // Runs once for "button0". The add sits outside the loop body and stores that single
            // button.
            for (int i = 0; i < 1; i++)
                button = (ButtonView) findViewByIdString("button" + i);
            buttonViewList.add(button);
        }
    }
}
