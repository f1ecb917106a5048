/*
 * Draws a whole card on one View: a background drawable, a Fresco-loaded rounded cover filling the
 * view, a badge image in the top-right corner, and optionally a bottom strip with a play-count
 * line. Two DraweeHolders inside a MultiDraweeHolder supply the cover and badge drawables; their
 * callbacks point at this view, so invalidateDrawable and verifyDrawable turn image updates into
 * redraws. Height is derived from width through the aspect ratio, the badge is sized once its
 * image arrives, and attach and detach events are forwarded so the holders follow the view's
 * window state.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.agc.videocomponent.R;

public class SuperEpisodeItemView extends View{

    /**
     * Width-to-height ratio from the layout attribute, default 1; with width 400 and ratio 1.333,
     * onMeasure gives a height of 300.
     */
    public float mAspectRatio;
    private int mImageHeight;
    private int mImageWidth;

    /**
     * Index 0 holds the cover and index 1 the badge; every method below relies on this order.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolders; // 多个Drawee
    Drawable mDrawable; // 简介背景
    Drawable mBackgroundDrawable; // 背景图
    Drawable coverDrawable;
    Drawable badgeDrawable;
    Context mContext;

    private ControllerListener badgeControllerListener;
    TextPaint textPaint; // 简介text paint
    private Rect textBounds; // 简介文字边框
    private String playInfo = "播放量"; // 播放量
    /**
     * Pixel values converted from dp in init and used to place the badge and the play-count text.
     */
    private float bottomPadding;
    private float tagTopOffset;
    private float horizontalPadding;
    private boolean showPlayInfo = true;

    public SuperEpisodeItemView(Context context) {
        this(context, null);
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SuperEpisodeItemView, 0, 0);
        mAspectRatio = typedArray.getFloat(R.styleable.SuperEpisodeItemView_home_image_aspectRatio, 1);

        initPaint();
        initDrawees();

        mBackgroundDrawable = mContext.getResources().getDrawable(R.drawable.bg_home_card);

        bottomPadding = DensityUtils.dip2px(mContext,14); // 简介文字的bottom padding
        tagTopOffset = DensityUtils.dip2px(mContext,5); // 右上角tag的top间距
        horizontalPadding = DensityUtils.dip2px(mContext,5); // 简介文字的水平padding

        mDrawable = mContext.getResources().getDrawable(R.drawable.bg_super_episode);
        typedArray.recycle();
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.sp2px(mContext,12));
        textPaint.setColor(getResources().getColor(R.color.white));

        textBounds = new Rect();
        // textBounds is measured once from the initial playInfo; onDraw uses its top for the
        // baseline, and setPlayInfo does not recompute it.
        textPaint.getTextBounds(playInfo,0, playInfo.length(),textBounds); //计算文字边界
    }

    /**
     * 初始化两个Drawee，一个为封面图，另一个为右上角角标
     */
    private void initDrawees() {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        // The builder keeps its earlier settings, so the badge hierarchy also carries the
        // placeholder and failure images; only its corner radius is replaced, with 0.
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(createRoundingParams(5))
                .setPlaceholderImage(R.drawable.bg_default_image_4_3)
                .setFailureImage(R.drawable.bg_default_image_4_3)
                .build();
        GenericDraweeHierarchy imageMark = builder.setRoundingParams(createRoundingParams(0))
                .build();

        imageHolders = new MultiDraweeHolder<>();
        imageHolders.add(DraweeHolder.create(hierarchy, mContext));
        imageHolders.add(DraweeHolder.create(imageMark, mContext));

        coverDrawable = imageHolders.get(0).getTopLevelDrawable();
        badgeDrawable = imageHolders.get(1).getTopLevelDrawable();
        // Without these callbacks, invalidations from loaded images would not reach
        // invalidateDrawable and the view would not redraw.
        coverDrawable.setCallback(this);
        badgeDrawable.setCallback(this);

        badgeControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                // The integer divide by 3 happens before scaling: a 90 by 60 image at density 3
                // gives a height of ceil(20 × 3 × 0.7) = 42 and a width of ceil(30 × 3 × 0.7) =
                // 63. Until this runs, the badge bounds are empty and it draws nothing.
                int viewHeight = (int) Math.ceil((imageInfo.getHeight() / 3) * metrics.density * 0.7);
                float width = (imageInfo.getWidth() / 3); //计算宽度
                int viewWidth = (int) Math.ceil(width * metrics.density * 0.7);
                badgeDrawable.setBounds(0, 0, viewWidth, viewHeight);
            }
        };
    }

    private RoundingParams createRoundingParams(int corner) {
        RoundingParams roundingParams = new RoundingParams();
        // The corner radius is given in dp and converted to pixels here.
        int corners = DensityUtils.dip2px(mContext,corner);
        roundingParams.setCornersRadius(corners);
        return roundingParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mImageWidth = getMeasuredWidth();
        // Only the measured width is kept; the height is recomputed from it, and the int cast
        // drops the fraction.
        mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        setMeasuredDimension(getMeasuredWidth(), mImageHeight); // height is ratio dependent on the width
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //先绘制背景
        mBackgroundDrawable.setBounds(0,0,mImageWidth,mImageHeight);
        // Drawing order sets the layers: background, then the cover over the whole rect, then the
        // badge, then the bottom strip and text on top.
        mBackgroundDrawable.draw(canvas);

        super.onDraw(canvas);
        //两个Drawee
        // coverDrawable
        coverDrawable.setBounds(0, 0, mImageWidth, mImageHeight);
        coverDrawable.draw(canvas);

        // right badge
        canvas.save();
        // Shifts the origin so the badge's right edge meets the view's right edge, tagTopOffset
        // pixels down from the top.
        canvas.translate(mImageWidth - badgeDrawable.getBounds().width(), tagTopOffset);
        badgeDrawable.draw(canvas);
        canvas.restore();

        // left bottom text 播放量
        if(showPlayInfo){
            canvas.save();
            // The strip covers the bottom 40dp of the card.
            mDrawable.setBounds(0,mImageHeight - DensityUtils.dip2px(mContext,40),mImageWidth,mImageHeight);
            mDrawable.draw(canvas);

            canvas.save();
            // The text is shortened with an ellipsis to fit the width minus horizontalPadding and
            // bottomPadding.
            String shownInfo = (String) TextUtils.ellipsize(playInfo,textPaint,mImageWidth - horizontalPadding - bottomPadding, TextUtils.TruncateAt.END);
            // textBounds.top is negative, so subtracting it lowers the baseline by the text's
            // height above it, and the glyph tops land horizontalPadding + bottomPadding pixels
            // above the bottom.
            canvas.drawText(shownInfo,horizontalPadding,mImageHeight - horizontalPadding - bottomPadding - textBounds.top,textPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable who) { // must override for Drawee
        // Either Drawee drawable changing redraws the whole view.
        if (who == coverDrawable || who == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(who);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting both Drawee drawables lets them schedule and invalidate through this view.
        return (who == coverDrawable || who == badgeDrawable) || super.verifyDrawable(who);
    }

    /**
     * 是否显示播放量
     */
    public void setCardType(boolean isHomePage){
        showPlayInfo = isHomePage;
    }

    /**
     * Empty input is stored as an empty string; postInvalidate may be called from any thread.
     */
    public void setPlayInfo(@NonNull String info){
        if(TextUtils.isEmpty(info)){
          playInfo ="";
        }else {
            playInfo = info;
        }
        postInvalidate();
    }

    /**
     * setOldController lets Fresco reuse the previous controller for the cover holder; no listener
     * is attached, because the cover is always drawn at the full view bounds.
     */
    public void setCoverImageUrl(String imageUrl) {
        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setOldController(imageHolders.get(0).getController())
                .build();

        imageHolders.get(0).setController(controller);
        postInvalidate();
    }

    /**
     * Same flow as the cover, but on holder 1 with badgeControllerListener, which sets the badge
     * bounds once the final image arrives.
     */
    public void setBadgeTag(String badge) {
        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setUri(badge)
                .setOldController(imageHolders.get(1).getController())
                .setControllerListener(badgeControllerListener)
                .build();

        imageHolders.get(1).setController(controller);

        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageHolders.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        imageHolders.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageHolders.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        imageHolders.onAttach();
    }

}
