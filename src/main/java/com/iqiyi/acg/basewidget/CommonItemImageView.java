/*
 * Draws a list item on one custom view: a cover image on the left with a small badge image over
 * its top-right corner, and to its right a title, an info line, and a play icon followed by a
 * play-count text. Both images come from Fresco drawee holders kept in one MultiDraweeHolder. The
 * view registers itself as the drawable callback of both images so that finished loads trigger a
 * redraw, and it forwards attach and detach events to the holders. Setters store text or install a
 * new controller and then post an invalidate. onDraw lays everything out from fixed dp offsets
 * computed once in init, and the badge takes its size only from its controller listener.
 */
package com.iqiyi.acg.basewidget;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import android.content.Context;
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

public class CommonItemImageView extends View {
    Drawable coverDrawable;
    /**
     * Index 0 holds the cover and index 1 the badge; init, both URL setters and the drawable
     * fields depend on this order.
     */
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolders;
    Drawable badgeDrawable;
    Drawable playIcon;
    private float playIconSize;
    private float badgeTop;
    private ControllerListener controllerListener;

    TextPaint namePaint;
    TextPaint infoPaint;

    /**
     * Pixel offsets from the view's top. onDraw subtracts each text's bounds top, which is
     * negative, so the top edge of the text sits at this offset rather than its baseline.
     */
    private float nameBaseline;
    private float infoBaseline;
    private float playAmountBaseline;
    private float textMargin;
    private float topPadding;
    private float bottomPadding;

    Context mContext;

    /**
     * Fixed width of the cover column: 90dp converted to pixels.
     */
    private int mImageWidth;
    /**
     * Default texts are drawn until the setters replace them; mName is also what initPaint
     * measures.
     */
    private String mName = "标题";
    private String updateInfoText = "信息";
    private String playAmountText = "播放量";

    private Rect nameBounds;
    private Rect infoBounds;

    public CommonItemImageView(Context context) {
        this(context, null);
    }

    public CommonItemImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initPaint();
        initImageHolders();
        initPlayIcon();
        mImageWidth = DisplayUtils.dip2px(mContext, 90);
        nameBaseline = DisplayUtils.dip2px(mContext, 28);
        infoBaseline = DisplayUtils.dip2px(mContext, 54);
        playAmountBaseline = DisplayUtils.dip2px(mContext, 75);
        textMargin = DisplayUtils.dip2px(mContext, 10);
        badgeTop = DisplayUtils.dip2px(mContext, 5);
        topPadding = DisplayUtils.dip2px(mContext, 7);
        bottomPadding = DisplayUtils.dip2px(mContext, 24);
        playIconSize = DisplayUtils.dip2px(mContext, 14);
    }

    private void initPlayIcon() {
        playIcon = mContext.getResources().getDrawable(R.drawable.icon_play_hot);

    }

    private void initPaint() {
        namePaint = new TextPaint();
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(DisplayUtils.sp2px(mContext,16));
        namePaint.setColor(getResources().getColor(R.color.common_item_image_view_name_color));
        nameBounds = new Rect();
        // The bounds are measured once, from the default title, so later titles never change the
        // vertical offset used in onDraw.
        namePaint.getTextBounds(mName, 0, mName.length(), nameBounds);

        infoPaint = new TextPaint();
        infoPaint.setAntiAlias(true);
        infoPaint.setTextSize(DisplayUtils.sp2px(mContext,12));
        infoPaint.setColor(getResources().getColor(R.color.common_item_image_view_update_info_color));
        infoBounds = new Rect();
        // These bounds are measured from the default title at the info text size, and onDraw uses
        // them for both the info line and the play-amount line.
        infoPaint.getTextBounds(mName, 0, mName.length(), infoBounds);
    }


    private void initImageHolders() {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());

        // The cover shows the same 3:4 default image, center-cropped, both while loading and after
        // a failure, with 5dp rounded corners.
        GenericDraweeHierarchy coverHierarchy = builder.setRoundingParams(createRoundingParams(5))
                .setPlaceholderImage(R.drawable.bg_default_image_3_4)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(R.drawable.bg_default_image_3_4)
                .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();

        // The builder keeps its earlier settings, so the cover's placeholder and failure images
        // are cleared here and the corner radius changes.
        GenericDraweeHierarchy badgeHierarchy = builder.setRoundingParams(createRoundingParams(0))
                .setPlaceholderImage((Drawable) null)
                .setFailureImage((Drawable) null)
                .build();

        imageHolders = new MultiDraweeHolder<>();
        imageHolders.add(DraweeHolder.create(coverHierarchy, mContext));
        imageHolders.add(DraweeHolder.create(badgeHierarchy, mContext));

        coverDrawable = imageHolders.get(0).getTopLevelDrawable();
        badgeDrawable = imageHolders.get(1).getTopLevelDrawable();
        // Without these callbacks, images that arrive asynchronously would not reach
        // invalidateDrawable, so the view would not redraw.
        coverDrawable.setCallback(this);
        badgeDrawable.setCallback(this);

        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable){
                super.onFinalImageSet(id, imageInfo, animatable);
                if(imageInfo != null){
                    DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                    // getHeight() and getWidth() are integers, so the division by 3 truncates
                    // before scaling. For example, a 92x47 image at density 3 gives 30x15, which
                    // becomes 90x45 pixels.
                    int imageHeight = (int) (imageInfo.getHeight()/3 * displayMetrics.density);
                    float imageWidth = imageInfo.getWidth()/3;
                    int imageTempWidth  = (int) (imageWidth * displayMetrics.density);
                    // These bounds are the only source of the badge's size; onDraw reads their
                    // width to place it.
                    badgeDrawable.setBounds(0, 0, imageTempWidth, imageHeight);
                }
            }
        };
    }

    private RoundingParams createRoundingParams(int radius) {
        RoundingParams roundingParams = new RoundingParams();
        // The radius is given in dp and converted to pixels here.
        roundingParams.setCornersRadius(DisplayUtils.dip2px(mContext,radius));
        return roundingParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw cover image
        coverDrawable.setBounds(0, 0, mImageWidth, getHeight());
        coverDrawable.draw(canvas);

        canvas.save();
        // The translation makes the badge's right edge meet the cover's right edge, badgeTop
        // pixels below the top.
        canvas.translate(mImageWidth - badgeDrawable.getBounds().width(), badgeTop);
        badgeDrawable.draw(canvas);
        canvas.restore();

        // draw title
        mName = (String) TextUtils.ellipsize(mName, namePaint, getWidth() - mImageWidth - textMargin, TextUtils.TruncateAt.END);
        canvas.drawText(mName, mImageWidth + textMargin, nameBaseline - nameBounds.top, namePaint);

        // draw update info
        updateInfoText = (String) TextUtils.ellipsize(updateInfoText, infoPaint, getWidth() - mImageWidth - textMargin, TextUtils.TruncateAt.END);
        canvas.drawText(updateInfoText, mImageWidth + textMargin, infoBaseline - infoBounds.top, infoPaint);

        // draw icon and play amount
        canvas.save();
        canvas.translate(mImageWidth + textMargin, playAmountBaseline);
        // The icon is a square playIconSize wide, drawn at playAmountBaseline in the text column.
        playIcon.setBounds(0, 0, (int) playIconSize, (int) playIconSize);
        playIcon.draw(canvas);
        canvas.restore();

        // The available width also subtracts the icon; the shortened text stays local, so
        // playAmountText is not overwritten.
        String shownText = (String) TextUtils.ellipsize(playAmountText, infoPaint, getWidth() - mImageWidth - textMargin - playIconSize, TextUtils.TruncateAt.END);
        // The text starts right after the icon, and the extra 3 pixels move it down relative to
        // the icon.
        canvas.drawText(shownText, mImageWidth + textMargin + playIconSize, playAmountBaseline - infoBounds.top + 3f, infoPaint);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == coverDrawable) {
            invalidate();
        } else if (drawable == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Returning true lets the View base class accept invalidation and scheduling from these
        // two drawables.
        if(who == coverDrawable || who == badgeDrawable){
            return true;
        }
        return super.verifyDrawable(who);
    }

    public void setName(@NonNull String name) {
        mName = name;
        postInvalidate();
    }

    public void setUpdateInfo(@NonNull String updateInfo) {
        updateInfoText = updateInfo;
        postInvalidate();
    }

    public void setPlayAmountInfo(@NonNull String playAmountInfo) {
        playAmountText = playAmountInfo;
        postInvalidate();
    }

    /**
     * Fresco loads the image asynchronously; when it arrives, the drawable callback triggers a
     * redraw.
     */
    public void setCoverImageUrl(String coverImageUrl) {
        AbstractDraweeController coverController = Fresco.newDraweeControllerBuilder()
                .setUri(coverImageUrl)
                .build();
        imageHolders.get(0).setController(coverController);
        postInvalidate();
    }

    public void setBadgeTagUrl(String badgeTagUrl) {
        AbstractDraweeController badgeController = Fresco.newDraweeControllerBuilder()
                .setUri(badgeTagUrl)
                .setControllerListener(controllerListener)
                .build();
        imageHolders.get(1).setController(badgeController);
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the full and the temporary detach release the holders, and the matching attach
        // paths below restore them.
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
