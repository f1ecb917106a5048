/*
 * Holds one complete episode as public fields on an AcgSerializeBean: its page pictures as
 * ComicCatalogPictureNBean items, price, shelf and member access status, and wait-to-read unlock
 * timing.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ComicCompleteEpisodeBean extends AcgSerializeBean {
    public String episodeId;
    public String episodeTitle;
    public int episodeOrder;
    public long episodePrice;
    /**
     * Set separately from pageCount; nothing here ties pageCount to this list's size.
     */
    public List<ComicCatalogPictureNBean> episodePicture;
    public String authStatus;
    public String episodeCover;
    public int pageCount;
    //0:已上架 2:已下架 3:预上架
    public int bossStatus;
    //会员-1:无准入 0:普通准入 1:会员准入 2:VIP限时免费 3:限时免费
    public int memberOnlyStatus;
    //会员文案
    public String memberOnlyToast;
    public int memberBookType;
    public int isFunMemberOnly;
    public int monthlyMemberBenefitType;
    public int comicWaitReadUnlockAvailableTime;
    public long comicWaitReadUnlockRemainTime;
    public long firstOnlineTime;
    public boolean comicWaitReadUnlocked;
    public int episodeIndex;
    public boolean episodePrior;
    public float memberDiscount;

    @Override
    public String toString() {
        // Prints only a subset of the fields; cover, member book type, wait-read, online time,
        // index, prior and discount fields are left out. The picture list is printed through each
        // element's own toString.
        return "ComicCompleteEpisodeBean{" +
                "episodePicture=" + episodePicture +
                ", episodeId='" + episodeId + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", episodePrice=" + episodePrice +
                ", authStatus=" + authStatus +
                ", pageCount=" + pageCount +
                ", bossStatus=" + bossStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", memberOnlyToast='" + memberOnlyToast + '\'' +
                '}';
    }
}
