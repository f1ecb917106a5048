/*
 * Gives pull-refresh handler views empty callbacks to override, and keeps the layout and indicator
 * handed over in attachLayout.
 */
package com.iqiyi.basefinance.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 对下拉刷新回调提供的一个抽象简单实现
 */
public abstract class SimplePtrUICallbackView extends RelativeLayout implements PtrUIHandler {

    protected PtrAbstractLayout mPtrLayout;
    protected PtrIndicator mPtrIndicator;

    public SimplePtrUICallbackView(Context context) {
        super(context);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator ptrIndicator) {
        mPtrLayout = layout;
        mPtrIndicator= ptrIndicator;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onBeginRefresh() {

    }

    public void onComplete(String msg){

    }

    /**
     * Drops the code and forwards to the one-argument form, so a subclass needs to override only
     * that one.
     */
    @Override
    public void onComplete(String msg, int code) {
        onComplete(msg);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {

    }
}
