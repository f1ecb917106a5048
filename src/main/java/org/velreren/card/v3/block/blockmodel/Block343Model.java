/*
 * Reuses Block177Model's video block and changes only how its ViewHolder shows the surrounding UI
 * during playback. Before play, the header and footer are shown and any pending hide is cancelled.
 * On start, they are hidden again after three seconds. When playback finishes with no completion
 * layout, the header, footer, play button and poster return and loading is hidden.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * instruction:互动视频,基于Block_177修改
 */
public class Block343Model extends Block177Model {

    public Block343Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parentModel, cardRow, block, params);
    }

    @Override
    public Block177Model.ViewHolder onCreateViewHolder(View convertView) {
        // Creates this subclass's holder instead of Block177Model's, passing the layout id
        // resolved for mBlock.
        return new ViewHolder(convertView, getLayoutId(mBlock));
    }

    static class ViewHolder extends Block177Model.ViewHolder {
        /**
         * In milliseconds, as postDelayed expects, so the header and footer stay up for three
         * seconds after onStart.
         */
        public static final int TITLE_GONE_DELAY_TIME = 3000;

        public ViewHolder(View convertView, int layoutRes) {
            super(convertView, layoutRes);
        }

        /**
         * 播放结束且没有结束布局时,恢复header、footer、播放按钮和封面显示
         */
        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isMaterialEnd) {
            super.onFinished(action, isMaterialEnd);
            // A null or empty completion layout means nothing else takes over the finished view,
            // so the pre-play state is restored here.
            if (mCompleteLayout == null || mCompleteLayout.isEmpty()) {
                showHeadView();
                showFootView();
                visibileView(btnPlay);
                showPoster();
                goneLoading();
            }
        }

        /**
         * 设置列表播放是,header和footer显示状态
         */
        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            showHeadView();
            showFootView();
            // Cancels a hide still pending from an earlier onStart, so it cannot fire right after
            // the header and footer were shown again.
            mRootView.removeCallbacks(mTitleGoneRunnable);
        }

        /**
         * 滑动时不做处理
         */
        @Override
        public void onScroll(ViewGroup recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * Like onScroll, the empty body does not call super, so the inherited scroll-state
         * handling does not run for this block.
         */
        @Override public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
        }

        /**
         * 处理title自动隐藏时间
         */
        @Override
        protected void onStart() {
            super.onStart();
            // Posted on mRootView so that onBeforDoPlay can cancel it with removeCallbacks on the
            // same view.
            mRootView.postDelayed(mTitleGoneRunnable, TITLE_GONE_DELAY_TIME);
        }

        /**
         * 处理title自动隐藏时间
         */
        Runnable mTitleGoneRunnable = new Runnable() {
            @Override
            public void run() {
                // Hides both bars together, matching how onBeforDoPlay and onFinished show them
                // together.
                goneHeadView();
                goneFootView();
            }
        };


        @Override
        protected void goneHeadView() {
            super.goneHeadView();
        }

        @Override
        protected void goneFootView() {
            super.goneFootView();
        }
    }
}
