/*
 * Plain pull-to-refresh header with one circle spinner, centred horizontally. The constructor
 * works out the pixel sizes before calling the overridable initView, so subclasses can use them
 * there. attachLayout sets mOriginHeight as the refresh offset. onUIPositionChanged reveals the
 * spinner in step with the pull distance and, past its own height, shifts it down to follow the
 * pull edge; onReset clears the revealed height and resets the spinner.
 */
package com.iqiyi.basefinance.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecore.widget.CircleLoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 普通的留边样式
 */

public class HeaderView extends SimplePtrUICallbackView {
    protected CircleLoadingView loadingView;

    protected final int mOriginHeight;//52dp
    protected final int mCircleWidth;//22dp
    protected final int mPaddingVertical;//15dp
    protected final int mCircleHeight;//52dp

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOriginHeight = DensityUtils.dip2px(context, 52f);
        mCircleWidth = DensityUtils.dip2px(context, 22f);
        mPaddingVertical = DensityUtils.dip2px(context, 15f);
        // Example: 22dp + 15dp * 2 = 52dp, matching mOriginHeight; each term is rounded to pixels
        // separately, so the two can differ by a pixel.
        mCircleHeight = mCircleWidth + mPaddingVertical*2;
        initView(context);
    }

    protected void initView(Context context) {
        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(mPaddingVertical);
        loadingView.setHeaderThresh(mCircleHeight);
        LayoutParams params = new LayoutParams(mCircleWidth, mCircleHeight);
        params.addRule(CENTER_HORIZONTAL);
        addView(loadingView, params);
    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }
    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator indicator){
        super.attachLayout(layout, indicator);
        indicator.setOffsetToRefresh(mOriginHeight);
    }

    @Override
    public void onReset() {
        loadingView.setVisibleHeight(0);
        loadingView.reset();
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int pos = mPtrIndicator.getCurrentPosY();
        // Starts the spinner animation on the first move away from the rest position.
        if (mPtrIndicator.justLeftStartPosition())
            loadingView.startAnimation();
        loadingView.setVisibleHeight(pos);
        // Example: pos 200px with a 156px spinner gives a translation of 44px plus
        // getMoreTranslation, so the spinner sits at the bottom of the pulled-open area.
        if(pos>loadingView.getHeight()) {
            loadingView.setTranslationY(pos - loadingView.getHeight() + getMoreTranslation());
        }
        else
            loadingView.setTranslationY(0);
        invalidate();
    }

    /**
     * Extra downward shift for subclasses; here it is 0.
     */
    protected float getMoreTranslation() {
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header inflated from XML also starts with nothing revealed.
        loadingView.setVisibleHeight(0);
    }
}
