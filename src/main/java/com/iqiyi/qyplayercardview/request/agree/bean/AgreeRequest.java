package com.iqiyi.qyplayercardview.request.agree.bean;

/**
 * A like (agree) or its undo for a video, as the like service takes it.
 */
public class AgreeRequest {
    private boolean agree;
    private String tvId;
    private String businessType;

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
