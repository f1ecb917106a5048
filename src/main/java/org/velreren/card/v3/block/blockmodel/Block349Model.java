/*
 * Shows a poster block with one image, one button and three meta texts, where the poster shrinks
 * and grows in response to Block349MessageEvent messages. The holder opts in to the card event
 * bus. handleEvents compares the event's feed id with the feed_id in the card's kvPair and then
 * picks an action. The matching block shrinks on a start action and grows back on recover, while
 * every other block grows back when a different feed starts. The two scale methods only fire from
 * their matching end size, and startScaleAnim moves width, height and bottom margin together
 * through layout params; rebinding snaps the poster back to full size first.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block349MessageEvent;
import org.velreren.video.card.R;

public class Block349Model extends BlockModel<Block349Model.ViewHolder> {

    public Block349Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_349;
    }

    @Override
    public Block349Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block349Model.ViewHolder(convertView);
    }

    @Override
    public ViewGroup.LayoutParams getParams(View container, int blockWidth, int blockPadding) {
        // Passes a fixed 128dp as the extra argument of the base overload, the same value as
        // oriHeight.
        return super.getParams(container, blockWidth, ScreenUtils.dipToPx(128), blockPadding);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block349Model.ViewHolder viewHolder, ICardHelper adapter) {
        super.onBindViewData(rowViewHolder, viewHolder, adapter);
    }

    @Override
    protected void bindBlockEvent(BlockViewHolder viewHolder, Block block) {
        // Click and long-click both attach to mRealContainer. The instanceof test also rejects
        // null and other holder types, and in that case no event is bound.
        if(viewHolder != null && viewHolder instanceof ViewHolder){
            View clickView = ((ViewHolder)viewHolder).mRealContainer;
            viewHolder.bindEvent(clickView,this,block, getClickEvent(block), "click_event");
            viewHolder.bindEvent(clickView,this,block, getLongClickEvent(block), "long_click_event");
        }
    }

    @Override
    protected void bindImageAndMark(Block349Model.ViewHolder viewHolder, ImageView imageView, Image image, int position, int blockWidth, ICardHelper adapter) {
        // Binds just the image through bindImage with the position and block width; the base class
        // handling beyond that is not called here.
        bindImage(image,imageView,position,blockWidth,adapter);
    }

    public static final class ViewHolder extends BlockModel.ViewHolder{
        View mRealContainer;
        View subPosterView;

        /**
         * Poster sizes in pixels. Full size is 96x128dp with no bottom margin, and the shrunk size
         * is 31x42dp lifted 4dp from the bottom. The animation guards compare the measured width
         * with oriWidth and scaleWidth, so these two values must differ for the guards to tell the
         * states apart.
         */
        int oriWidth = ScreenUtils.dipToPx(96);
        int scaleWidth = ScreenUtils.dipToPx(31);
        int oriHeight = ScreenUtils.dipToPx(128);
        int scaleHeight = ScreenUtils.dipToPx(42);
        int oriBottom = 0;
        int scaleBottom = ScreenUtils.dipToPx(4);

        public ViewHolder(View view) {
            super(view, true);
            mRealContainer = findViewById(R.id.real_container);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Opts this holder in to the card event bus, whose Block349MessageEvent posts reach
            // handleEvents on the main thread.
            return true;
        }

        @Override
        public void bindBlockModel(AbsBlockModel blockModel) {
            // Runs before the base bind so a recycled holder left shrunk by a previous item starts
            // at full size. It reads subPosterView, which getImageViewList assigns.
            resetLongPosterView();
            super.bindBlockModel(blockModel);
        }

        @Override
        protected List<ButtonView> getButtonViewList() {
            List<ButtonView> viewList = new ArrayList<>();
            viewList.add((ButtonView) findViewById(R.id.button1));
            return viewList;
        }

        @Override
        protected List<ImageView> getImageViewList() {
            List<ImageView> viewList = new ArrayList<>();
            // Keeps the poster view in a field because the resize and animation methods all act on
            // it.
            subPosterView  = findViewById(R.id.img1);
            viewList.add((ImageView) subPosterView);
            return viewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            List<MetaView> viewList = new ArrayList<>();
            viewList.add((MetaView) findViewById(R.id.meta1));
            viewList.add((MetaView) findViewById(R.id.meta2));
            viewList.add((MetaView) findViewById(R.id.meta3));
            return viewList;
        }

        public void resetLongPosterView(){
            // Returns when the poster is already measured at full width. Before the first layout
            // the measured width is 0, which differs from oriWidth, so the layout params are still
            // written.
            if (oriWidth == 0 || oriWidth == subPosterView.getMeasuredWidth()) {
                return;
            }
            // Jumps straight to full size without animation. Here the bottom offset is cleared as
            // the same bottom margin that the animations move.
            changePosterImgViewSize(oriWidth, oriHeight, 0);
        }

        private void changePosterImgViewSize(int width, int height, int bottom) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) subPosterView.getLayoutParams();
            lp.width = width;
            lp.height = height;

            lp.bottomMargin = bottom;
            subPosterView.setLayoutParams(lp);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleEvents(Block349MessageEvent event) {
            if (event == null) {
                return;
            }

            // getFeedId yields null when kvPair is absent, and TextUtils.equals treats two nulls
            // as equal, so such an event counts as this block's own.
            if (!TextUtils.equals(event.getFeedId(), getFeedId())) {
                // An event from another feed only matters on start: when another block begins to
                // shrink, this one grows back if it is currently shrunk. Recover and force actions
                // from other feeds are ignored.
                if ("BLOCK349_ON_ANIM_START".equals(event.getAction())) {
                    startScaleNormalAnim();
                }
                return;
            }
            // 收到恢复广播时，还原海报尺寸
            if ("BLOCK349_ON_ANIM_RECOVER".equals(event.getAction())) {
                startScaleNormalAnim();
            } else if ("BLOCK349_ON_ANIM_START".equals(event.getAction())) {
                // 长按的时候就缩小
                startScaleSmallAnim();
            } else if("BLOCK349_ON_FORCE_RECOVER".equals(event.getAction())){
                resetLongPosterView();
            }
        }

        private String getFeedId(){
            // Reaches the owning card through the row model and card holder, so blockModel must
            // already be bound.
            Map<String, String> kvMap = blockModel.getRowModel().getCardHolder().getCard().kvPair;
            return kvMap == null ? null : kvMap.get("feed_id");
        }

        public void startScaleSmallAnim(){
            // Only starts from the full-size state. A poster already shrunk, or caught
            // mid-animation at say 60dp between 31 and 96, matches neither width, so the call is
            // ignored and animations do not stack.
            if (oriWidth != subPosterView.getMeasuredWidth()) {
                return;
            }
            startScaleAnim(300,
                    new int[]{oriWidth, scaleWidth},
                    new int[]{oriHeight, scaleHeight},
                    new int[]{oriBottom, scaleBottom});
        }

        public void startScaleNormalAnim(){
            // Mirror of startScaleSmallAnim. Only a poster measured exactly at scaleWidth grows
            // back over 300 ms to 96x128dp, with its bottom margin returned to 0.
            if (scaleWidth != subPosterView.getMeasuredWidth()) {
                return;
            }
            startScaleAnim(300,
                    new int[]{scaleWidth, oriWidth},
                    new int[]{scaleHeight, oriHeight},
                    new int[]{scaleBottom, oriBottom});
        }

        /**
         * Animates three poster values in parallel over the given duration, each array holding
         * from and to pixels. scaleTarget carries the width keyframes, scaleSource the height and
         * scaleBottom the bottom margin.
         */
        private void startScaleAnim(long duration, int[] scaleTarget, int[] scaleSource, int[] scaleBottom) {
            // Each Property reads the measured size as its current value but writes through layout
            // params, so every frame requests a new layout of the poster view.
            ObjectAnimator anim1 = ObjectAnimator.ofInt(subPosterView, new Property<View, Integer>(Integer.class, "changeWidth") {
                @Override
                public Integer get(View v) {
                    return v.getMeasuredWidth();
                }

                @Override
                public void set(View v, Integer value) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.width = value;
                    v.setLayoutParams(lp);
                }
            }, scaleTarget);
            ObjectAnimator anim2 = ObjectAnimator.ofInt(subPosterView, new Property<View, Integer>(Integer.class, "changeHeight") {
                @Override
                public Integer get(View v) {
                    return v.getMeasuredHeight();
                }

                @Override
                public void set(View v, Integer value) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = value;
                    v.setLayoutParams(lp);
                }
            }, scaleSource);

            ObjectAnimator anim3 = ObjectAnimator.ofInt(subPosterView, new Property<View, Integer>(Integer.class, "changeMarginBottom") {
                @Override
                public Integer get(View v) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    return lp.bottomMargin;
                }

                @Override
                public void set(View v, Integer value) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    // setMargins keeps the left, top and right margins and replaces only the
                    // bottom one. The cast expects margin layout params, as
                    // changePosterImgViewSize also does.
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, value);
                    v.setLayoutParams(lp);
                }
            }, scaleBottom);

            AnimatorSet animSet = new AnimatorSet();

            // One setDuration on the set gives all three animators the same timing, so width,
            // height and margin move in step.
            animSet.playTogether(anim1,anim2,anim3);
            animSet.setDuration(duration);
            animSet.start();
        }
    }
}
