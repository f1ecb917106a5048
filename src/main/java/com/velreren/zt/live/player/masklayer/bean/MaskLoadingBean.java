/*
 * Loading mask of priority 0 with two pieces of state that MaskLayerManager sets: whether it is
 * the hint stage, and its count.
 */
package com.velreren.zt.live.player.masklayer.bean;

public class MaskLoadingBean implements MaskBean {

    private boolean isHint = false;
    /**
     * Set by MaskLayerManager to its running total of loading masks; a value other than 1 lets
     * touches through the mask.
     */
    private int mCount = 0;

    public int getCount() {
        return mCount;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public void setHint(boolean hint) {
        isHint = hint;
    }

    @Override
    public int getMaskType() {
        return MaskBean.LOADING;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
