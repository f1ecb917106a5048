/*
 * Draws a card cover image, an optional badge image near the top end corner, and an optional
 * bottom strip with a shadow, an icon and a play-count label, all on this view's own canvas rather
 * than through child views. Two Fresco drawee holders are kept in one MultiDraweeHolder: index 0
 * holds the cover and index 1 holds the badge. This view is the callback of both top-level
 * drawables, so invalidateDrawable and verifyDrawable route their redraws here. Attach and detach
 * events, including temporary ones, are forwarded to the holders. onMeasure derives the height
 * from the width and the aspect ratio and caches both sizes for onDraw. The badge has no size
 * until its controller listener reports the loaded image.
 */
package com.iqiyi.commonwidget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.R;
import com.velreren.baselib.utils.color.ColorUtils2;

public class CommonItemCoverView extends View {
    /**
     * Read once from the ticket attribute; it only chooses which icon readAttributes loads into
     * playIcon.
     */
    private boolean ticketMode;
    private float tagMargin;//操作tag 图标间隙

    /**
     * Cached by onMeasure and used by onDraw as the drawing area for the cover, badge offset,
     * shadow and label.
     */
    private int measuredWidth;
    private int measuredHeight;

    private float iconSize;
    private float badgeEndMargin;
    private float textMargin;
    private float shadowHeight;
    /**
     * The default label works as a sentinel: onDraw skips the shadow, icon and text while playInfo
     * still equals it.
     */
    private String playInfo = "播放量";
    Drawable playIcon;
    /**
     * Measured once from the default label; its top offset places the text baseline whatever text
     * is shown later.
     */
    private Rect textBounds;
    Drawable shadowDrawable;
    TextPaint playAmountPaint;

    /**
     * Width divided by height. It defaults to 1 and also selects the placeholder image in
     * getDefaultResource.
     */
    float aspectRatio;
    /**
     * Corner radii are held in dp and converted to pixels only in createRoundingParams.
     */
    protected float cornersRadiusTopStart;
    protected float cornersRadiusTopEnd;
    protected float cornersRadiusBottomStart;
    protected float cornersRadiusBottomEnd;
    /**
     * True insets the badge by tagMargin from the top and end; false keeps it flush with the top
     * and badgeEndMargin from the end.
     */
    private boolean markSmall = true;
    private ControllerListener controllerListener;
    Drawable coverDrawable;
    Drawable badgeDrawable;
    /**
     * The order of add calls in initHolders fixes index 0 as the cover and index 1 as the badge.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolder;
    Context appContext;

    public CommonItemCoverView(Context context) {
        this(context, null);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before readAttributes, because every resource and dp lookup below goes
        // through it.
        appContext = context.getApplicationContext();
        readAttributes(attrs);
    }

    /**
     * 根据XML设置自定义属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = appContext.obtainStyledAttributes(attrs, R.styleable.CommonItemCoverView, 0, 0);
        aspectRatio = a.getFloat(R.styleable.CommonItemCoverView_homeImageAspectRatio, 1);

        cornersRadiusTopStart = a.getFloat(R.styleable.CommonItemCoverView_homeImageRadiusTopStart, 0);
        cornersRadiusTopEnd = a.getFloat(R.styleable.CommonItemCoverView_homeImageRadiusTopEnd, 0);
        cornersRadiusBottomStart = a.getFloat(R.styleable.CommonItemCoverView_homeImageRadiusBottomStart, 0);
        cornersRadiusBottomEnd = a.getFloat(R.styleable.CommonItemCoverView_homeImageRadiusBottomEnd, 0);

        // A positive uniform radius overrides all four per-corner values; zero or negative keeps
        // the per-corner ones.
        float cornersRadius = a.getFloat(R.styleable.CommonItemCoverView_homeImageCornersRadius, 0);
        if (cornersRadius > 0) {
            cornersRadiusTopStart = cornersRadius;
            cornersRadiusTopEnd = cornersRadius;
            cornersRadiusBottomStart = cornersRadius;
            cornersRadiusBottomEnd = cornersRadius;
        }
        markSmall = a.getBoolean(R.styleable.CommonItemCoverView_homeMarkSmall, true);
        ticketMode = a.getBoolean(R.styleable.CommonItemCoverView_ticket, false);

        a.recycle();

        // These run after the attributes are read, because initHolders uses aspectRatio for the
        // placeholder and the corner radii for the rounding.
        initTextPaint();
        initHolders();

        if(ticketMode){
            playIcon = ContextCompat.getDrawable(appContext,R.drawable.ic_month_ticket_w);
        }else{
            playIcon = ContextCompat.getDrawable(appContext,R.drawable.con_ic_hot_white);
        }

        shadowDrawable = ContextCompat.getDrawable(appContext, R.drawable.home_card_shadow);
        // Sizes are converted from dp to pixels once here, not on every draw.
        iconSize = DensityUtils.dip2px(appContext, 14);
        badgeEndMargin = DensityUtils.dip2px(appContext,10);
        textMargin = DensityUtils.dip2px(appContext,5);
        shadowHeight = DensityUtils.dip2px(appContext,30);
    }

    private void initTextPaint() {
        playAmountPaint = new TextPaint();
        playAmountPaint.setAntiAlias(true);
        playAmountPaint.setTextSize(DensityUtils.sp2px(appContext,12));
        int color = getResources().getColor(R.color.home_card_item_play_amount);
        playAmountPaint.setColor(color);

        textBounds = new Rect();
        playAmountPaint.getTextBounds(playInfo,0,playInfo.length(),textBounds);
    }

    /**
     * Picks the placeholder by ratio: for example 3.5 gives the wide image, 16/9 (about 1.78)
     * gives the 5:3 image, and exactly 1 or 0.75 gives the 3:4 image.
     */
    private int getDefaultResource() {
        int resid;
        if (aspectRatio > 3) {
            resid = R.drawable.bg_default_image_1125_390;
        } else if (aspectRatio > 1) {
            resid = R.drawable.bg_default_image_5_3;
        } else {
            resid = R.drawable.bg_default_image_3_4;
        }
        return resid;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Fresco drawables call back here when they change; any change to our two drawables
        // redraws the whole view.
        if (drawable == coverDrawable || drawable == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching the holders lets their controllers submit and display images; without it
        // nothing loads.
        imageHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageHolder.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverDrawable != null) {
            // Bounds are reapplied on each draw so the cover follows the latest measured size.
            coverDrawable.setBounds(0, 0, measuredWidth, measuredHeight);
            coverDrawable.draw(canvas);
        }
        if (badgeDrawable != null) {
            canvas.save();
            if (markSmall) {
                // The badge width comes from the bounds set by the controller listener, so it is 0
                // until the badge loads. Example: width 300, badge 60, tagMargin 8 gives
                // translate(232, 8).
                canvas.translate(measuredWidth - badgeDrawable.getBounds().width() - tagMargin, tagMargin);
            } else {
                canvas.translate(measuredWidth - badgeDrawable.getBounds().width() - badgeEndMargin, 0);
            }
            badgeDrawable.draw(canvas);
            canvas.restore();
        }

        if(!TextUtils.equals(playInfo,"播放量")){
            //shadow
            canvas.save();
            // A strip shadowHeight tall (30dp) along the bottom edge sits under the icon and text
            // to keep them readable.
            canvas.translate(0,measuredHeight - shadowHeight);
            shadowDrawable.setBounds(0,0,measuredWidth,(int)shadowHeight);
            shadowDrawable.draw(canvas);
            canvas.restore();

            //draw icon
            canvas.save();
            // The icon sits textMargin in from the left and bottom edges.
            canvas.translate(textMargin,measuredHeight - textMargin - iconSize);
            playIcon.setBounds(0,0,(int)iconSize,(int)iconSize);
            playIcon.draw(canvas);
            canvas.restore();

            //draw text
            String shownInfo = (String) TextUtils.ellipsize(playInfo,playAmountPaint,measuredWidth - textMargin - iconSize,TextUtils.TruncateAt.END);
            // Subtracting the negative textBounds.top lowers the baseline so the text top lines up
            // with the icon top, plus a 3px nudge. Example: height 200, margin 10, icon 28, top
            // -30 gives baseline 195.
            canvas.drawText(shownInfo,textMargin + iconSize,measuredHeight - textMargin - iconSize - textBounds.top + 3,playAmountPaint);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Paired with onStartTemporaryDetach so holders resume after a temporary detach, such as
        // list recycling.
        imageHolder.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure resolves the width from the spec; the height spec is then replaced.
        // Example: width 360 with ratio 1.5 gives height 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        measuredWidth = w;
        int h = (int) (getMeasuredWidth() / aspectRatio);
        measuredHeight = h;
        setMeasuredDimension(w, h);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        imageHolder.onDetach();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (who == coverDrawable || who == badgeDrawable) {
            return true;
        } else {
            return super.verifyDrawable(who);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Returning early for the same ratio skips the placeholder swap and the relayout.
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        //更换默认图
        if (imageHolder != null && imageHolder.get(0) != null) {
            int resid = getDefaultResource();
            imageHolder.get(0).getHierarchy().setPlaceholderImage(resid);
            imageHolder.get(0).getHierarchy().setFailureImage(resid);
        }
        requestLayout();
    }

    public void setBadgeTag(@Nullable String url) {
        // Passing the old controller lets Fresco reuse it. The listener sets the badge bounds once
        // the final image arrives.
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageHolder.get(1).getController()))
                .setControllerListener(controllerListener)
                .build();
        imageHolder.get(1).setController(controller);
    }

    public void setCardType(int type) {
    }

    /**
     * The radius is in dp, because createRoundingParams converts it; all four corners are set
     * before the rounding is rebuilt.
     */
    public void setCornersRadius(int dimension, @Nullable String overlayColorString) {
        cornersRadiusTopStart = dimension;
        cornersRadiusTopEnd = dimension;
        cornersRadiusBottomStart = dimension;
        cornersRadiusBottomEnd = dimension;
        imageHolder.get(0).getHierarchy().setRoundingParams(createRoundingParams(overlayColorString));
    }

    public void setCornersRadius(@Nullable String overlayColorString) {
        // Rebuilds the rounding with the current radii, so only the overlay colour changes.
        imageHolder.get(0).getHierarchy().setRoundingParams(createRoundingParams(overlayColorString));
    }

    public void setCoverImageUrl(String url) {
        // A null URL becomes an empty string so Uri.parse always gets a value.
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageHolder.get(0).getController())
                .build();
        imageHolder.get(0).setController(controller);
    }

    public void setCoverImageUrl(ImageRequest[] requests) {
        // The controller tries the requests in order and shows the first image that is available.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(imageHolder.get(0).getController())
                .build();
        imageHolder.get(0).setController(controller);
    }

    private void initHolders() {
        int resId = getDefaultResource();
        //设置默认占位图
        GenericDraweeHierarchyBuilder draweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = draweeHierarchyBuilder
                .setRoundingParams(createRoundingParams((String) null))
                .setPlaceholderImage(resId)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(resId)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        // The builder is reused, so the badge hierarchy must clear the rounding, placeholder and
        // failure image set for the cover.
        GenericDraweeHierarchy hierarchy2 = draweeHierarchyBuilder
                .setRoundingParams(null)
                .setPlaceholderImage(null)
                .setFailureImage(null)
                .build();

        //holders
        imageHolder = new MultiDraweeHolder<>();
        imageHolder.add(DraweeHolder.<GenericDraweeHierarchy>create(hierarchy, appContext));
        coverDrawable = imageHolder.get(0).getTopLevelDrawable();
        if (coverDrawable != null) {
            // Making this view the callback is what routes the drawable's invalidations into
            // invalidateDrawable.
            coverDrawable.setCallback(this);
        }
        imageHolder.add(DraweeHolder.<GenericDraweeHierarchy>create(hierarchy2, appContext));
        badgeDrawable = imageHolder.get(1).getTopLevelDrawable();
        if (badgeDrawable != null) {
            badgeDrawable.setCallback(this);
        }

        // ControllerListener get DrawableWidth DrawableHeight
        final DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // The badge is drawn at half the image's pixel size scaled by density. Example: an 80x40
        // image at density 3 gives 120x60 bounds. A zero-height image leaves the bounds unchanged.
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null && imageInfo.getHeight() != 0) {
                    int height = (int) (imageInfo.getHeight() / 2f * dm.density);
                    int width = (int) (imageInfo.getWidth() / 2f * dm.density);
                    badgeDrawable.setBounds(0, 0, width, height);
                }
            }

        };
    }

    protected RoundingParams createRoundingParams(@Nullable String overlayColorString) {
        // Fresco takes the radii as top-left, top-right, bottom-right, bottom-left, which is why
        // bottom-end is passed third.
        RoundingParams parms = RoundingParams.fromCornersRadii(
                DensityUtils.dip2px(appContext, this.cornersRadiusTopStart),
                DensityUtils.dip2px(appContext, this.cornersRadiusTopEnd),
                DensityUtils.dip2px(appContext, this.cornersRadiusBottomEnd),
                DensityUtils.dip2px(appContext, this.cornersRadiusBottomStart)
        );
        // The overlay colour fills the area outside the rounded corners; the white resource colour
        // is passed to ColorUtils2.parseColor as the default.
        parms.setOverlayColor(ColorUtils2.parseColor(overlayColorString, getResources().getColor(R.color.white)));
        return parms;
    }

    public void setTagMargin(int margin) {
        // A pixel value, used in onDraw only when markSmall is true.
        tagMargin = margin;
    }

    public void setPlayInfo(@NonNull String playInfo) {
        // A count of "0" maps to the default label, which hides the bottom strip.
        if ("0".equals(playInfo)) {
            playInfo = "播放量";
        }
        this.playInfo = playInfo;
    }
}
