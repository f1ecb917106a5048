/*
 * Carries the data for a PLAY_ERROR mask at priority 0: a text description, an error code and a
 * string resource id, plus whether the mask offers a retry. Which of the first three are set
 * depends on the constructor used.
 */
package com.velreren.zt.live.player.masklayer.bean;

import com.velreren.zt.live.player.R;

public class MaskErrorBean implements MaskBean {

    private String mDes = null;
    private String errorCode;
    private int mResId = 0;
    private boolean isRetry = false;

    public MaskErrorBean(String des, boolean isRetry) {
        this.mDes = des;
        this.isRetry = isRetry;
    }

    @Override
    public int getMaskType() {
        return MaskBean.PLAY_ERROR;
    }

    public String getDes() {
        return mDes;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * A resource id of 0 means none was given. It is then replaced by loading_fail and kept, so
     * the text-only constructors still yield a resource.
     */
    public int getResId() {
        if (mResId == 0) {
            mResId = R.string.loading_fail;
        }
        return mResId;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public MaskErrorBean(int mResId, boolean isRetry) {
        this.mResId = mResId;
        this.isRetry = isRetry;
    }

    public MaskErrorBean(String errorCode, String des, boolean isRetry) {
        this.errorCode = errorCode;
        this.mDes = des;
        this.isRetry = isRetry;
    }


    @Override
    public int getPriority() {
        return 0;
    }
}
