/*
 * Models one image page of an episode, joining the image's own data with episode info and
 * paid-access flags. The constructor is private, so instances come only from getData, getDiyData
 * or copy. getData takes the image data from a PictureItem, while getDiyData takes the same values
 * as separate arguments, and both set the same fields. Identity in equals and hashCode rests on
 * episodeId and pageOrder alone, and isNeedPay works out from authStatus and memberFree whether
 * payment applies.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.io.Serializable;

/**
 * Reader page 实体
 */

public class ReaderItemData implements Serializable {
    /**
     * This is a boxed Integer, so it stays null until set, and neither factory sets it.
     */
    public Integer blockId;
    public String episodeId;
    public int pageIndex;                               //话内页
    public String imageUrl;
    public String localPath;
    public int imageType;
    public int height;
    public int width;
    public String episodeOrder;                         //位置
    public String episodeTitle;                         //本话标题
    public int pageCount;                               //本话总页数
    public String uuid;                                 //uuid
    public long imageByteSize;
    /**
     * Neither factory sets this field, but copy carries it over.
     */
    public int downloadProgress = 0;

    public boolean memberFree;
    public int memberBenefitType;
    public boolean memberOnly;
    public String memberOnlyToast;

    /**
     * It is read and written only through setShowEpisodeDivider and showEpisodeDivider, and copy
     * carries it over.
     */
    private boolean mShowEpisodeDivider = false;

    /**
     * Neither the factories nor copy set this field, so it stays null unless it is assigned
     * directly.
     */
    public ComicEpisodeStrategyBean mStrategy;
    private ReaderItemData() {
    }

    /**
     * Dereferences pictureItem at once, so a null pictureItem throws NullPointerException. The
     * url, size, pageOrder, height, imageType, width, uuid and localPath come from pictureItem,
     * and every other value comes from the arguments.
     */
    public static ReaderItemData getData(String episodeId, String episodeOrder, String episodeTitle,
                                         int pageCount, int authStatus, boolean memberFree, int memberBenefitType,
                                         boolean memberOnly, String memberOnlyToast,
                                         int pageIndex, PictureItem pictureItem) {
        ReaderItemData readerItemData = new ReaderItemData();
        readerItemData.imageUrl = pictureItem.url;
        readerItemData.imageByteSize = pictureItem.size;
        readerItemData.pageOrder = pictureItem.pageOrder;
        readerItemData.height = pictureItem.height;
        readerItemData.imageType = pictureItem.imageType;
        readerItemData.width = pictureItem.width;
        readerItemData.uuid = pictureItem.uuid;
        readerItemData.episodeId = episodeId;
        readerItemData.episodeOrder = episodeOrder;
        readerItemData.episodeTitle = episodeTitle;
        readerItemData.pageCount = pageCount;
        readerItemData.pageIndex = pageIndex;
        readerItemData.localPath = pictureItem.localPath;
        readerItemData.authStatus = authStatus;
        readerItemData.memberFree = memberFree;
        readerItemData.memberBenefitType = memberBenefitType;
        readerItemData.memberOnly = memberOnly;
        readerItemData.memberOnlyToast = memberOnlyToast;
        return readerItemData;
    }

    /**
     * Sets the same fields as getData, but every image value is passed in directly, so no
     * PictureItem is needed.
     */
    public static ReaderItemData getDiyData(String episodeId, String episodeOrder, String episodeTitle,
                                            int pageCount, int authStatus,
                                            boolean memberFree, int memberBenefitType,
                                            boolean memberOnly, String memberOnlyToast, int pageIndex,
                                            int pageOrder, int height, int width, int imageType,
                                            String uuid, String imageUrl, String localPath, long imageByteSize) {
        ReaderItemData readerItemData = new ReaderItemData();
        readerItemData.pageOrder = pageOrder;
        readerItemData.height = height;
        readerItemData.imageType = imageType;
        readerItemData.width = width;
        readerItemData.uuid = uuid;
        readerItemData.episodeId = episodeId;
        readerItemData.episodeOrder = episodeOrder;
        readerItemData.episodeTitle = episodeTitle;
        readerItemData.pageCount = pageCount;
        readerItemData.pageIndex = pageIndex;
        readerItemData.localPath = localPath;
        readerItemData.authStatus = authStatus;

        readerItemData.memberFree = memberFree;
        readerItemData.memberBenefitType = memberBenefitType;
        readerItemData.memberOnly = memberOnly;
        readerItemData.memberOnlyToast = memberOnlyToast;

        readerItemData.imageUrl = imageUrl;
        readerItemData.imageByteSize = imageByteSize;
        return readerItemData;
    }

    /**
     * Returns true only when authStatus equals AUTH_STATUS_PAY and memberFree is false. For
     * example, authStatus 3 with memberFree false gives true, 3 with memberFree true gives false,
     * and 1 or 2 give false.
     */
    public boolean isNeedPay() {
        boolean ret = false;
        if (authStatus == ReaderItemData.AUTH_STATUS_PAY && !memberFree) {
            ret = true;
        }
        return ret;
    }

    /**
     * Uses getClass, so only objects of exactly this class can match, and it compares just
     * pageOrder and episodeId. Two pages with episodeId e1 and pageOrder 3 are therefore equal
     * even if their urls or auth data differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReaderItemData that = (ReaderItemData) o;
        if (pageOrder != that.pageOrder) return false;
        return episodeId != null ? episodeId.equals(that.episodeId) : that.episodeId == null;
    }

    @Override
    public int hashCode() {
        int result = episodeId != null ? episodeId.hashCode() : 0;
        result = 31 * result + pageOrder;
        return result;
    }

    @Override
    public String toString() {
        return "ReaderItemData{" +
                "blockId=" + blockId +
                ", episodeId='" + episodeId + '\'' +
                ", authStatus=" + authStatus +
                ", memberFree=" + memberFree +
                ", memberOnly=" + memberOnly +
                ", pageOrder=" + pageOrder +
                ", pageIndex=" + pageIndex +
                ", downloadProgress=" + downloadProgress +
                '}';
    }

    public int pageOrder;

    public int authStatus;
    /**
     * These codes are static but not final, so they are read at run time, and isNeedPay compares
     * against whatever value AUTH_STATUS_PAY currently holds.
     */
    public static int AUTH_STATUS_FREE = 1;
    public static int AUTH_STATUS_PAYED = 2;
    public static int AUTH_STATUS_PAY = 3;

    public void setShowEpisodeDivider(boolean showEpisodeDivider) {
        mShowEpisodeDivider = showEpisodeDivider;
    }

    public boolean showEpisodeDivider() {
        return mShowEpisodeDivider;
    }

    /**
     * Builds a fresh item from the fields listed here. authStatus, memberFree, memberBenefitType,
     * memberOnlyToast and mStrategy are not copied and keep their defaults, so isNeedPay on a copy
     * returns false as long as AUTH_STATUS_PAY keeps its value of 3.
     */
    public ReaderItemData copy() {
        ReaderItemData copy = new ReaderItemData();
        copy.pageIndex = pageIndex;
        copy.memberOnly = memberOnly;
        copy.localPath = localPath;
        copy.width = width;
        copy.height = height;
        copy.episodeOrder = episodeOrder;
        copy.episodeId = episodeId;
        copy.episodeTitle = episodeTitle;
        copy.mShowEpisodeDivider = mShowEpisodeDivider;
        copy.downloadProgress = downloadProgress;
        copy.imageUrl = imageUrl;
        copy.imageByteSize = imageByteSize;
        copy.imageType = imageType;
        copy.blockId = blockId;
        copy.pageCount = pageCount;
        copy.uuid = uuid;
        copy.pageOrder = pageOrder;
        return copy;
    }
}
