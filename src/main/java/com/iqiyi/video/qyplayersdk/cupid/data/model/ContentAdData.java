package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of a content ad (ContentAdParser reads it): the app it advertises. */
public class ContentAdData {

    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
