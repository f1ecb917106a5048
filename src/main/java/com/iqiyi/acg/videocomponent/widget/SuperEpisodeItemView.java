/*
 * Draws a card by hand: a background drawable, a cover image, a badge in the top-right corner and
 * an optional bottom strip with play-count text. The two images come from Fresco drawee holders,
 * index 0 for the cover and index 1 for the badge. Their drawables use this view as callback, so
 * invalidateDrawable and verifyDrawable route their updates into redraws. The holders follow the
 * attach, detach and temporary-detach callbacks so loading starts and stops with the window.
 * Height is derived from measured width and aspectRatio.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;

public class SuperEpisodeItemView extends View {
    /**
     * Top-level drawable of holder 0, stretched to fill the whole view.
     */
    Drawable coverDrawable; //封面
    Drawable superEpisodeDrawable;
    /**
     * Top-level drawable of holder 1; its size is only set by controllerListener once a badge
     * image finishes loading.
     */
    Drawable badgeDrawable;
    Drawable homeCardDrawable;

    TextPaint textPaint;

    /**
     * Order matters: setCoverImageUrl uses get(0) and setBadgeTag uses get(1).
     */
    MultiDraweeHolder<GenericDraweeHierarchy> imageHolders;

    Context context;

    //数据源
    private String playInfo = "播放量";

    /* 控件属性 */
    private int viewWidth, viewHeight; //控件宽高
    /**
     * 14dp, used for the text's distance from the bottom and also subtracted from the width
     * available to the text.
     */
    private float bottomPadding; //底部四周边距
    private float topPadding; //顶部四周边距
    /**
     * 5dp, the text's left offset, also taken off the available width and the baseline.
     */
    private float sidePadding; //左右边距
    //代表文字边框的Rect
    private Rect textBounds;
    //封面图片的宽高比
    public float aspectRatio;
    /**
     * Toggled by setCardType; when false the bottom strip and text are skipped.
     */
    private boolean showPlayInfo = true;

    /**
     * Used only for the badge, to size badgeDrawable from the loaded image.
     */
    private ControllerListener controllerListener;

    public SuperEpisodeItemView(Context context) {
        this(context, null);
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEpisodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before loadAttributes, because the paint and hierarchy setup read this
        // field.
        this.context = context;
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperEpisodeItemView, 0, 0);
        // Defaults to 1, which makes the view square.
        aspectRatio = typedArray.getFloat(R.styleable.SuperEpisodeItemView_home_image_aspectRatio, 1);

        initPaint();
        // Creates the holders and the two drawables that onDraw reads, so it must run before the
        // first draw.
        initHierarchy();

        homeCardDrawable = context.getResources().getDrawable(R.drawable.bg_home_card);

        bottomPadding = DisplayUtils.dpToPxSafe(context, 14);
        topPadding = DisplayUtils.dpToPxSafe(context, 5);
        sidePadding = DisplayUtils.dpToPxSafe(context, 5);
        superEpisodeDrawable = context.getResources().getDrawable(R.drawable.bg_super_episode);

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    private void initPaint() {
        //   Paint 属性设置
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.spToPx(context, 12));
        textPaint.setColor(getResources().getColor(R.color.white));
        // Measured once, from the initial text; setPlayInfo does not measure again, so the
        // baseline offset keeps using these bounds.
        textBounds = new Rect();
        //测量文字边框
        textPaint.getTextBounds(playInfo, 0, playInfo.length(), textBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // These drawables are not the view's background, so super would not know them; redrawing
        // the whole view shows their updates.
        if (drawable == coverDrawable || drawable == badgeDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the holders start or resume loading and showing images once the view is on screen.
        imageHolders.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageHolders.onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景图片
        homeCardDrawable.setBounds(0, 0, viewWidth, viewHeight);
        // Painted first so the cover and badge are drawn on top of it.
        homeCardDrawable.draw(canvas);
        super.onDraw(canvas);
        //绘制封面图片
        coverDrawable.setBounds(0, 0, viewWidth, viewHeight);
        coverDrawable.draw(canvas);
        //绘制右上角标签
        canvas.save();
        // Moves the origin so the badge's right edge meets the view's right edge, topPadding below
        // the top; before the badge loads its width is 0 and nothing shows.
        canvas.translate(viewWidth - badgeDrawable.getBounds().width(), topPadding);
        badgeDrawable.draw(canvas);
        canvas.restore();
        //绘制文字  x轴：左右边距为 sidePadding=5dp, y轴：距离底部边距 bottomPadding = 14dp

        if (showPlayInfo) {
            canvas.save();
            // A 40dp strip along the bottom edge, behind the text.
            superEpisodeDrawable.setBounds(0, viewHeight - DisplayUtils.dpToPxSafe(context, 40), viewWidth, viewHeight);
            superEpisodeDrawable.draw(canvas);
            canvas.save();
            // Available width is viewWidth minus 5dp and 14dp. The stored text is kept whole.
            String shownInfo = (String) TextUtils.ellipsize(playInfo, textPaint,
                    viewWidth - sidePadding - bottomPadding, TextUtils.TruncateAt.END);
            // textBounds.top is negative, so subtracting it pushes the baseline down; with a top
            // of -30px the text's top edge ends at viewHeight - sidePadding - bottomPadding.
            canvas.drawText(shownInfo, sidePadding, viewHeight - sidePadding - bottomPadding - textBounds.top, textPaint);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Pairs with onStartTemporaryDetach, re-attaching the holders when the view returns.
        imageHolders.onAttach();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Example: width 400 with aspectRatio 4/3 gives a height of 300; the default ratio of 1
        // keeps height equal to width.
        viewHeight = (int) (getMeasuredWidth() / aspectRatio);
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Detaches the holders while the view is temporarily detached, such as during list
        // recycling.
        imageHolders.onDetach();
    }

    public void setBadgeTag(String imgUInd) {
        // Reuses the holder's old controller and adds controllerListener so badgeDrawable is sized
        // when the image arrives.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imgUInd)
                .setOldController(imageHolders.get(1).getController())
                .setControllerListener(controllerListener)
                .build();

        imageHolders.get(1).setController(controller);
        // postInvalidate queues the redraw on the UI thread, so this can be called from any
        // thread.
        postInvalidate();
    }

    public void setCardType(boolean showType) {
        // Does not trigger a redraw; the change shows on the next draw.
        showPlayInfo = showType;
    }

    public void setCoverImageUrl(String imgUrl) {
        // No listener here: the cover always fills the view, so its bounds do not depend on the
        // image size.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imgUrl)
                .setOldController(imageHolders.get(0).getController())
        .build();
        //此处可以设置渐变之类的
        imageHolders.get(0).setController(controller);
        //重新绘制
        postInvalidate();
    }

    public void setPlayInfo(@NonNull String newPlayInfo) {
        // Null as well as empty input becomes an empty string, so the draw code never sees null.
        if (TextUtils.isEmpty(newPlayInfo)) {
            playInfo = "";
        } else {
            playInfo = newPlayInfo;
        }
        //每次传新值，都需要重新绘制
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Returns true for the cover and badge so their invalidations are accepted instead of
        // being dropped by the default check.
        return drawable != coverDrawable && drawable != badgeDrawable ?
                super.verifyDrawable(drawable) : true;
    }

    //初始化图片层级
    private void initHierarchy() {
        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy1 = genericDraweeHierarchyBuilder
                .setRoundingParams(createRoundingParams(5))
                //图片底图
                .setPlaceholderImage(R.drawable.bg_default_image_4_3)
                .setFailureImage(R.drawable.bg_default_image_4_3)
                .build();
        GenericDraweeHierarchy hierarchy2 = genericDraweeHierarchyBuilder
                .setRoundingParams(createRoundingParams(0))
                .build();

        imageHolders = new MultiDraweeHolder<>();
        imageHolders.add(DraweeHolder.create(hierarchy1, context));
        imageHolders.add(DraweeHolder.create(hierarchy2, context));

        coverDrawable = imageHolders.get(0).getTopLevelDrawable();
        badgeDrawable = imageHolders.get(1).getTopLevelDrawable();
        // Without these callbacks the drawables' invalidations would never reach
        // invalidateDrawable.
        coverDrawable.setCallback(this);
        badgeDrawable.setCallback(this);

        //标签图片加载监听器
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @javax.annotation.Nullable ImageInfo imageInfo,
                    @javax.annotation.Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // With no image info the badge bounds stay as they were.
                if (imageInfo == null){
                    return;
                }
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                //标签图片加载的不是原图，而是按一定比例缩小的，所以需要转换
                int scalePercent = 3; //按3分之一的缩略图加载
                // Integer division comes before scaling: a height of 100 gives 33, then 33 ×
                // density 3.0 × 0.7 = 69.3, which ceil rounds up to 70px.
                int badgeHeight = (int) Math.ceil(imageInfo.getHeight() / scalePercent * displayMetrics.density * 0.7);
                int badgeWidth = (int) Math.ceil(imageInfo.getWidth() / scalePercent * displayMetrics.density * 0.7);
                badgeDrawable.setBounds(0, 0, badgeWidth, badgeHeight);
            }
        };
    }

    private RoundingParams createRoundingParams(int radius) {
        RoundingParams roundingParams = new RoundingParams();
        // The radius is given in dp and converted to pixels for the current screen.
        roundingParams.setCornersRadius(DisplayUtils.dpToPxSafe(context, radius));
        return roundingParams;
    }
}
