/*
 * Builds a compact pull-to-refresh header: a loading circle and hint text in a horizontally
 * centred row, with no background image. The framework calls onInit to set the 60dp refresh
 * threshold, onPrepare when a pull begins, onPositionChange on each move and onReset at the end.
 * Each pull-distance update reveals the circle, pushes the row down and swaps the hint text
 * according to the refresh status.
 */
package com.iqiyi.paopao.middlecommon.ui.view.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonHeadView extends SimplePtrUICallbackView {

    protected CircleLoadingView loadingView;
    protected TextView hintText;
    private LinearLayout contentLayout;

    //触发刷新的高度
    protected int refreshOffset;
    //默认控件高度
    protected int headerHeight;
    //进度圈大小
    protected int loadingWidth;
    protected int loadingPadding;

    public CommonHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The loading slot is 16dp wide and 36dp high (16 + 2 × 10); the hint sits 5dp to its right
     * and starts hidden until onPrepare or a PREPARE update shows it.
     */
    protected void initViews(Context context) {
        refreshOffset = ViewUtils.dp2px(context, 60);
        loadingWidth = ViewUtils.dp2px(context, 16);
        loadingPadding = ViewUtils.dp2px(context, 10);
        headerHeight = loadingWidth + loadingPadding * 2;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        loadingView = new CircleLoadingView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(loadingWidth, headerHeight);
        contentLayout.addView(loadingView, layoutParams);


        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintText.setTextColor(ContextCompat.getColor(context, R.color.ptr_hint_text_color));
        hintText.setIncludeFontPadding(false);
        hintText.setGravity(Gravity.CENTER);
        layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtils.dp2px(context, 5);
        hintText.setText(R.string.ptr_hint_pull_down);
        contentLayout.addView(hintText, layoutParams);
        hintText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(contentLayout, parentLayoutParams);

        // Outside baseline mode the circle colour is overridden here; setAnimColor can still
        // change it afterwards.
        if (!PPContext.isBaseLineMode) {
            loadingView.setLoadingColor(Color.parseColor("#6000FF"));
        }
    }

    public void setAnimColor(@ColorInt int color) {
        loadingView.setLoadingColor(color);
    }

    public void setHintTvColor(@ColorInt int color) {
        hintText.setTextColor(color);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
        super.onInit(frame, mPtrIndicator);

        // A pull past 60dp marks the indicator as ready to refresh, which justReadyRefresh reports
        // in onPositionChange.
        mPtrIndicator.setOffsetToRefresh(refreshOffset);
    }

    @Override
    public void onReset() {
        // The translation must be cleared here because onPositionChange does not lower it once the
        // pull falls back within the circle height.
        contentLayout.setTranslationY(0);
        loadingView.setVisibleHeight(0);
        loadingView.reset();
        hintText.setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The hint becomes visible as soon as a pull starts, before any position update.
        hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // currentPos is the pull distance in px; the circle animation starts only at the moment
        // the pull leaves the start position.
        final int currentPos = mIndicator.getCurrentPosY();

        if (mIndicator.justLeftStartPosition()) {
            loadingView.startAnimation();
        }

        // The raw pull distance is used with no offset, so the circle starts showing from the
        // first pixel of the pull.
        loadingView.setVisibleHeight(currentPos);
        // Example: pull 100 px with a 36 px circle moves the row (100 − 36) / 2 = 32 px; a shorter
        // pull leaves the previous translation as it is.
        if (currentPos > loadingView.getHeight()) {
            contentLayout.setTranslationY((currentPos - loadingView.getHeight()) / 2.0F);
        }

        // PREPARE swaps between pull and release text at the threshold; REFRESHING shows the
        // refreshing text; COMPLETE only logs.
        switch (status) {
            case PTR_STATUS_PREPARE:
                hintText.setVisibility(View.VISIBLE);
                if (mIndicator.justReadyRefresh()) {
                    hintText.setText(R.string.ptr_hint_release);
                } else {
                    hintText.setText(R.string.ptr_hint_pull_down);
                }
                PPLog.d("CommonHeadView", "准备状态");
                break;
            case PTR_STATUS_REFRESHING:
                hintText.setText(R.string.ptr_hint_refreshing);
                PPLog.d("CommonHeadView", "刷新中");
                break;
            case PTR_STATUS_COMPLETE:
                PPLog.d("CommonHeadView", "完成刷新");
                break;
        }
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views inflated from XML start collapsed with the hint hidden, as onReset leaves them.
        loadingView.setVisibleHeight(0);
        hintText.setVisibility(View.GONE);
    }
}
