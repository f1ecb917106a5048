/*
 * Pull-to-refresh header that holds one CommonLoadingHeadAnimView and drives it from the pull
 * indicator's position. attachLayout sets the refresh trigger offset. onUIPositionChanged then
 * moves the loading view by the pull distance and reports progress from 0 to 1 to an optional
 * RefreshStatusListener. It also starts the refresh animation once the pull leaves its start.
 * onPrepare and onReset pass the event on to the listener, and onReset also resets the animation
 * and the parked top margin.
 */
package com.iqiyi.commonwidget.ptr.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonHeadView extends SimplePtrUICallbackView {
    /**
     * The only child this header adds; initView creates it in every constructor.
     */
    CommonLoadingHeadAnimView loadingView;
    private RefreshStatusListener statusListener;
    RelativeLayout.LayoutParams layoutParams;
    int refreshHeight = 1;
    /**
     * Pixel size of 2000dp, used as the negative top margin that keeps the loading view out of
     * sight until it is pulled.
     */
    int topOffset = 0;
    public CommonHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        DisplayUtils.dpToPxSafe(AppGlobals.appContext, 2000.0F);
        // The same value is reused in onReset, so the view is parked at the same margin before and
        // after every refresh.
        topOffset = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 2000.0F);
        loadingView = new CommonLoadingHeadAnimView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin parks the loading view above the header's top edge;
        // onUIPositionChanged then moves it down by the pull distance through translationY.
        layoutParams.topMargin = -topOffset;
        addView(loadingView,layoutParams);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
    }

    @Override
    public void onComplete(String msg) {
        super.onComplete(msg);
    }

    @Override
    public void attachLayout(PtrAbstractLayout ptrFrameLayout, PtrIndicator ptrIndicator) {
        super.attachLayout(ptrFrameLayout, ptrIndicator);
        // refreshHeight starts at 1 so the division in onUIPositionChanged never divides by zero
        // before attachLayout runs. Here it becomes the header dimension, which is also the pull offset
        // that triggers a refresh.
        refreshHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_head_height);
        ptrIndicator.setOffsetToRefresh(refreshHeight);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // The view follows the pull distance one to one, so it slides down out of its parked
        // position into sight.
        float currentPos = mPtrIndicator.getCurrentPosY();
        loadingView.setTranslationY(currentPos);
        if(statusListener != null){
            // Progress is clamped to 1 past the refresh offset; with refreshHeight 150, a 75px
            // pull reports 0.5 and a 300px pull reports 1.
            if(currentPos <= refreshHeight){
               statusListener.onPullProgress(currentPos/refreshHeight);
            }else {
                statusListener.onPullProgress(1);
            }
        }
        // True only on the step that first moves from rest, so the loading animation starts at the
        // beginning of the pull, not at release.
        if(mPtrIndicator.justLeftStartPosition()){
            loadingView.startRefreshAnim();
        }
        switch (status){
            case PTR_STATUS_PREPARE:
                // Acts only in the prepare state, and only on the step where the pull crosses the
                // refresh offset.
                if(mPtrIndicator.justReadyRefresh()){
                    loadingView.onReadyRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if(statusListener != null){
            statusListener.onPrepareRefresh();
        }
    }

    @Override
    public void onReset() {
        // The child goes back to its pull state first, then the listener hears of the reset, then
        // the shared layoutParams get the parked margin again.
        loadingView.resetAnim();
        if(statusListener != null){
            statusListener.onRefreshReset();
        }
        layoutParams.topMargin = -topOffset;
        // Setting the params again requests a new layout, so the restored margin takes effect.
        loadingView.setLayoutParams(layoutParams);
    }

    public void setOnRefreshStatusChangeLister(RefreshStatusListener statusListener){
        this.statusListener = statusListener;
    }

    /**
     * Set through setOnRefreshStatusChangeLister; onPullProgress always receives a value between 0
     * and 1.
     */
    public interface RefreshStatusListener{
        void onPullProgress(float progress);

        void onPrepareRefresh();

        void onRefreshReset();
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
