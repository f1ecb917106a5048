/*
 * Describes one cached episode of a comic: its identity, order and price, its read-permission
 * state (authStatus, bossStatus, memberBenefitType), its page pictures and its wait-free unlock
 * timers. The SerializedName annotations map the JSON keys episodePicture and
 * monthlyMemberBenefitType onto pictureItems and memberBenefitType. Page lookups go through
 * getPictureItemWithIndex, which bounds-checks the index before getPictureWithIndex reads the url.
 * isNeedPay and needWaitFreeCountDown derive state from these fields. Two items are equal when
 * comicsId and episodeId match.
 */
package com.iqiyi.dataloader.beans.cache;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class EpisodeItem implements Serializable,Cloneable{
    /**
     * These are the values held by authStatus, which defaults to AUTH_STATUS_FREE; isNeedPay tests
     * only AUTH_STATUS_UNPAID.
     */
    public static final int AUTH_STATUS_FREE = 1;
    public static final int AUTH_STATUS_PAID = 2;
    public static final int AUTH_STATUS_UNPAID = 3;
    public static final int AUTH_STATUS_UNREADABLE = 4;//不可阅读
    public static final int AUTH_STATUS_READABLE = 5;//可阅读

    /**
     * These are the values held by bossStatus, which defaults to BOSS_STATUS_FREE.
     */
    public static final int BOSS_STATUS_FREE = 0;
    public static final int BOSS_STATUS_PAIED_NOT_AVAILABLE = 1;
    public static final int BOSS_STATUS_PAIED_AVAILABLE = 2;

    /**
     * These are the values held by memberBenefitType, which defaults to
     * MEMBER_BENEFIT_TYPE_NO_DISCOUNT.
     */
    public static final int MEMBER_BENEFIT_TYPE_NO_DISCOUNT = 0;
    public static final int MEMBER_BENEFIT_TYPE_FUN_FREE = 1;
    public static final int MEMBER_BENEFIT_TYPE_FUN_DISCOUNT = 2;
    /** 会员抢先看 */
    public static final int MEMBER_BENEFIT_TYPE_FUN_FIRST_SEE = 4;

    public String comicsId;
    public String episodeId;
    public String episodeTitle;
    public String episodeCover;
    public long episodePrice;
    public int episodeOrder;
    public int authStatus = AUTH_STATUS_FREE;
    public int bossStatus = BOSS_STATUS_FREE;
    public int pageCount;
    public long lastUpdateTime;
    @SerializedName("episodePicture")
    public List<PictureItem> pictureItems;
    @SerializedName("monthlyMemberBenefitType")
    public int memberBenefitType = MEMBER_BENEFIT_TYPE_NO_DISCOUNT;//0:无折扣，1：月度会员免费看，2：月度会员折扣看，4：抢先看
    /** 是否已通过等待免费解锁 */
    public boolean comicWaitReadUnlocked;
    public int comicWaitReadUnlockAvailableTime;
    /** 等待免费解锁的剩余时间 */
    public long comicWaitReadUnlockRemainTime;

    public long mCreateTime;
    /** When the reader began fetching this episode from the server. */
    public long mRequestTime;
    public float memberDiscount; //会员折扣
    @Deprecated
    public String memberOnlyToast;
    @Deprecated
    public int memberOnlyStatus;
    public boolean episodePrior;
    public int isFunMemberOnly;// 是否会员独享
    public int episodeIndex;// 在上线的话中的顺序

    public long firstOnlineTime;

    //屏幕高度
    @Expose
    public int screenHeightSize;
    //章节图片的像素总高度
    @Expose
    public long episodePixelHeight;

    /**
     * Builds a new item carrying identifiers, order, title, cover, page count, both status fields,
     * the member-only fields, update time and benefit type; pictureItems, price and the wait-free
     * timers stay at their defaults in the copy.
     */
    public EpisodeItem copy()
    {
        EpisodeItem tmp = new EpisodeItem();
        tmp.comicsId = comicsId;
        tmp.episodeId = episodeId;
        tmp.episodeOrder = episodeOrder;
        tmp.episodeCover = episodeCover;
        tmp.episodeTitle = episodeTitle;
        tmp.pageCount = pageCount;
        tmp.authStatus = authStatus;
        tmp.bossStatus = bossStatus;
        tmp.memberOnlyStatus = memberOnlyStatus;
        tmp.memberOnlyToast = memberOnlyToast;
        tmp.lastUpdateTime = lastUpdateTime;
        tmp.memberBenefitType = memberBenefitType;
        return tmp;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if (o == null || EpisodeItem.class != o.getClass()) return false;

        EpisodeItem that = (EpisodeItem) o;

        // comicsId and episodeId are dereferenced directly, so both must be non-null on this item;
        // hashCode below has the same requirement.
        if (!comicsId.equals(that.comicsId)) return false;
        return episodeId.equals(that.episodeId);
    }

    @Override
    public int hashCode()
    {
        int result = comicsId.hashCode();
        result = 31 * result + episodeId.hashCode();
        return result;
    }

    public PictureItem getPictureItemWithIndex(int index)
    {
        // Returns null for a null or empty list and for any index outside 0..size-1; with 5
        // pictures, an index of 5 or -1 gives null.
        if(CollectionUtils.isEmpty(pictureItems) || index < 0 || index >= pictureItems.size())
            return null;
        return pictureItems.get(index);
    }

    /**
     * The url of the page at index, null when there is no such page.
     */
    public String getPictureWithIndex(int index)
    {
        PictureItem item = getPictureItemWithIndex(index);
        return item == null ? null : item.url;
    }

    public boolean isNeedPay()
    {
        // Payment is needed when the server marks the episode unpaid, or when fewer pictures came
        // back than pageCount; for example, 5 pictures with a pageCount of 20 returns true even
        // when authStatus is free. A null picture list leaves the decision to authStatus alone.
        return authStatus == AUTH_STATUS_UNPAID || (pictureItems != null && pictureItems.size() < pageCount);
    }

    /** 是否需要等待免费倒计时 */
    public boolean needWaitFreeCountDown()
    {
        // True only while the episode is still locked and some remaining time is left; a remaining
        // time of 0, or an unlocked episode, gives false.
        return !comicWaitReadUnlocked && comicWaitReadUnlockRemainTime > 0;
    }

    @Override
    public String toString() {
        return "EpisodeItem{" +
                "comicsId='" + comicsId + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeCover='" + episodeCover + '\'' +
                ", episodePrice=" + episodePrice +
                ", episodeOrder=" + episodeOrder +
                ", authStatus=" + authStatus +
                ", bossStatus=" + bossStatus +
                ", pageCount=" + pageCount +
                ", lastUpdateTime=" + lastUpdateTime +
                ", pictureItems=" + pictureItems +
                ", memberBenefitType=" + memberBenefitType +
                ", comicWaitReadUnlocked=" + comicWaitReadUnlocked +
                ", comicWaitReadUnlockAvailableTime=" + comicWaitReadUnlockAvailableTime +
                ", comicWaitReadUnlockRemainTime=" + comicWaitReadUnlockRemainTime +
                ", mCreateTime=" + mCreateTime +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", memberOnlyToast='" + memberOnlyToast + '\'' +
                '}';
    }
}
