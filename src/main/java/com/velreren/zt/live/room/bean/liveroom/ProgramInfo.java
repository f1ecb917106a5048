package com.velreren.zt.live.room.bean.liveroom;

/**
 * The programme that a room shows: its video (qpId), its live track and studio, its name, its play
 * status (0 resting, 1 live), its praise count, its category and its notice (description).
 */
public class ProgramInfo {
    private long qpId;
    private long liveTrackId;
    private long liveStudioId;
    private String programName;
    private int playStatus;
    private long praiseTotal;
    private String subCategoryName;
    private String categoryName;
    private long categoryId;
    /** The show's start, ms. */
    private long startPlayTime;
    private long subCategoryId;
    private String description;
    private String liveTagName;
    private String coverImage;
    /** A shopping live (its coupon popups, message 1107); JSON names below: readings. */
    private boolean shoppingRoom;
    private long popularity;
    /** The record tip shown as the play starts (its text) and for how long, ms. */
    private String recordNumber;
    private long recordDuration;
    /** The show checks a viewer's entry (the initial attach answers whether he may enter); a reading. */
    private boolean checkEntryRights;
    /** The carousel's videos are authorized one by one before they play; a reading. */
    private boolean needAuth;

    public boolean checkEntryRights() {
        return checkEntryRights;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public boolean isShoppingRoom() {
        return shoppingRoom;
    }

    public long getPopularity() {
        return popularity;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public long getQpId() {
        return qpId;
    }

    public long getLiveTrackId() {
        return liveTrackId;
    }

    public long getLiveStudioId() {
        return liveStudioId;
    }

    /** The room's own word for "live", shown instead of the default when the room's switcher asks. */
    public String getLiveTagName() {
        return liveTagName;
    }

    public String getProgramName() {
        return programName;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public long getPraiseTotal() {
        return praiseTotal;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    /** The programme's category and sub-category (the web widgets are asked for by them). */
    public long getCategoryId() {
        return categoryId;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /* Written by the room's chat messages (start, stop, filler, update, popularity). */
    public void setQipuId(long qpId) {
        this.qpId = qpId;
    }

    public void setLiveTrackId(long liveTrackId) {
        this.liveTrackId = liveTrackId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPopularity(long popularity) {
        this.popularity = popularity;
    }

    /** The start message's withGoods: 1 makes the show a shopping live (a reading). */
    public void setWithGoods(int withGoods) {
        this.shoppingRoom = withGoods == 1;
    }
}
