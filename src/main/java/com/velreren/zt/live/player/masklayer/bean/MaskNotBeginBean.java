/*
 * LIVE_NOT_BEGIN mask at priority 0 that can carry an error code and an error message. Both stay
 * null with the no-argument constructor.
 */
package com.velreren.zt.live.player.masklayer.bean;

public class MaskNotBeginBean implements MaskBean {

    private String mErrorCode;
    private String mErrorMsg;

    public MaskNotBeginBean() {

    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public MaskNotBeginBean(String errorCode, String errMsg) {
        this.mErrorCode = errorCode;
        this.mErrorMsg = errMsg;
    }


    @Override
    public int getMaskType() {
        return MaskBean.LIVE_NOT_BEGIN;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
