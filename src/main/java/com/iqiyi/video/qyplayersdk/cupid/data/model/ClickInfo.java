package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** What a click on an ad leads to: the click-through type and the package of the advertised app. */
public class ClickInfo {

    public int clickThroughType;
    public String packageName;
}
