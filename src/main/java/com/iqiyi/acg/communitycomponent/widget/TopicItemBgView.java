/*
 * A custom view that draws, in order, a background drawable, a cover image loaded by Fresco and an
 * overlay shape, all sized to the view's width and to a height derived from an aspect-ratio
 * attribute. init reads the ratio and builds a single DraweeHolder with rounded corners and
 * placeholder and failure images, registering this view as the image drawable's callback.
 * invalidateDrawable and verifyDrawable recognise that drawable, so Fresco updates lead to a
 * redraw. The attach, detach and temporary-detach callbacks forward to the holder, so image
 * loading follows the view's window lifecycle, and setCoverImageUrl swaps in a new controller for
 * a URL.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.iqiyi.acg.communitycomponent.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class TopicItemBgView extends View{
    Context mContext;
    public float mAspectRatio;
    MultiDraweeHolder<GenericDraweeHierarchy> draweeHolder;
    Drawable imageDrawable;
    Drawable mBackgroundDrawable;
    Drawable mDrawable;
    private int imageWidth;
    private int mImageHeight;
    public TopicItemBgView(Context context) {
        this(context, null);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TopicItemBgView, 0 ,0);
        // The ratio is width divided by height and defaults to 1 when the attribute is absent.
        mAspectRatio = typedArray.getFloat(R.styleable.TopicItemBgView_home_image_aspectRatio,1);
        typedArray.recycle();

        initDraweeHolder();
        mBackgroundDrawable = mContext.getResources().getDrawable(R.drawable.bg_topic_item);
        mDrawable = mContext.getResources().getDrawable(R.drawable.shape_bg_topic);
    }

    private void initDraweeHolder(){
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
                    .setRoundingParams(createRoundingParams(5))
                    .setPlaceholderImage(R.drawable.topic_detail_bg_default_5_2)
                    .setFailureImage(R.drawable.topic_detail_bg_default_5_2)
                    .build();
        draweeHolder = new MultiDraweeHolder<>();
        draweeHolder.add(DraweeHolder.create(hierarchy, mContext));
        // The holder holds only the entry at index 0, and its top-level drawable is what onDraw
        // paints.
        imageDrawable = draweeHolder.get(0).getTopLevelDrawable();
        // Without this callback, Fresco's image updates would not reach invalidateDrawable and the
        // view would not redraw.
        imageDrawable.setCallback(this);
    }

    private RoundingParams createRoundingParams(int bottomCorner) {
        RoundingParams params = new RoundingParams();
        // One radius is applied to all four corners; the dp value is converted to pixels by
        // DensityUtils.dip2px.
        params.setCornersRadius(DensityUtils.dip2px(mContext,bottomCorner));
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        imageWidth = getMeasuredWidth();
        // The height ignores heightMeasureSpec; for example, width 500 with ratio 2.5 gives height
        // 200.
        mImageHeight = (int) (getMeasuredWidth() / mAspectRatio);

        setMeasuredDimension(getMeasuredWidth(), mImageHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the background
        mBackgroundDrawable.setBounds(0,0, imageWidth, mImageHeight);
        // Later draws cover earlier ones, so the background sits under the image and mDrawable
        // sits over it.
        mBackgroundDrawable.draw(canvas);

        super.onDraw(canvas);
        imageDrawable.setBounds(0,0, imageWidth, mImageHeight);
        imageDrawable.draw(canvas);
        canvas.save();

        mDrawable.setBounds(0,0, imageWidth, mImageHeight);
        mDrawable.draw(canvas);
        canvas.save();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Only the Fresco drawable triggers a full invalidate; any other drawable gets the default
        // handling.
        if(drawable == imageDrawable) {
            invalidate();
        }else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        if(who == imageDrawable) {
            return true;
        }
        return super.verifyDrawable(who);
    }

    public void setCoverImageUrl(String imageUrl){
        // Passing the old controller lets Fresco reuse it instead of building a fresh one each
        // time.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setOldController(draweeHolder.get(0).getController())
                .build();
        draweeHolder.get(0).setController(controller);
        // postInvalidate can be called from any thread, not just the UI thread.
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the holder release its image while the view is off the window.
        draweeHolder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the holder resume loading or showing the image once the view is attached.
        draweeHolder.onAttach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }
}
