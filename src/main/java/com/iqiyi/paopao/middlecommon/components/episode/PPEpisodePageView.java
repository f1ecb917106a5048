/*
 * Abstract LinearLayout base for episode page views that passes the standard view constructors
 * through to LinearLayout; setPlayerRequestCallback does nothing here, so only subclasses that
 * override it use the callback.
 */
package com.iqiyi.paopao.middlecommon.components.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PPEpisodePageView extends LinearLayout {

    public PPEpisodePageView(Context context) {
        super(context);
    }

    public PPEpisodePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPEpisodePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerRequestCallback(PlayerRequestCallback callback) {

    }
}
