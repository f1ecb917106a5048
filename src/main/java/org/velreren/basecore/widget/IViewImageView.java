package org.velreren.basecore.widget;

import android.content.Context;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * An image view that loads its picture from an address and, once a height ratio (height / width)
 * is set, measures its height from its width.
 */
public class IViewImageView extends ImageView {
    private float mHeightRatio;

    public IViewImageView(Context context) {
        super(context);
    }

    public void setImageURI(Context context, String url, AbstractImageLoader.ImageListener listener) {
        setTag(url);
        ImageLoader.loadImage(context, url, this, listener, false);
    }

    public void setHeightRatio(float heightRatio) {
        if (mHeightRatio != heightRatio) {
            mHeightRatio = heightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mHeightRatio));
        }
    }
}
