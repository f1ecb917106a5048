package com.iqiyi.qyplayercardview.picturebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.photoview.PhotoDraweeView;

/**
 * The picture browser's zoomable photo: the app's zoomable drawee (pinch, drag, double tap) that is
 * handed a decoded bitmap; its zoom is reached through getIPhotoViewImplementation().
 */
public class PhotoView extends PhotoDraweeView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The zoom works on the bitmap's own size. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            update(bm.getWidth(), bm.getHeight());
        }
    }

    public PhotoViewDelegate getIPhotoViewImplementation() {
        return new PhotoViewDelegate(getAttacher());
    }
}
