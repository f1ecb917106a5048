package com.velreren.zt.live.widgets.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a large picture file (a long or huge image) without decoding it whole: the file is read at the
 * largest power-of-two reduction that still covers the view's width (the screen's before layout), and
 * shown fitted to the view.
 */
public class TileImageView extends AppCompatImageView {

    public TileImageView(Context context) {
        this(context, null);
    }

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(TileImageSource source) {
        if (source == null || source.getPath() == null) {
            setImageDrawable(null);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int target = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, target);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        setImageBitmap(bitmap);
    }

    /** The largest power of two that keeps the picture's width at least the target's. */
    static int sampleSize(int width, int target) {
        int size = 1;
        while (target > 0 && width / (size * 2) >= target) {
            size *= 2;
        }
        return size;
    }
}
