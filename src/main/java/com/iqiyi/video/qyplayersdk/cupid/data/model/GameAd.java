package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of an ad of the kind GameAd: the app it advertises. */
public class GameAd {

    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
