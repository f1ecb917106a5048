/*
 * Shows one-time reader guide overlays through a ReaderGuideView, each gated by a static
 * first-time flag in ReaderUtils. Before a guide is shown, its flag is cleared both in memory and
 * in shared preferences under a key with the same name, so it does not appear again.
 * processCommonGuide and processModeGuide still call onGuideClosed(false) when no guide is shown,
 * unless a common guide is already visible; the pull-to-refresh and drag-to-load methods do
 * nothing in that case. After onDestroy releases the view, every method returns at once.
 */
package com.iqiyi.acg.comic.creader.guide;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 阅读器引导帮助类
 */
public class ReaderGuideHelper {

    private static final String TAG = "Reader/" + ReaderGuideHelper.class.getSimpleName();

    private Context context;

    private ReaderGuideView mReaderGuideView;

    public ReaderGuideHelper(Context context, ReaderGuideView readerGuideView){
        this.context = context;
        this.mReaderGuideView = readerGuideView;
    }

    /**
     * 通用阅读引导
     */
    public void processCommonGuide(final ReaderGuideCallback callback) {
        if (callback == null || mReaderGuideView == null) {
            return;
        }

        // The flag is cleared before the guide is shown, so a repeated call only takes the else
        // branch.
        if (ReaderUtils.isFirstPortraitMode) {
            ReaderUtils.isFirstPortraitMode = false;
            SharedPreferencesHelper.getInstance(context).putBooleanValue("isFirstPortraitMode", false);
            mReaderGuideView.showSingleLayerGuide(callback, R.layout.view_reader_guide_portrait_scroll_double_layer);
        }else {
            // A guide already on screen means returning without calling the callback; the shown
            // guide reports its own close.
            if (mReaderGuideView.getVisibility() == View.VISIBLE) {
                return;
            }
            callback.onGuideClosed(false);
        }

    }

    /**
     * 切换阅读模式引导
     * @param isPageMode 是否切换到左右翻页模式
     * @param callback
     */
    public void processModeGuide(final boolean isPageMode, final ReaderGuideCallback callback) {
        if (mReaderGuideView == null){
            return;
        }

        // Wraps the caller's callback, which may be null: a close with autoHide false first shows
        // the image toast for the mode being entered, then forwards.
        ReaderGuideCallback finalCallback = new ReaderGuideCallback() {
            @Override
            public void onGuideShow() {
                if (null != callback) {
                    callback.onGuideShow();
                }
            }

            @Override
            public void onGuideClosed(boolean autoHide) {
                if (!autoHide) {
                    if (isPageMode) {
                        ToastUtils.showImageToast(context, R.drawable.read_mode_page_toast);
                    }else {
                        ToastUtils.showImageToast(context, R.drawable.read_mode_scroll_toast);
                    }
                }
                if (null != callback) {
                    callback.onGuideClosed(autoHide);
                }
            }
        };

        // Entering page mode is gated by isFirstPortraitScrollMode and uses the scroll layer
        // layout, and entering scroll mode is gated by isFirstPortraitPageMode and uses the page
        // layer layout.
        if (ReaderUtils.isFirstPortraitScrollMode && isPageMode){
            ReaderUtils.isFirstPortraitScrollMode = false;
            SharedPreferencesHelper.getInstance(context).putBooleanValue("isFirstPortraitScrollMode", false);
            mReaderGuideView.showSingleLayerGuide(finalCallback, R.layout.view_reader_guide_portrait_scroll_layer);
            return;
        }else if (ReaderUtils.isFirstPortraitPageMode && !isPageMode){
            ReaderUtils.isFirstPortraitPageMode = false;
            SharedPreferencesHelper.getInstance(context).putBooleanValue("isFirstPortraitPageMode", false);
            mReaderGuideView.showSingleLayerGuide(finalCallback, R.layout.view_reader_guide_portrait_page_layer);
            return;
        }else {
            // With no guide to show, the wrapper still shows the mode toast and the caller gets
            // onGuideClosed(false).
            finalCallback.onGuideClosed(false);
        }
    }

    /**
     * 上下滚动模式，切换章节，下拉刷新引导
     */
    public void processPullToRefreshGuide(@Nullable ReaderGuideCallback callback) {
        if (mReaderGuideView == null) {
            return;
        }

        // The callback may be null here and is handed to the view as is.
        if (ReaderUtils.isFirstSwitchEpisode) {
            ReaderUtils.isFirstSwitchEpisode = false;
            SharedPreferencesHelper.getInstance(context).putBooleanValue("isFirstSwitchEpisode", false);
            mReaderGuideView.showPullToRefreshGuide(callback, R.layout.view_reader_guide_pull_to_refresh);
        }
    }

    /**
     * 上下滚动模式，切换章节，拖拽加载引导
     * 需要在拖拽加载可用时调用，即用户拖拽到当前话的最后一页
     */
    public void processDragToLoadGuide(ReaderGuideCallback callback) {
        if (mReaderGuideView == null){
            return;
        }

        if (ReaderUtils.isFirstToEndOfEpisode) {
            ReaderUtils.isFirstToEndOfEpisode = false;
            SharedPreferencesHelper.getInstance(context).putBooleanValue("isFirstToEndOfEpisode", false);
            // Reuses showPullToRefreshGuide, only with the drag-to-load layout.
            mReaderGuideView.showPullToRefreshGuide(callback, R.layout.view_reader_guide_drag_to_load);
        }
    }

    public void onDestroy(){
        if (mReaderGuideView != null){
            mReaderGuideView.onDestroy();
            // Clearing the field turns later calls into no-ops and keeps the view from being
            // destroyed twice.
            mReaderGuideView = null;
        }
    }
}
