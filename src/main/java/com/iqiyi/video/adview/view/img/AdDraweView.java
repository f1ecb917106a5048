package com.iqiyi.video.adview.view.img;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** The ad views' picture (an ad's logo, an easter egg's animation), loaded through Fresco. */
public class AdDraweView extends SimpleDraweeView {

    public AdDraweView(Context context) {
        super(context);
    }

    public AdDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
