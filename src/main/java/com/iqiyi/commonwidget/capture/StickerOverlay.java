/*
 * Contract between a sticker controller and its host view: the controller takes touch, layout and
 * content calls and brackets drawing with onPreDraw and drawOn. It calls back into StickerHost to
 * redraw, receive the bitmap and draw the frame rects.
 */
package com.iqiyi.commonwidget.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface StickerOverlay {

    interface TransformListener {
        void onTransformChanged(int centerX, int centerY, float scale, double rotation);
    }

    interface StickerHost {

        void onContentChanged(Bitmap bitmap, int x, int y, float scale, double rotation);

        void onBitmapReady(Bitmap bitmap);

        void setEnabled(boolean enabled);

        void setVisibility(boolean visible);

        void invalidate();

        void drawRects(Canvas canvas, RectF[] src, double rotation);

        void setEditMode(boolean mode);
    }

    void init(int frameWidth, int frameHeight);

    /**
     * StickerController reads the last two arguments as maximum and minimum size.
     */
    void initLayout(int frameWidth, int frameHeight, int width, int height);

    void setContent(Bitmap bitmap, int x, int y, float scale, double rotation);

    void drawOn(Canvas canvas, int saveCount);

    int onPreDraw(Canvas canvas);

    boolean onTouchEvent(MotionEvent event);

    void setEditMode(boolean mode);
}
