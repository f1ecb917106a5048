/*
 * Stores a purchased book's record in nine private fields. Each field is reached through a plain
 * getter and setter with no checks or derived values, so a getter returns what its setter last
 * stored, or the Java default (null, 0 or false) if nothing was set.
 */
package com.iqiyi.acg.biz.cartoon.model;

/**
 * 已购买轻小说的bean
 */

public class PayedLightNovelBean {
    private String bookId;
    private String cover;
    private String name;
    private int buyType;
    private long lastChapterChargeTime;
    /**
     * This is a separate field from lastChapterChargeTime despite the similar name, and setting
     * one never changes the other.
     */
    private long lastChapterChargeTimeLong;
    private int chargeCount;
    /**
     * It is read through isAutoPurchase, the boolean getter form, rather than getAutoPurchase.
     */
    private boolean autoPurchase;
    /**
     * Its accessors come first in the class, and the setter stores any int with no range check.
     */
    private int newestChapter;

    public int getNewestChapter() {
        return newestChapter;
    }

    public void setNewestChapter(int newestChapter) {
        this.newestChapter = newestChapter;
    }

    public boolean isAutoPurchase() {
        return autoPurchase;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public int getChargeCount() {
        return chargeCount;
    }

    public void setChargeCount(int chargeCount) {
        this.chargeCount = chargeCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getLastChapterChargeTime() {
        return lastChapterChargeTime;
    }

    public void setLastChapterChargeTime(long lastChapterChargeTime) {
        this.lastChapterChargeTime = lastChapterChargeTime;
    }

    public long getLastChapterChargeTimeLong() {
        return lastChapterChargeTimeLong;
    }

    public void setLastChapterChargeTimeLong(long lastChapterChargeTimeLong) {
        this.lastChapterChargeTimeLong = lastChapterChargeTimeLong;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
