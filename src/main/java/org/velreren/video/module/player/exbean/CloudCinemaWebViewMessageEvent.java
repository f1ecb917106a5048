/*
 * Mutable message object for a cloud cinema web view: a URL, check and watch end times, a release
 * time, a source page, several string parameters and flags. Every String getter turns a null field
 * into an empty string. toString prints the raw fields, so it shows null where a getter would
 * return "". isOnline starts true; every other field starts at its Java default.
 */
package org.velreren.video.module.player.exbean;

public class CloudCinemaWebViewMessageEvent {
    String url;
    boolean checked;
    /**
     * checkEndTime, watchEndTime and releaseTime are stored unchanged; no unit or range is checked
     * here.
     */
    long checkEndTime;
    long watchEndTime;
    String fromPage;
    String qipuId;

    String productName;
    String s2;
    String s3;
    String s4;
    /**
     * This is the only field with a non-default initial value, so a fresh event reports online
     * until setOnline(false) is called.
     */
    boolean isOnline = true;

    long releaseTime;
    boolean animation;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public long getCheckEndTime() {
        return checkEndTime;
    }

    public void setCheckEndTime(long checkEndTime) {
        this.checkEndTime = checkEndTime;
    }

    public long getWatchEndTime() {
        return watchEndTime;
    }

    public void setWatchEndTime(long watchEndTime) {
        this.watchEndTime = watchEndTime;
    }

    public String getFromPage() {
        return fromPage == null ? "" : fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getQipuId() {
        return qipuId == null ? "" : qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Get S2 param, if null then returns "".
     * @return S2 param
     */
    public String getS2() {
        return s2 == null ? "" : s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    /**
     * Get S3 param, if null then returns "".
     * @return S3 param
     */
    public String getS3() {
        return s3 == null ? "" : s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    /**
     * Get S4 param,if null then returns "".
     * @return S4 param
     */
    public String getS4() {
        return s4 == null ? "" : s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    @Override
    public String toString() {
        // Fields appear in a different order than they are declared: animation, isOnline and
        // releaseTime follow checked.
        return "CloudCinemaWebViewMessageEvent{" +
                "url='" + url + '\'' +
                ", checked=" + checked +
                ", animation=" + animation +
                ", isOnline=" + isOnline +
                ", releaseTime=" + releaseTime +
                ", checkEndTime=" + checkEndTime +
                ",watchEndTime=" + watchEndTime +
                ", fromPage='" + fromPage + '\'' +
                ", qipuId='" + qipuId + '\'' +
                ", productName='" + productName + '\'' +
                ", s2='" + s2 + '\'' +
                ", s3='" + s3 + '\'' +
                ", s4='" + s4 + '\'' +
                '}';
    }

    /**
     * A plain string constant that nothing in this class reads.
     */
    public static final String CLOUD_CINEMA_ANIM_KEY = "cloud_cinema_anim";
}
