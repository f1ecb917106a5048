/*
 * Carries one overlay ad's creative, app details and layout values from the code that fills it to
 * the code that reads it, and computes nothing except the half-screen test and a debug string.
 * Every field is set and read on its own, so callers need no call order. Only packageName,
 * showStatus, playSource and deeplink start as non-null strings, and needAdBadge is the one flag
 * that starts true. The scale values and the pixel width and height are stored side by side, and
 * nothing in this class combines them.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * 贴片&暂停广告
 */
public class CommonOverlay {
    /** The advertised app's package. */
    private String packageName = "";
    /**
     * appName, appIcon and creativeUrl start as null, unlike packageName, so readers must handle
     * null until the matching setters have run.
     */
    private String appName;
    private String appIcon;
    private String creativeUrl;
    /**
     * The four scale values default to 0.0 and are stored exactly as given, with no range check
     * and no link to width or height.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    //素材（CreativeObject）实际的宽度
    private int width;
    //素材（CreativeObject）实际高度
    private int height;
    //false表示不可关闭
    private boolean isCloseable;
    /**
     * Starts false and changes only through setFinish; only isFinish reads it, and toString leaves
     * it out.
     */
    private boolean isFinish;

    //是否需要广告角标
    private boolean needAdBadge = true;
    /**
     * Defaults to "full"; isShowHalf is true only for the exact, case-sensitive value "half".
     */
    private String showStatus = "full";
    // 可拉半屏时的使用
    private String playSource = "";

    //下载应用的deeplink
    private String deeplink = "";

    // 1：按老的规则展示，2：按新的规则展示
    private int renderType;

    //竖屏下角标显示的位置（showY用来计算 ）
    // 1：底部，会出现在遮罩层上方，
    // 2：图片下方，对应dsp的图片下方和底部处理方式
    // 3: 视频暂停的中间
    private int lpShowArea;


    public String getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCreativeUrl() {
        return this.creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCloseable() {
        return this.isCloseable;
    }

    public void setCloseable(boolean closeable) {
        this.isCloseable = closeable;
    }

    public double getMaxHeightScale() {
        return this.maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public double getMaxWidthScale() {
        return this.maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public boolean isNeedAdBadge() {
        return this.needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    //素材（CreativeObject）实际的宽度
    public int getWidth() {
        return this.width;
    }

    //素材（CreativeObject）实际的宽度
    public void setWidth(int width) {
        this.width = width;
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

    public boolean isFinish() {
        return this.isFinish;
    }

    public void setFinish(boolean finish) {
        this.isFinish = finish;
    }

    public String getShowStatus() {
        return this.showStatus;
    }

    /**
     * Calls equals on the stored status, so setShowStatus must not be given null or this throws
     * NullPointerException; values such as "Half" or "HALF" also give false.
     */
    public boolean isShowHalf() {
        return getShowStatus().equals("half");
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setPlaySource(final String playSource) {
        this.playSource = playSource;
    }

    public String getDeeplink() {
        return this.deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public int getRenderType() {
        return this.renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getLpShowArea() {
        return this.lpShowArea;
    }

    public void setLpShowArea(int lpShowArea) {
        this.lpShowArea = lpShowArea;
    }

    /**
     * Builds a debug line from the layout and app fields in a fixed order; packageName,
     * showStatus, playSource, deeplink, needAdBadge and isFinish are not included.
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
                + this.isCloseable
                + ", renderType: "
                + this.renderType
                + ", lpShowArea: "
                + this.lpShowArea;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
