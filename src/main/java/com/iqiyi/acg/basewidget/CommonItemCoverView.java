/*
 * Draws a cover image, a corner badge image and an optional play-count strip directly on one View,
 * with no child views. Two Fresco drawee holders supply the drawables: holder 0 for the cover,
 * with rounded corners and a placeholder, and holder 1 for the badge, with neither. The drawables
 * call back into this view through invalidateDrawable and verifyDrawable, and attach and detach
 * events are forwarded to the holders. The view's height follows from its measured width and the
 * aspect ratio, and onDraw paints cover, badge, shadow, icon and text in that order.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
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
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.publicresources.R;

public class CommonItemCoverView extends View {
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolders;
    Drawable coverDrawable;
    Drawable badgeDrawable;
    Drawable hotIcon;
    Drawable shadowDrawable;
    Context mContext;
    TextPaint textPaint;
    private Rect textBounds;
    private float smallPadding;
    private float padding;
    /**
     * Default label; while playInfo equals it, the shadow, icon and text are not drawn.
     */
    private String playInfo = "播放量";
    /**
     * Serves both as the hot icon's side length and as the gap reserved for the icon.
     */
    private float textPadding;
    private float shadowHeight;
    private int viewWidth;
    /**
     * Width divided by height; defaults to 1 and also picks the placeholder shape.
     */
    float mAspectRatio;
    /**
     * When true, the badge is scaled to 16dp tall and keeps its image's proportions.
     */
    private boolean markSmall = true;
    public float cornersRadius;
    private int mImageHeight;
    private ControllerListener badgeListener;

    public CommonItemCoverView(Context context) {
        this(context, null);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * Reads the aspect ratio, corner radius and badge size mode from XML before building the
     * hierarchies, since the placeholder and rounding depend on them.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonItemCoverView, 0, 0);
        mAspectRatio = typedArray.getFloat(R.styleable.CommonItemCoverView_homeImageAspectRatio, 1.0f);
        cornersRadius = typedArray.getFloat(R.styleable.CommonItemCoverView_homeImageCornersRadius, 0);
        markSmall = typedArray.getBoolean(R.styleable.CommonItemCoverView_homeMarkSmall, true);
        typedArray.recycle();
        initPaint();
        initDraweeHierarchy();
        hotIcon = mContext.getResources().getDrawable(R.drawable.con_ic_hot_white);
        shadowDrawable = mContext.getResources().getDrawable(R.drawable.bg_play_amount_shadow);
        textPadding = DensityUtils.dip2px(mContext, 14);
        padding = DensityUtils.dip2px(mContext, 6);
        smallPadding = DensityUtils.dip2px(mContext, 5);
        shadowHeight = DensityUtils.dip2px(mContext, 30);
    }

    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.sp2px(mContext, 12));
        textPaint.setColor(getResources().getColor(R.color.white));
        textBounds = new Rect();
    }

    private void initDraweeHierarchy() {
        int placeHolder;
        if (mAspectRatio > 1) {
            placeHolder = R.drawable.bg_default_image_5_3;
        } else {
            placeHolder = R.drawable.bg_default_image_3_4;
        }

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        // The rounding radius is the XML value truncated to whole dp.
        GenericDraweeHierarchy hierarchy = builder
                .setRoundingParams(createRoundingParams((int) cornersRadius))
                .setPlaceholderImage(placeHolder)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(placeHolder)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        // Reuses the same builder, so the badge hierarchy keeps the CENTER_CROP scale types while
        // rounding is dropped and the placeholder and failure images are cleared.
        GenericDraweeHierarchy topLevelHierarchy = builder.setRoundingParams(
                createRoundingParams(0))
                .setPlaceholderImage(null)
                .setFailureImage(null).build();

        imageHolders = new MultiDraweeHolder<>();
        imageHolders.add(DraweeHolder.create(hierarchy, mContext));
        imageHolders.add(DraweeHolder.create(topLevelHierarchy, mContext));

        coverDrawable = imageHolders.get(0).getTopLevelDrawable();
        badgeDrawable = imageHolders.get(1).getTopLevelDrawable();
        // Registering this view as the callback routes drawable invalidations to
        // invalidateDrawable.
        if (coverDrawable != null) {
            coverDrawable.setCallback(this);
        }
        if (badgeDrawable != null) {
            badgeDrawable.setCallback(this);
        }
        badgeListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Bounds stay unchanged when no image info or a zero height arrives, which also
                // avoids dividing by zero below.
                if (imageInfo == null || imageInfo.getHeight() == 0) {
                    return;
                }
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Integer division by 3 happens before density scaling; e.g. a 90 x 48 image at
                // density 2 gives 60 x 32. With markSmall, the height becomes 16dp and the width
                // is that height times 90 / 48.
                int height = (int) (imageInfo.getHeight() / 3 * dm.density);
                int width = (int) (imageInfo.getWidth() / 3 * dm.density);
                if (markSmall) {
                    height = DensityUtils.dip2px(getContext(), 16);
                    width = (int) ((float) imageInfo.getWidth() / imageInfo.getHeight() * height);
                }
                badgeDrawable.setBounds(0, 0, width, height);
            }
        };
    }

    private RoundingParams createRoundingParams(int corners) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DensityUtils.dip2px(mContext, corners));
        return roundingParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is derived from width alone; e.g. 300 px wide at ratio 1.5 gives 200 px, whatever
        // the height spec says.
        viewWidth = getMeasuredWidth();
        mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        setMeasuredDimension(getMeasuredWidth(), mImageHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverDrawable != null) {
            // Cover bounds are reset every frame to the measured size.
            coverDrawable.setBounds(0, 0, viewWidth, mImageHeight);
            coverDrawable.draw(canvas);
        }
        // Badge bounds come from badgeListener, and until it runs the drawable keeps its empty
        // default bounds. The translate right-aligns the badge, inset by padding from the top and
        // right edges.
        if (badgeDrawable != null) {
            canvas.save();
            canvas.translate(viewWidth - badgeDrawable.getBounds().width() - padding, padding);
            badgeDrawable.draw(canvas);
            canvas.restore();
        }
        if (!TextUtils.equals(playInfo, "播放量")) {
            //draw shadow
            canvas.save();
            // The shadow strip covers the bottom shadowHeight of the image.
            canvas.translate(0, mImageHeight - shadowHeight);
            shadowDrawable.setBounds(0, 0, viewWidth, (int) shadowHeight);
            shadowDrawable.draw(canvas);
            canvas.restore();

            // Truncates a copy of playInfo, leaving room on the right for smallPadding plus the
            // icon width.
            String shownInfo = (String) TextUtils.ellipsize(playInfo, textPaint, viewWidth - smallPadding - textPadding, TextUtils.TruncateAt.END);
            textPaint.getTextBounds(shownInfo, 0, shownInfo.length(), textBounds);
            canvas.save();
            // The text ends smallPadding from the right edge, with the icon just to its left; e.g.
            // width 300, smallPadding 10, textPadding 28 and text 60 wide put the text at x 230
            // and the icon from 202 to 230.
            canvas.translate(viewWidth - textBounds.width() - textPadding - smallPadding,
                    mImageHeight - smallPadding - textPadding);
            hotIcon.setBounds(0, 0, (int) textPadding, (int) textPadding);
            hotIcon.draw(canvas);
            canvas.restore();
            // The baseline is lifted by textBounds.bottom so descenders stay above the bottom
            // padding.
            canvas.drawText(shownInfo, viewWidth - smallPadding - textBounds.width(),
                    mImageHeight - smallPadding - 6 - textBounds.bottom, textPaint);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Cover and badge are not the View's own drawables, so their invalidations must trigger a
        // redraw here.
        if (drawable == coverDrawable || drawable == badgeDrawable) {
            invalidate();
        } else
            super.invalidateDrawable(drawable);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting them lets the View schedule frames for animated cover or badge images.
        if (who == coverDrawable || who == badgeDrawable) {
            return true;
        } else {
            return super.verifyDrawable(who);
        }
    }

    /**
     * Takes effect on the next measure; the placeholder chosen at construction stays the same.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Rounding changes only on the cover hierarchy; the badge stays square.
     */
    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        GenericDraweeHierarchy hierarchy = imageHolders.get(0).getHierarchy();
        hierarchy.setRoundingParams(createRoundingParams(cornersRadius));
    }

    /**
     * Passing the default label hides the strip again; postInvalidate allows calls from any
     * thread.
     */
    public void setPlayInfo(@NonNull String text) {
        playInfo = text;
        postInvalidate();
    }

    /**
     * setOldController lets Fresco reuse the holder's current controller when building the new
     * one.
     */
    public void setCoverImageUrl(String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageHolders.get(0).getController())
                .build();
        imageHolders.get(0).setController(controller);
        postInvalidate();
    }

    /**
     * Attaches badgeListener, so the badge is sized only once its final image arrives.
     */
    public void setBadgeTag(String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageHolders.get(1).getController())
                .setControllerListener(badgeListener)
                .build();

        imageHolders.get(1).setController(controller);
        postInvalidate();
    }

    /**
     * The holders must follow the view's attach state so Fresco can release images when the view
     * leaves the window and reload them on return; temporary detaches are handled the same way.
     */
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
