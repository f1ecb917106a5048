/*
 * Holds one page image of a reader episode, together with that episode's identity and the reader's
 * access state for it. Callers create instances only through the static factories or copy(),
 * because the constructor is private. getData takes the image fields from a PictureItem, while
 * getDiyData receives the same values as separate arguments. Equality and hashing use only
 * episodeId and pageOrder, so list lookups match a page even when its progress or divider flag
 * differs.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.io.Serializable;

public class ReaderItemData implements Serializable {

    public static int AUTH_STATUS_FREE = 1;
    public static int AUTH_STATUS_PAYED = 2;
    public static int AUTH_STATUS_PAY = 3;
    /**
     * Boxed, so it stays null unless assigned; toString then prints "null".
     */
    public Integer blockId;
    public String episodeId;
    public String episodeOrder;
    public String episodeTitle;

    public int authStatus;
    public boolean memberFree;
    public int width;
    public int height;

    public int pageOrder;
    public int pageIndex;
    public int pageCount;
    public String imageUrl;
    public long imageByteSize;
    public int imageType;
    public String localPath;
    public String uuid;

    /**
     * Neither factory nor copy() assigns this, so it stays null until a caller sets it.
     */
    public ComicEpisodeStrategyBean mStrategy;

    //过程状态
    public int downloadProgress = 0;

    /**
     * Changed only through setShowEpisodeDivider, and carried over by copy().
     */
    private boolean mShowEpisodeDivider = false;  // 标识是否显示分割线

    public boolean isPayBg;//是否是付费遮罩层

    public boolean isEpisodeLoadFailed; //是否装载此卷出错

    public int memberBenefitType;//此卷的权益类型
    /**
     * pictureItem is dereferenced on the first line, so a null value throws NullPointerException;
     * the remaining episode and access values are stored as passed.
     */
    public static ReaderItemData getData(String episodeId, String episodeOrder, String episodeTitle,
                                         int pageCount, int authStatus, boolean memberFree, int memberBenefitType,
                                         boolean isDownload, String localPath, int pageIndex,
                                         PictureItem pictureItem){
        ReaderItemData pageInfo = new ReaderItemData();
        pageInfo.imageUrl = pictureItem.url;
        pageInfo.imageByteSize = pictureItem.size;
        pageInfo.pageOrder = pictureItem.pageOrder;
        pageInfo.height = pictureItem.height;
        pageInfo.imageType = pictureItem.imageType;
        pageInfo.width = pictureItem.width;
        pageInfo.uuid = pictureItem.uuid;

        pageInfo.episodeId = episodeId ;
        pageInfo.episodeOrder = episodeOrder;
        pageInfo.episodeTitle = episodeTitle;
        pageInfo.pageCount= pageCount;
        pageInfo.pageIndex = pageIndex;
        pageInfo.authStatus = authStatus;
        pageInfo.memberFree = memberFree;
        pageInfo.memberBenefitType = memberBenefitType;
        return pageInfo;
    }

    /**
     * Fills the same fields as getData, but takes the image metadata as individual arguments
     * instead of reading it from a PictureItem.
     */
    public static ReaderItemData getDiyData(String episodeId, String episodeOrder, String episodeTitle,
                                         int pageCount, int authStatus, boolean memberFree, int memberBenefitType,
                                         boolean isDownload, String localPath, int pageIndex,
                                         int pageOrder,int height,
                                         int width, int type, String uuid,String imageUrl, String zipPath, long imageByteSize ){
        ReaderItemData pageInfo = new ReaderItemData();
        pageInfo.pageOrder = pageOrder;
        pageInfo.height = height;
        pageInfo.imageType = type;
        pageInfo.width = width;
        pageInfo.uuid = uuid;

        pageInfo.episodeId = episodeId ;
        pageInfo.episodeOrder = episodeOrder;
        pageInfo.episodeTitle = episodeTitle;
        pageInfo.pageCount= pageCount;
        pageInfo.pageIndex = pageIndex;
        pageInfo.authStatus = authStatus;
        pageInfo.memberFree = memberFree;
        pageInfo.memberBenefitType = memberBenefitType;

        pageInfo.imageUrl = imageUrl;
        pageInfo.imageByteSize =imageByteSize;
        return pageInfo;
    }

    /**
     * Returns a new instance holding this one's index, size, episode, divider, progress and image
     * fields; every other field keeps its default value.
     */
    public ReaderItemData copy(){
        ReaderItemData pageInfo = new ReaderItemData();
        pageInfo.pageIndex = this.pageIndex;
        pageInfo.width = this.width;
        pageInfo.height = this.height;
        pageInfo.episodeOrder = this.episodeOrder;
        pageInfo.episodeId = this.episodeId;
        pageInfo.episodeTitle = this.episodeTitle;
        pageInfo.mShowEpisodeDivider = this.mShowEpisodeDivider;
        pageInfo.downloadProgress = this.downloadProgress;

        pageInfo.imageUrl = this.imageUrl;
        pageInfo.imageByteSize = this.imageByteSize;
        pageInfo.imageType = this.imageType;
        return pageInfo;
    }

    /**
     * Private, so callers must go through getData, getDiyData or copy().
     */
    private ReaderItemData(){

    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass())
            return false;
        ReaderItemData pageInfo = (ReaderItemData) o;
        if (pageOrder != pageInfo.pageOrder)
            return false;
        // Two null episodeIds count as equal, so pages with the same pageOrder and no episode
        // match each other.
        return episodeId != null ? episodeId.equals(pageInfo.episodeId) : pageInfo.episodeId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal objects in the same hash bucket;
        // e.g. a null episodeId with pageOrder 5 gives 31*0+5 = 5.
        int result = episodeId != null ? episodeId.hashCode() : 0;
        result = 31 * result + pageOrder;
        return result;
    }

    /**
     * True only when authStatus is 3 and the page is not member-free; e.g. status 3 with
     * memberFree true gives false, and status 1 or 2 always gives false.
     */
    public boolean isNeedPay(){
        return authStatus == AUTH_STATUS_PAY && !memberFree;
    }

    public void setShowEpisodeDivider(boolean showEpisodeDivider) {
        mShowEpisodeDivider = showEpisodeDivider;
    }

    /**
     * 这张图是否应该显示在这一卷起始部分
     */
    public boolean showEpisodeDivider() {
        return mShowEpisodeDivider;
    }

    @Override
    public String toString() {
        return "ReaderItemData{" +
                "blockId=" + blockId +
                ", episodeId='" + episodeId + '\'' +
                ", authStatus=" + authStatus +
                ", memberFree=" + memberFree +
                ", pageOrder=" + pageOrder +
                ", pageIndex=" + pageIndex +
                ", downloadProgress=" + downloadProgress +
                '}';
    }
}
