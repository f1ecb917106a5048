/*
 * Holds extra per-movie values (mPrType, the locked-content and cloud-ticket states, order status,
 * interaction URL and switch, art flag), each set through its own setter with no validation and
 * read back unchanged; nothing here links one value to another.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * 拓展信息
 */
public class MovieJsonEntity {
    /**
     * mPrType starts null, while the locked-content and cloud-ticket states below start at -1
     * rather than 0, so an entity whose setters never ran reports -1 for both, distinct from an
     * explicitly set 0.
     */
    private String mPrType;

    /* 是否收费内容*/
    private int mLockedContent = -1;
    /* 是否可以观看： -1 ->沒有取到值， 0-> 可以， 1->不可以*/
    private int mCloudTicket = -1;

    /* 订单状态*/
    private int mBossStatus = 0;
    /**
     * The interaction URL starts null and the enable value 0, so before any setter runs
     * getInterActUrl returns null and getInterActEnable returns 0.
     */
    private String mInterActUrl;
    private int mInterActEnable;
    private boolean mIsArt;

    public int getBossStatus() {
        return mBossStatus;
    }
    public int getCloudTicket() {
        return mCloudTicket;
    }
    public int getInterActEnable() {
        return mInterActEnable;
    }
    public String getInterActUrl() {
        return mInterActUrl;
    }
    public int getLockedContent() {
        return mLockedContent;
    }
    public String getPrType() {
        return mPrType;
    }
    public boolean isArt() {
        return mIsArt;
    }

    public void setArt(boolean isArt) {
        mIsArt = isArt;
    }
    public void setBossStatus(int bossStatus) {
        mBossStatus = bossStatus;
    }
    public void setCloudTicket(int cloudTicket) {
        mCloudTicket = cloudTicket;
    }
    public void setInterActEnable(int interActEnable) {
        mInterActEnable = interActEnable;
    }
    public void setInterActUrl(String interActUrl) {
        mInterActUrl = interActUrl;
    }
    public void setLockedContent(int lockedContent) {
        mLockedContent = lockedContent;
    }
    public void setPrType(String prType) {
        mPrType = prType;
    }
    /**
     * Quotes only mPrType; the URL is printed bare, and a null one prints as null.
     */
    @Override
    public String toString() {
        return "MovieJsonEntity{"
                + "mPrType='" + mPrType + '\''
                + ", mLockedContent=" + mLockedContent
                + ", mCloudTicket=" + mCloudTicket
                + ", mBossStatus=" + mBossStatus
                + ", mInterActUrl=" + mInterActUrl
                + ", mInterActEnable=" + mInterActEnable
                + ", mIsArt=" + mIsArt
                + '}';
    }
}
