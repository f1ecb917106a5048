/*
 * A view that loads its image from a string source, given either by a layout attribute at
 * inflation or by setSrc at run time, and hands the actual loading to SlimImageLoader.
 */
package com.iqiyi.paopao.middlecommon.views.slimviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iqiyi.acg.R;

public class SlimImageView extends ImageView {

    public SlimImageView(Context context) {
        super(context);
    }

    public SlimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlimView);
            String src = a.getString(R.styleable.SlimView_slimViewSrc);
            // An absent or empty attribute leaves the view without an image rather than calling
            // the loader.
            if (!TextUtils.isEmpty(src)) {
                SlimImageLoader.loadSrc(this, src);
            }
            a.recycle();
        }
    }

    public void setSrc(String src) {
        SlimImageLoader.loadSrc(this, src);
    }
}
