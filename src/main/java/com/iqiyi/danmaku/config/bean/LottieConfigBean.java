package com.iqiyi.danmaku.config.bean;

/**
 * A bullet effect as this device keeps it: the effect and where its files were unpacked.
 */
public class LottieConfigBean {
    private LottieBean mLottieBean;
    private String mLocalPath;

    public LottieBean getLottieBean() {
        return mLottieBean;
    }

    public void setLottieBean(LottieBean lottieBean) {
        this.mLottieBean = lottieBean;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }
}
