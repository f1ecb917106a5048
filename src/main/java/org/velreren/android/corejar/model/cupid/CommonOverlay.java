/*
 * Mutable data holder describing an overlay ad: app icon and name, creative URL, pixel size,
 * maximum width and height scales, x and y scales, and flags for closing, ad badge and finish
 * state. Apart from plain getters and setters, the only derived value is isShowHalf, which reads
 * the show status string.
 */
package org.velreren.android.corejar.model.cupid;

public class CommonOverlay {
    private String appIcon;
    private String appName;
    private boolean isCloseable;
    private double maxHeightScale;
    private double maxWidthScale;
    private int width;
    private int height;
    private String creativeUrl;
    /**
     * Starts true, so a badge is requested unless setNeedAdBadge(false) is called; the other
     * booleans start false and the numbers start at 0.
     */
    private boolean needAdBadge = true;
    private double xScale,yScale;
    private boolean isFinish;

    /**
     * Defaults to "full"; isShowHalf treats only the exact string "half" as half display.
     */
    private String showStatus = "full";
    /**
     * Starts empty rather than null, so readers get "" until setPlaySource is called.
     */
    private String playSource = "";

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCloseable() {
        return isCloseable;
    }

    public void setCloseable(boolean closeable) {
        isCloseable = closeable;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public double getxScale() {
        return xScale;
    }

    public void setxScale(double xScale) {
        this.xScale = xScale;
    }

    public double getyScale() {
        return yScale;
    }

    public void setyScale(double yScale) {
        this.yScale = yScale;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public boolean isShowHalf() {
        // Uses String.equals on the stored value, so the match is case-sensitive ("Half" gives
        // false). A status set to null through setShowStatus makes this call throw
        // NullPointerException instead of returning false.
        return getShowStatus().equals("half");
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }
}
