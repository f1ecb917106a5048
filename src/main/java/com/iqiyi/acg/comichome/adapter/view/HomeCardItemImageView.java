/*
 * Draws a card cover image, an optional badge image in the top-right corner and, for card type 1,
 * a play-count strip, all onto one View with no child views. Two Fresco drawee holders in a
 * MultiDraweeHolder supply the cover and badge drawables. The view registers itself as their
 * drawable callback so finished loads trigger a redraw, and it forwards attach and detach events
 * so the holders can start and release their requests. onMeasure derives the height from the width
 * and the aspect ratio, and onDraw places every layer using those measured values.
 */
package com.iqiyi.acg.comichome.adapter.view;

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
import com.iqiyi.acg.comichome.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class HomeCardItemImageView extends View {
    public float cornersRadius;
    MultiDraweeHolder<GenericDraweeHierarchy> drawableHolders;
    Drawable coverDrawable;
    Drawable badgeDrawable;
    Drawable playIcon;
    Drawable shadowDrawable;
    /**
     * Width divided by height. It is read once from attributes with a default of 1 and also picks
     * the placeholder in initDraweeHolders, so a later setAspectRatio changes only measurement,
     * not the placeholder.
     */
    float mAspectRatio;
    TextPaint playAmountPaint;
    private int mImageHeight;
    private int cardType;
    /**
     * The initial label also acts as the "no play count" marker: onDraw skips the whole strip
     * while the text still equals it.
     */
    private String playAmountText = "播放量";
    private float iconSize;
    private float iconPadding;
    private float badgeMargin;
    private Rect textBounds;
    private int measuredWidth;
    private float shadowHeight;
    private ControllerListener badgeListener;
    /**
     * When true, the badge is forced to 16dp tall with its width scaled to keep the image's
     * proportions; when false, the badge keeps a size derived from its pixel size.
     */
    private boolean markSmall = true;
    Context mContext;

    public HomeCardItemImageView(Context context) {
        this(context, null);
    }

    public HomeCardItemImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.home_card_item_image_view, 0, 0);
        mAspectRatio = ta.getFloat(R.styleable.home_card_item_image_view_home_image_aspectRatio, 1);
        cornersRadius = ta.getFloat(R.styleable.home_card_item_image_view_home_image_cornersRadius, 0);
        markSmall = ta.getBoolean(R.styleable.home_card_item_image_view_home_mark_small, true);
        ta.recycle();

        // These must run after the attributes are read, because the placeholder depends on
        // mAspectRatio and the cover rounding depends on cornersRadius.
        initPaint();
        initDraweeHolders();

        playIcon = mContext.getResources().getDrawable(R.drawable.con_ic_hot_white);
        shadowDrawable = mContext.getResources().getDrawable(R.drawable.home_card_play_amount_shadow);
        iconSize = DensityUtils.dip2px(mContext, 14);
        badgeMargin = DensityUtils.dip2px(mContext, 5);
        iconPadding = DensityUtils.dip2px(mContext, 5);
        shadowHeight = DensityUtils.dip2px(mContext, 30);
    }

    private void initPaint() {
        playAmountPaint = new TextPaint();
        playAmountPaint.setAntiAlias(true);
        playAmountPaint.setTextSize(DensityUtils.sp2px(mContext, 12));
        playAmountPaint.setColor(getResources().getColor(R.color.home_card_item_play_amount));

        textBounds = new Rect();
        // Bounds are measured once, from the initial label only; onDraw uses textBounds.top for
        // vertical placement, so the offset stays fixed whatever text is set later.
        playAmountPaint.getTextBounds(playAmountText, 0, playAmountText.length(), textBounds);
    }

    private void initDraweeHolders() {
        int placeHolderId;
        // The comparisons are strict: a ratio of 3.5 picks the 1125_390 image, 5/3 ≈ 1.67 picks
        // 5_3, and exactly 1 or 0.75 both fall through to 3_4.
        if (mAspectRatio > 3F) {
            placeHolderId = R.drawable.bg_default_image_1125_390;
        } else if (mAspectRatio > 1F) {
            placeHolderId = R.drawable.bg_default_image_5_3;
        } else {
            placeHolderId = R.drawable.bg_default_image_3_4;
        }

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy coverHierarchy = builder
                .setRoundingParams(createRoundingParams((int) cornersRadius))
                .setPlaceholderImage(placeHolderId)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(placeHolderId)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        // The same builder is reused, so the badge explicitly overwrites the rounding, placeholder
        // and failure images; any setting not overwritten, such as the scale types, carries over
        // from the cover.
        GenericDraweeHierarchy badgeHierarchy = builder
                .setRoundingParams(createRoundingParams(0))
                .setPlaceholderImage(null)
                .setFailureImage(null)
                .build();

        drawableHolders = new MultiDraweeHolder<>();
        drawableHolders.add(DraweeHolder.create(coverHierarchy, mContext));
        drawableHolders.add(DraweeHolder.create(badgeHierarchy, mContext));
        // Index 0 is always the cover and index 1 is always the badge; every setter and lifecycle
        // method relies on this order.
        coverDrawable = drawableHolders.get(0).getTopLevelDrawable();
        badgeDrawable = drawableHolders.get(1).getTopLevelDrawable();
        // Setting the callback routes the drawables' invalidations to invalidateDrawable, and
        // verifyDrawable accepts them.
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
                if (imageInfo == null || imageInfo.getHeight() == 0) {
                    return;
                }
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                // The division is integer division before scaling: a 100×48 px image at density 3
                // gives 33×3 = 99 wide and 16×3 = 48 high.
                int height = (int) (imageInfo.getHeight() / 3 * displayMetrics.density);
                float width = imageInfo.getWidth() / 3 * displayMetrics.density;
                int w = (int) width;

                // Example: a 90×30 image at density 3 gives height = 48 px and w = (90/30) × 48 =
                // 144.
                if (markSmall) {
                    height = DensityUtils.dip2px(getContext(), 16);
                    w = (int) (((float) imageInfo.getWidth() / imageInfo.getHeight()) * height);
                }
                // Bounds start at the origin; onDraw moves the badge into the corner by reading
                // these bounds.
                badgeDrawable.setBounds(0,0,w,height);
            }
        };
    }

    private RoundingParams createRoundingParams(int cornersRadius) {
        RoundingParams roundingParams = new RoundingParams();
        // The radius is taken in dp and converted to px; the int cast in initDraweeHolders drops
        // fractions, so 4.5 becomes 4dp.
        roundingParams.setCornersRadius(DensityUtils.dip2px(mContext, cornersRadius));
        return roundingParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // The height spec is ignored. Example: width 1080 with ratio 1.5 gives 720.
        mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);
        setMeasuredDimension(getMeasuredWidth(), mImageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverDrawable != null) {
            coverDrawable.setBounds(0, 0, measuredWidth, mImageHeight);
            coverDrawable.draw(canvas);
        }
        if (badgeDrawable != null) {
            canvas.save();
            // The badge is right-aligned. With width 1080, a badge 144 wide and a 15 px margin, it
            // is drawn at x = 921, y = 15.
            canvas.translate(measuredWidth - badgeDrawable.getBounds().width() - badgeMargin, badgeMargin);
            badgeDrawable.draw(canvas);
            canvas.restore();
        }

        // The strip is drawn only when the card type is 1 and setPlayInfo has supplied text other
        // than the initial label.
        if (1 != cardType || TextUtils.equals(playAmountText, "播放量")) {
            //非类型1或者没有播放量，不画播放量组件
            return;
        }

        canvas.save();
        // The shadow covers the bottom shadowHeight (30dp) of the image, behind the icon and text.
        canvas.translate(0, mImageHeight - shadowHeight);
        shadowDrawable.setBounds(0, 0, measuredWidth, (int) shadowHeight);
        shadowDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        // The icon is inset by iconPadding from both the left and bottom edges.
        canvas.translate(iconPadding, mImageHeight - iconPadding - iconSize);
        playIcon.setBounds(0, 0, (int) iconSize, (int) iconSize);
        playIcon.draw(canvas);
        canvas.restore();

        // The truncated text is kept in a local, so later draws start from the full string.
        String shownText = (String) TextUtils.ellipsize(
                playAmountText,
                playAmountPaint,
                measuredWidth - iconPadding - iconSize,
                TextUtils.TruncateAt.END);
        // textBounds.top is negative, so subtracting it moves the baseline down by the text's
        // ascent and roughly aligns the text's top with the icon's top, plus 3 px. The ellipsize
        // width excludes the left padding and the icon.
        canvas.drawText(shownText, iconPadding + iconSize, mImageHeight - iconPadding - iconSize - textBounds.top + 3, playAmountPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Any change in either managed drawable redraws the whole view; other drawables go to the
        // default handling.
        if (drawable == coverDrawable || drawable == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == coverDrawable || who == badgeDrawable || super.verifyDrawable(who);
    }

    /**
     * No relayout is requested here; the new ratio applies at the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * Only the cover hierarchy is re-rounded; the badge keeps a radius of 0.
     */
    public void setCornersRadius(int radius) {
        cornersRadius = radius;
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) drawableHolders.get(0).getHierarchy();
        hierarchy.setRoundingParams(createRoundingParams(radius));
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Passing the initial label again hides the strip. postInvalidate lets this be called from a
     * non-UI thread.
     */
    public void setPlayInfo(@NonNull String text) {
        playAmountText = text;
        postInvalidate();
    }

    /**
     * Passing the old controller lets Fresco reuse it rather than build a new one from scratch.
     */
    public void setCoverImageUrl(String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(drawableHolders.get(0).getController())
                .build();
        drawableHolders.get(0).setController(controller);
        postInvalidate();
    }

    /**
     * The listener sizes the badge once its final image is set, so its position in onDraw depends
     * on that callback.
     */
    public void setBadgeTag(@Nullable String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(drawableHolders.get(1).getController())
                .setControllerListener(badgeListener)
                .build();
        drawableHolders.get(1).setController(controller);
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the holders' image requests while the view is off screen; onAttachedToWindow
        // resumes them.
        drawableHolders.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach is treated the same as a full detach, and onFinishTemporaryDetach
        // reattaches.
        drawableHolders.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawableHolders.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        drawableHolders.onAttach();
    }
}
