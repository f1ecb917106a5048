/*
 * An ImageView subclass whose private helper renders part of one view's drawing cache, shrunk by a
 * scale factor, into a new bitmap, blurs it with BitmapUtils and sets the result as another view's
 * background.
 */
package com.iqiyi.acg.biz.cartoon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecore.utils.BitmapUtils;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void blur(View anchorView, View sourceView, View targetView, float radius, float scale) {
    }

    /**
     * setBackground requires API 16, which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blurImp(View anchorView, View sourceView, View targetView, float tmpRadius, float tmpScale) {
        sourceView.buildDrawingCache();
        Bitmap sourceBitmap = sourceView.getDrawingCache();
        float radius;
        float scale;

        //处理radius超出bound情况，此时radius、scale都使用默认值
        if (tmpRadius < 1 || tmpRadius > 26) {
            radius = 2;
            scale = 8;
        } else {
            radius = tmpRadius;
            scale = tmpScale;
        }
        // The output is the source's size divided by scale: a 400x200 source at scale 8 gives a
        // 50x25 bitmap.
        Bitmap newBitmap = Bitmap.createBitmap((int)((float)sourceView.getMeasuredWidth()/scale),
                (int)((float)sourceView.getMeasuredHeight()/scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Translating before scaling maps source point x to (x - anchor left) / scale, so the
        // bitmap starts at the anchor's top-left corner within the source's cache.
        canvas.translate(-anchorView.getLeft()/scale, -anchorView.getTop()/scale);
        canvas.scale(1/scale, 1/scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscaled draw of the cache.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
        newBitmap = BitmapUtils.createBlurBitmap(newBitmap, (int) radius);
        targetView.setBackground(new BitmapDrawable(newBitmap));
    }


}
