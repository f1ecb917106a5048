/*
 * Draws a Fresco-loaded cover image and a remote badge image near its top-right corner. For card
 * type 1 it adds a bottom bar with a shadow strip, a hot icon and play-count text. Two drawee
 * holders in one MultiDraweeHolder back the cover (index 0) and the badge (index 1), and their
 * top-level drawables are painted by hand in onDraw. For that reason the view registers as their
 * callback and answers invalidateDrawable and verifyDrawable for them. Attach and temporary-detach
 * events are forwarded to the holders so image loads follow the view.
 */
package com.iqiyi.acg.runtime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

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
import com.iqiyi.acg.runtime.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 用于首页卡片自定义图片展示样式
 */
public class HomeCardItemImageView extends View {
    Context mContext;

    private int viewWidth;
    private int mImageHeight;
    
    MultiDraweeHolder<GenericDraweeHierarchy> drawteeHolders;
    Drawable coverDrawable;
    Drawable badgeDrawable;
    /**
     * Width-to-height ratio of the cover, read from attributes with a default of 1. Subclasses use
     * it for their own measuring.
     */
    float mAspectRatio;
    public float cornersRadius;
    /**
     * When true, the badge is inset by iconPadding from the top and right edges; when false, it
     * sits flush with the top, badgeMargin from the right.
     */
    private boolean markSmall = true;

    /**
     * Placeholder text: while playInfo still equals it, the bottom bar is not drawn. Its bounds,
     * measured once in initPaint, are reused for text placement.
     */
    private String playInfo = "播放量";
    TextPaint playInfoPaint;
    Drawable hotIconDrawable;//播放量 icon
    private float iconSize;//播放量 icon 大小
    private float iconPadding;
    Drawable shadowDrawable;

    private float bottomPadding;
    private float bottomBarHeight;

    private int cardType;
    private Rect playInfoBounds;
    private ControllerListener badgeControllerListener;
    //标签距右侧的距离
    private float badgeMargin;

    public HomeCardItemImageView(Context context) {
        this(context, null);
    }

    public HomeCardItemImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Attributes are read first because initDraweeHierarchy picks the placeholder from
        // mAspectRatio and the rounding from cornersRadius. The TypedArray is recycled once the
        // values are copied.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.HomeCardImageView, 0, 0);
        mAspectRatio = typedArray.getFloat(R.styleable.HomeCardImageView_homeImageAspectRatio, 1f);
        cornersRadius = typedArray.getFloat(R.styleable.HomeCardImageView_homeImageCornersRadius, 0);
        markSmall = typedArray.getBoolean(R.styleable.HomeCardImageView_homeMarkSmall, true);
        typedArray.recycle();
        initPaint();
        initDraweeHierarchy();
        hotIconDrawable = mContext.getResources().getDrawable(R.drawable.con_ic_hot_white);
        shadowDrawable = mContext.getResources().getDrawable(R.drawable.home_card_shadow);
        iconSize = DensityUtils.dip2px(mContext, 14f);
        bottomPadding = DensityUtils.dip2px(mContext, 5f);
        iconPadding = DensityUtils.dip2px(mContext, 5f);

        badgeMargin = DensityUtils.dip2px(mContext, 10f);

        bottomBarHeight = DensityUtils.dip2px(mContext, 30f);
    }

    private void initPaint(){
        playInfoPaint = new TextPaint();
        playInfoPaint.setAntiAlias(true);
        playInfoPaint.setTextSize(DensityUtils.sp2px(mContext, 12f));
        playInfoPaint.setColor(getResources().getColor(R.color.home_card_item_play_amount));
        playInfoBounds = new Rect();
        playInfoPaint.getTextBounds(playInfo, 0, playInfo.length(), playInfoBounds);
    }

    private void initDraweeHierarchy(){
        //不同宽高比 需要设置不同得占位图
        int placeHolderId;
        // Both tests are strict. A ratio of 1.5 selects the 5:3 placeholder, exactly 3.0 still
        // takes that branch, and exactly 1.0 falls through to the 3:4 image.
        if (mAspectRatio > 3.0f) {//banner
            placeHolderId = R.drawable.bg_default_image_1125_390;
        } else if (mAspectRatio > 1.0f) {
            placeHolderId = R.drawable.bg_default_image_5_3;
        } else {
            placeHolderId = R.drawable.bg_default_image_3_4;
        }
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setRoundingParams(createRoundingParams((int) cornersRadius))
                .setPlaceholderImage(placeHolderId)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(placeHolderId)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        // The same builder is reused, so settings not overwritten here, such as the CENTER_CROP
        // scale types, carry over from the cover hierarchy. The badge gets square corners and no
        // placeholder or failure image.
        GenericDraweeHierarchy hierarchyTag = builder
                .setRoundingParams(createRoundingParams(0))
                .setPlaceholderImage(null)
                .setFailureImage(null)
                .build();

        // Insertion order fixes the indexes used everywhere else: 0 is the cover, 1 is the badge.
        drawteeHolders = new MultiDraweeHolder<>();
        DraweeHolder<GenericDraweeHierarchy> draweeHolder = DraweeHolder.create(hierarchy, mContext);
        drawteeHolders.add(draweeHolder);
        draweeHolder = DraweeHolder.create(hierarchyTag, mContext);
        drawteeHolders.add(draweeHolder);

        coverDrawable = drawteeHolders.get(0).getTopLevelDrawable();
        badgeDrawable = drawteeHolders.get(1).getTopLevelDrawable();
        // Registering the view as callback routes the drawables' invalidations to
        // invalidateDrawable, which redraws the view as images arrive.
        if(coverDrawable != null) {
            coverDrawable.setCallback(this);
        }
        if(badgeDrawable != null){
            badgeDrawable.setCallback(this);
        }

        // The badge's bounds are set only here, so until a badge image arrives they stay empty and
        // its width counts as 0 when it is positioned.
        badgeControllerListener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null || imageInfo.getHeight() == 0) {
                    return;
                }

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                // Integer division runs before scaling by density. A 90 by 42 px image at density
                // 2 gives 60 by 28, and a 40 px side becomes 13, then 26.
                int height = (int) (imageInfo.getHeight()/3 * metrics.density);
                int width = (int) (imageInfo.getWidth()/3 * metrics.density);

                badgeDrawable.setBounds(0, 0, width, height);

            }
        };


    }

    /**
     * The argument is in dp and is converted to px here. cornersRadius is cast to int before
     * reaching it, so 4.5 becomes 4 dp.
     */
    private RoundingParams createRoundingParams(int dpCorner){
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtils.dip2px(mContext, dpCorner));
        return roundingParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.viewWidth = getMeasuredWidth();
        // The height spec is overridden; for example, width 600 at ratio 1.5 gives 400. A ratio of
        // 0 makes the float division infinite, which the int cast turns into Integer.MAX_VALUE.
        this.mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        setMeasuredDimension(getMeasuredWidth(), mImageHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(coverDrawable != null){
            coverDrawable.setBounds(0, 0, viewWidth, mImageHeight);
            coverDrawable.draw(canvas);
        }
        if (badgeDrawable != null) {
            canvas.save();
            // Example: width 600, badge width 60 and a 5 dp padding of 15 px at density 3 put the
            // badge's left edge at 525 and its top at 15. Save and restore keep the shift from
            // reaching later drawing.
            if (markSmall) {
                canvas.translate(viewWidth - badgeDrawable.getBounds().width() - iconPadding, iconPadding);
            } else {
                canvas.translate(viewWidth - badgeDrawable.getBounds().width() - badgeMargin, 0);
            }
            badgeDrawable.draw(canvas);
            canvas.restore();
        }

        // The shadow strip covers the bottom 30 dp of the image. The icon sits bottomPadding from
        // the left and bottom edges, and the text starts right after it.
        if(1 == cardType && !TextUtils.equals(playInfo, "播放量")){
            //渐变
            canvas.save();
            canvas.translate(0, mImageHeight - bottomBarHeight);
            shadowDrawable.setBounds(0, 0, viewWidth, (int) bottomBarHeight);
            shadowDrawable.draw(canvas);
            canvas.restore();
            //icon
            canvas.save();
            canvas.translate(bottomPadding, mImageHeight - bottomPadding - iconSize);
            hotIconDrawable.setBounds(0, 0, (int)iconSize, (int) iconSize);
            hotIconDrawable.draw(canvas);
            canvas.restore();

            //play info
            String shownInfo = (String) TextUtils.ellipsize(playInfo, playInfoPaint, viewWidth - bottomPadding - iconSize, TextUtils.TruncateAt.END);
            // Subtracting playInfoBounds.top, which was measured once from the placeholder, aligns
            // the text top with the icon top. The extra 3 px shifts it down. The field keeps the
            // full text.
            canvas.drawText(shownInfo, bottomPadding + iconSize, mImageHeight - bottomPadding - iconSize - playInfoBounds.top + 3, playInfoPaint);
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if(drawable == coverDrawable || drawable == badgeDrawable){
            invalidate();
        }else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Both drawables must be accepted here, or View would ignore invalidations and scheduling
        // from the drawables painted in onDraw.
        return who == coverDrawable || who == badgeDrawable || super.verifyDrawable(who);
    }

    /**
     * Only stores the ratio, which takes effect at the next measure pass. The placeholder picked
     * at construction stays the same.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * Only the cover hierarchy changes; the badge keeps square corners.
     */
    public void setCornersRadius(int radius) {
        this.cornersRadius = radius;
        DraweeHolder<GenericDraweeHierarchy> draweeHolder = drawteeHolders.get(0);
        GenericDraweeHierarchy hierarchy = draweeHolder.getHierarchy();
        hierarchy.setRoundingParams(createRoundingParams(radius));
    }

    /**
     * Neither this nor setPlayInfo invalidates, so the bar appears or changes at the next draw.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * 播放量
     * @param playInfo
     */
    public void setPlayInfo(@NonNull String playInfo){
        this.playInfo = playInfo;
    }

    public void setCoverImageUrl(String imageUrl){
        // A null URL becomes an empty string before parsing. Passing the old controller lets
        // Fresco reuse it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl == null ? "" : imageUrl)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(drawteeHolders.get(0).getController())
                .build();
        drawteeHolders.get(0).setController(controller);
    }

    /**
     * Fresco tries the requests in array order and shows the first one available.
     */
    public void setCoverImageUrl(ImageRequest[] requests){
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(drawteeHolders.get(0).getController())
                .build();
        drawteeHolders.get(0).setController(controller);
    }

    /**
     * 标签
     * @param badgeTag
     */
    public void setBadgeTag(@Nullable String badgeTag){
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        AbstractDraweeController controller = builder.setUri(badgeTag)
                .setOldController(drawteeHolders.get(1).getController())
                .setControllerListener(badgeControllerListener)
                .build();
        drawteeHolders.get(1).setController(controller);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drawee holders load only while attached, so every detach path releases them and every
        // attach path reattaches them.
        super.onDetachedFromWindow();
        drawteeHolders.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        drawteeHolders.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawteeHolders.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        drawteeHolders.onAttach();
    }
}
