package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * A callback that a page adds to a PtrAbstractLayout with addPtrCallback (a refresh tip, an effect
 * that follows the pull): it overrides only the steps it follows and reads the pull through
 * mIndicator. It hears every step, whichever way the content is pulled; removePtrCallback ends with
 * onRemove.
 */
public abstract class SimplePtrUICallback implements PtrUIHandler {

    protected PtrAbstractLayout mPtrLayout;
    protected PtrIndicator mIndicator;

    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator ptrIndicator) {
        mPtrLayout = layout;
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

    /** The refresh or load ended, with the message the page gave to stop (may be empty). */
    public void onComplete(String msg) {
    }

    @Override
    public void onComplete(String msg, int code) {
        onComplete(msg);
    }

    /** The content moved. */
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        onPositionChange(isUnderTouch, status);
    }

    /** Taken off its layout: it follows it no more. */
    public void onRemove() {
        mPtrLayout = null;
        mIndicator = null;
    }
}
