package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A native app ad's creative as the portrait tab's hot ad row shows it: the ad id, the app's icon,
 * name and button title, where a click goes (its click-through type, address and detail page), the
 * ad's tunnel and its play source.
 */
public class NativeAdCreative {
    public int adid;
    public String appIcon;
    public String appName;
    public String buttonTitle;
    public int clickThroughType;
    public String url;
    public String detailPage;
    public String tunnelData;
    public String playSource;
}
