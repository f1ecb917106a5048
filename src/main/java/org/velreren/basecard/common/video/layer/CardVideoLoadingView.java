/*
 * View that draws a loading indicator as its own background and animates it only while visible.
 * The drawable is built once in init() during construction, and setVisibility starts or stops it
 * so a hidden view stops animating.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class CardVideoLoadingView extends View {

    private ProgressLoadingDrawable mLoadingDrawable;

    public CardVideoLoadingView(Context context) {
        this(context, null);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Below API 21 the view is drawn with a software layer; from 21 on the default layer type
        // is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mLoadingDrawable = new ProgressLoadingDrawable();
        mLoadingDrawable.setLoadingDuration(1600);
        // The stroke width of 3 dp is converted to pixels for the screen density.
        mLoadingDrawable.setPaintWidth(UIUtils.dip2px(3));
        setBackgroundDrawable(mLoadingDrawable);
    }

    public void start() {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
        }
    }

    public void stop() {
        // Stop is called only on a running drawable; start() calls the drawable without such a
        // check.
        if (mLoadingDrawable != null && mLoadingDrawable.isRunning()) {
            mLoadingDrawable.stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE starts the animation; both INVISIBLE and GONE stop it.
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }
}
