/*
 * One row of an album detail list, tagged by type as a title, data or empty row. A data row wraps
 * a FeedModel and can be marked as selected. Its getters return fallback values when no feed is
 * set.
 */
package com.iqiyi.dataloader.beans.community;

public class AlbumDetailPageDataBean {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_EMPTY = 3;
    private int type;
    private FeedModel mFeedModel;
    private FeedAlbumBean mFeedAlbumDetailBean;
    private boolean isSelect = false;

    /**
     * Used for title or empty rows; the feed stays null, so the getters below return their
     * fallbacks.
     */
    public AlbumDetailPageDataBean(int type) {
        this.type = type;
    }

    /**
     * Wrapping a feed always makes the row a data row.
     */
    public AlbumDetailPageDataBean(FeedModel feed) {
        this.mFeedModel = feed;
        this.type = TYPE_DATA;
    }


    public FeedModel getFeedModel() {
        return mFeedModel;
    }

    public FeedAlbumBean getFeedAlbumDetailBean() {
        return mFeedAlbumDetailBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Without a feed, the id and description are empty strings and the album order is 1.
     */
    public String getFeedId() {
        return mFeedModel == null ? "" : String.valueOf(mFeedModel.getFeedid());
    }

    public String getAlbumDesc() {
        return mFeedModel == null ? "" : mFeedModel.getTitle();
    }

    public int getAlbumOrder() {
        return mFeedModel == null ? 1 : mFeedModel.albumOrder;
    }

    public void setFeedModel(FeedModel feedAlbumDetailBean1) {
        this.mFeedModel = feedAlbumDetailBean1;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
