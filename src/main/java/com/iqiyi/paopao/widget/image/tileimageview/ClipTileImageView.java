/*
 * Clips the tiled image's drawing to an optional rectangle and passes load results on to a small
 * two-method listener. When the full image has loaded, the view sets both the maximum zoom and the
 * double-tap zoom from its width, then reports ready. Preview and image load errors both report
 * onImageError. Tile errors and the remaining events are ignored.
 */
package com.iqiyi.paopao.widget.image.tileimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

public class ClipTileImageView extends TileImageView {

    /**
     * Stays null until setImageLoadListener is called; every callback checks for null, so loading
     * without a listener is silent.
     */
    ImageLoadListener imageLoadListener;

    private Rect clipRect;

    public ClipTileImageView(Context context) {
        super(context);
        initEventListener();
    }

    public ClipTileImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initEventListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count is kept so that restoreToCount undoes exactly this clip and it does not
        // spread to later drawing on the same canvas.
        int cnt = canvas.save();
        if (clipRect != null) {
            // The rectangle is kept by reference and read on every draw, so a caller who changes
            // it sees the change on the next redraw.
            canvas.clipRect(clipRect);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(cnt);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void setRect(Rect rect) {
        // Nothing is invalidated here, so a new or null rectangle takes effect on the next draw;
        // null turns clipping off.
        this.clipRect = rect;
    }

    private void initEventListener() {
        setOnImageEventListener(new OnImageEventListener() {
            @Override
            public void onPreviewReleased() {

            }

            @Override
            public void onImageLoaded() {//loadComplete
                float doubleTapZoomScale =2f;
                if (getWidth() > getSWidth()) {
                    // Doubles the ratio of view width to getSWidth(), for example width 1080 and
                    // getSWidth 540 give 4; otherwise 2 is used.
                    doubleTapZoomScale = 2 * ((float) getWidth() / getSWidth());
                }
                setMaxZoomScale(doubleTapZoomScale);

                if (imageLoadListener != null) {
                    imageLoadListener.onImageReady();
                }
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                if (imageLoadListener != null) {
                    imageLoadListener.onImageError();
                }
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoadError(Exception e) {
                if (imageLoadListener != null) {
                    imageLoadListener.onImageError();
                }
            }

            @Override
            public void onTileLoadError(Exception e) {

            }
        });
    }

    /**
     * Setting both to one value makes a double tap zoom all the way to the maximum.
     */
    public void setMaxZoomScale(float scale){
        setMaxScale(scale);
        setDoubleTapZoomScale(scale);
    }

    /**
     * 大图加载完成后回调
     */
    public interface ImageLoadListener {
        void onImageReady();

        void onImageError();
    }

}
