/*
 * Builds a pull-to-refresh header that shows a cover image and a translucent cover layer, with a
 * loading circle and hint text centred on top. The framework first calls onInit to set the refresh
 * threshold, then calls onPositionChange as the pull moves, and onReset when it ends. Each
 * pull-distance update grows the image and the cover layer, reveals the circle, and pushes the
 * content row down. The hint text follows the framework status. setBlurDrawable builds a blurred
 * copy of a bitmap on a background job and installs it on the main thread through
 * setHeadBgDrawable.
 */
package com.iqiyi.paopao.middlecommon.ui.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.paopao.tool.javautils.PPImageLoader;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.baselib.utils.image.BlurUtils;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class BgImageScaleHeadView extends SimplePtrUICallbackView {

    protected CircleLoadingView loadingView;
    protected TextView hintText;
    private ImageView headBgView;
    private View coverView;
    private LinearLayout contentLayout;

    //触发刷新的高度
    protected int refreshOffset;
    //默认控件高度
    protected int headerHeight;
    //进度圈大小
    protected int loadingWidth;
    protected int loadingPadding;

    /**
     * Resting height in px of both the cover image and the cover layer, computed once in
     * initViews; onPositionChange adds the current pull distance to it.
     */
    private int headBgHeight;
    //背景封面图的宽高比，未设置时按 1.8 计算
    private float aspectRatio;
    /**
     * Pull distance in px subtracted before sizing the loading circle, so the circle appears only
     * after the pull passes this amount; set through setOffsetPosY.
     */
    private int scrollOffset;
    /**
     * Extra px added to the pull distance when deciding how far to push the content row down; set
     * through setPositionChangeOffset.
     */
    private int positionChangeOffset;


    public BgImageScaleHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public BgImageScaleHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BgImageScaleHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * The loading slot is 16dp wide and 36dp high (16 + 2 × 10 padding); the hint sits 8dp to its
     * right, and the row is added last so it draws above the image and cover.
     */
    protected void initViews(Context context) {
        refreshOffset = ViewUtils.dp2px(context, 60);
        loadingWidth = ViewUtils.dp2px(context, 16);
        loadingPadding = ViewUtils.dp2px(context, 10);
        headerHeight = loadingWidth + loadingPadding * 2;

        //抽象模式下无数据情况默认背景HeadView(封面图)
        headBgView = new ImageView(context);
        headBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        headBgView.setBackgroundColor(getResources().getColor(R.color.ptr_head_bg_color));
        headBgView.setImageResource(R.drawable.pp_common_general_default_bg);

        // aspectRatio is private and nothing here assigns it, so it is 0 and 1.8 applies; for a
        // 1080 px wide screen the height is ceil(1080 / 1.8) = 600 px.
        headBgHeight = (int) Math.ceil(ViewUtils.getScreenWidth(context) / (aspectRatio > 0 ? aspectRatio : 1.80f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewUtils.getScreenWidth(context), headBgHeight);
        addView(headBgView, layoutParams);

        //抽象模式下覆盖在背景图片上的透明层
        coverView = new View(context);
        // The cover reuses the image's params object, so both start with identical width and
        // height and are resized together in onPositionChange.
        addView(coverView, layoutParams);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        loadingView = new CircleLoadingView(context);
        layoutParams = new LinearLayout.LayoutParams(loadingWidth, headerHeight);
        contentLayout.addView(loadingView, layoutParams);

        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        hintText.setIncludeFontPadding(false);
        hintText.setGravity(Gravity.CENTER);

        layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ViewUtils.dp2px(context, 8);
        hintText.setText(R.string.ptr_hint_pull_down);
        contentLayout.addView(hintText, layoutParams);

        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(contentLayout, parentLayoutParams);

        // Colours are applied through the public setters so callers can later override them with
        // the same methods.
        setAnimColor(ContextCompat.getColor(context, R.color.ptr_head_loading_color));
        setHintColor(ContextCompat.getColor(context, R.color.ptr_head_loading_color));
        setCoverBgColor(ContextCompat.getColor(context, R.color.ptr_head_cover_color));
    }

    /**
     * 设置刷新圈颜色
     */
    public void setAnimColor(@ColorInt int color) {
        loadingView.setLoadingColor(color);
    }

    /**
     * 设置文字颜色
     */
    public void setHintColor(@ColorInt int color) {
        hintText.setTextColor(color);
    }

    /**
     * 设置封面layer颜色
     */
    public void setCoverBgColor(@ColorInt int color) {
        coverView.setBackgroundColor(color);
    }

    /**
     * 设置封面layer图片
     */
    public void setCoverBgDrawable(Context context, @DrawableRes int drawId) {
        // The background resource set next replaces the colour background, so the layer shows only
        // the drawable.
        setCoverBgColor(ContextCompat.getColor(context, R.color.transparent));
        coverView.setBackgroundResource(drawId);
    }

    /**
     * 设置模式背景图片
     */
    public void setHeadBgDrawable(Bitmap drawable) {
        // Placeholder art uses FIT_CENTER; a real cover switches to CENTER_CROP so it fills the
        // growing height without letterboxing.
        headBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headBgView.setImageBitmap(drawable);
    }

    public void setHeadBgDrawable(String url) {
        headBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PPImageLoader.loadImage(headBgView, url);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
        super.onInit(frame, mPtrIndicator);

        // Tells the indicator that a pull past 60dp counts as ready to refresh, which is what
        // justReadyRefresh later reports.
        mPtrIndicator.setOffsetToRefresh(refreshOffset);
        hintText.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        // Collapses the circle and hides the hint so the next pull starts empty; the image height
        // stays as the last onPositionChange set it.
        loadingView.setVisibleHeight(0);
        loadingView.reset();
        hintText.setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // currentPos is the pull distance in px from the shared indicator; the circle animation
        // starts only at the moment the pull leaves the start position.
        final int currentPos = mIndicator.getCurrentPosY();

        if (mIndicator.justLeftStartPosition()) {
            loadingView.startAnimation();
        }

        // Example: pull 100 px with scrollOffset 30 gives a visible circle height of 70; a pull
        // below 30 clamps to 0, which also hides the hint.
        int currentPosY = currentPos - scrollOffset;
        if (currentPosY < 0) {
            currentPosY = 0;
        }
        loadingView.setVisibleHeight(currentPosY);
        hintText.setVisibility(loadingView.getVisibleHeight() <= 0 ? View.GONE : View.VISIBLE);

        // Example: positionChangeOffset 0, pull 100 px, circle height 36 px moves the row down
        // (100 − 36) / 2 = 32 px; otherwise it stays at 0.
        if (positionChangeOffset + currentPos > loadingView.getHeight()) {
            contentLayout.setTranslationY((positionChangeOffset + currentPos - loadingView.getHeight()) / 2.0F);
        } else {
            contentLayout.setTranslationY(0);
        }

        // Example: resting height 600 px and pull 100 px make both views 700 px tall, so the image
        // stretches with the pull.
        headBgView.getLayoutParams().height = headBgHeight + currentPos;
        coverView.getLayoutParams().height = headBgHeight + currentPos;
        // Setting the params back triggers a new layout; changing the height field alone would not
        // resize the views.
        headBgView.setLayoutParams(headBgView.getLayoutParams());
        coverView.setLayoutParams(coverView.getLayoutParams());

        // During PREPARE the hint switches between release and pull text at the threshold;
        // COMPLETE only logs and keeps the last text.
        switch (status) {
            case PTR_STATUS_PREPARE:
                if (mIndicator.justReadyRefresh()) {
                    hintText.setText(R.string.ptr_hint_release);
                } else {
                    hintText.setText(R.string.ptr_hint_pull_down);
                }
                PPLog.d("BgImageScaleHeadView", "准备状态");
                break;
            case PTR_STATUS_REFRESHING:
                hintText.setText(R.string.ptr_hint_refreshing);
                PPLog.d("BgImageScaleHeadView", "刷新中");
                break;
            case PTR_STATUS_COMPLETE:
                PPLog.d("BgImageScaleHeadView", "完成刷新");
                break;
        }
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views inflated from XML start with the circle collapsed and the hint hidden, as onReset
        // leaves them.
        loadingView.setVisibleHeight(0);
        hintText.setVisibility(View.GONE);
    }

    public void setBlurDrawable(final Bitmap source, final int downscale, final float radius) {
        // Decoding, scaling and blurring run on a job thread; only the final view update returns
        // to the main thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap sourceBitmap = source;
                if (downscale != 0) {
                    // With downscale non-zero, a 1200 px wide source gives 480 / 1200 = 0.4 and is
                    // shrunk; sources 480 px wide or less are kept as is.
                    float targetScale = 480 / (float) sourceBitmap.getWidth();
                    if (targetScale < 1)
                        sourceBitmap = BitmapUtil.scaleBitmap(source, targetScale, targetScale, 0);
                }

                // Rescales, without cropping, to the header's ratio at the same width: 480 px wide
                // becomes (int)(480 / 1.8) = 266 px high.
                Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        sourceBitmap.getWidth(), (int)(sourceBitmap.getWidth() / (aspectRatio > 0 ? aspectRatio : 1.80f)), false);
                // radius is a fraction of the width: 0.05 on a 480 px bitmap gives a blur radius
                // of 24.
                final Bitmap blurred = BlurUtils.blur(bitmap, (int) (bitmap.getWidth() * radius));

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap may have been recycled before this runs; a recycled bitmap is
                        // skipped instead of being drawn.
                        if (!blurred.isRecycled()) {
                            setHeadBgDrawable(blurred);
                        }
                    }
                });
            }
        }, BgImageScaleHeadView.class.getSimpleName()+"::setBlurDrawable");
    }

    public void setOffsetPosY(int offsetPosY) {
        scrollOffset = offsetPosY;
    }

    public void setPositionChangeOffset(int offset) {
        positionChangeOffset = offset;
    }
}
