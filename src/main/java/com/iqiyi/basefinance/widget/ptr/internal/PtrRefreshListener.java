package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * A PtrUIHandler that is no view: it overrides only the steps it follows, and reads the pull
 * through mIndicator, which attachLayout sets.
 */
public abstract class PtrRefreshListener implements PtrUIHandler {
    protected PtrAbstractLayout mLayout;
    protected PtrIndicator mIndicator;

    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator ptrIndicator) {
        mLayout = layout;
        mIndicator = ptrIndicator;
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

    @Override
    public void onComplete(String msg, int code) {
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }
}
