/*
 * Carries a whole-corner ad's creative URL, pixel size, closeability, app details, layout scales
 * and deeplink for display code to read. Values pass through setters and getters unchanged, and
 * the class derives only the half-screen flag and a debug string. packageName, showStatus and
 * deeplink start non-null, while appName, appIcon and creativeUrl start null and the numeric
 * fields start at 0.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class WholeCornerAD {
    /** The advertised app's package. */
    private String packageName = "";
    private String creativeUrl;
    private int width;
    private int height;
    /**
     * Set to false explicitly, which is also the Java default, so an ad is not closeable unless
     * setCloseable(true) is called.
     */
    private boolean isCloseable = false;
    private String appName;
    private String appIcon;

    /**
     * The four scales default to 0.0 and are stored as given, with no check against width, height
     * or each other.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;

    private String showStatus = "full";
    // 竖屏全屏播放广告时,应用下载引导区deeplink
    private String deeplink = "";

    /**
     * Unlike the other ad models in this package, this flag starts false, so no badge is requested
     * unless setNeedAdBadge(true) is called.
     */
    private boolean needAdBadge;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setCloseable(boolean isCloseable) {
        this.isCloseable = isCloseable;
    }

    public String getCreativeUrl() {
        return this.creativeUrl;
    }

    public boolean isCloseable() {
        return this.isCloseable;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getShowStatus() {
        return this.showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Calls equals on the stored status, so setShowStatus must not be given null or this throws
     * NullPointerException; only the exact lowercase "half" returns true.
     */
    public boolean isShowHalf() {
        return getShowStatus().equals("half");
    }

    public String getDeeplink() {
        return this.deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public double getxScale() {
        return this.xScale;
    }

    public void setxScale(double xScale) {
        this.xScale = xScale;
    }

    public double getyScale() {
        return this.yScale;
    }

    public void setyScale(double yScale) {
        this.yScale = yScale;
    }

    public double getMaxWidthScale() {
        return this.maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public double getMaxHeightScale() {
        return this.maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }


    public boolean isNeedAdBadge() {
        return this.needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    /**
     * Prints the layout and app fields in a fixed order; packageName, showStatus, deeplink and
     * needAdBadge are not included.
     */
    @Override
    public String toString() {
        return "appName: "
                + this.appName
                + ", appIcon: "
                + this.appIcon
                + ", creativeUrl: "
                + this.creativeUrl
                + ", xScale: "
                + this.xScale
                + ", yScale: "
                + this.yScale
                + ", maxWidthScale: "
                + this.maxWidthScale
                + ", maxHeightScale: "
                + this.maxHeightScale
                + ", width: "
                + this.width
                + ", height: "
                + this.height
                + ", isCloseable: "
                + this.isCloseable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
