/*
 * Models a comic's full catalog as a serializable tree. The outer bean wraps one AllCatalog, which
 * holds comic-level title, counts, payment, auto-buy and member flags plus the list of
 * ComicEpisode entries. Each ComicEpisode carries id, order and index, page count, payment and
 * member-only status, wait-read unlock state and price; isSinglePay reads its benefit type. The
 * toString methods nest, so printing the outer bean prints every episode.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 新数据模型ComicPagedCatalogNBean，基类不用
 */

public class ComicPagedCatalogNBean extends AcgSerializeBean implements Serializable {

    public AllCatalog allCatalog;

    @Override
    public String toString() {
        return "ComicPagedCatalogNBean{" +
                "allCatalog=" + allCatalog +
                '}';
    }

    public static class AllCatalog extends AcgSerializeBean implements Serializable {

        public String comicAuthorsName;
        public String comicTitle;
        public String comicCategory;
        public int comicType;
        public int comicSerializeStatus;
        public int comicEpisodeCount;
        public long comicPageCount;
        public String comicCover;
        public int comicBossStatus;
        public int comicGeneralAuth;
        public int comicMonthlyMemberFreeRead;
        public int comicMonthlyMemberBenefitType;
        public int comicAutoBuy;
        /**
         * memberFirstReadEpisodeCount, isMemberFirstRead and comicPriorEpisodeCount are parsed but
         * left out of toString.
         */
        public int memberFirstReadEpisodeCount;
        public int isMemberFirstRead;
        public int memberBookType;

        /**
         * CatalogBatchReadBean notes that its own copy of this count is unused and that the value
         * comes from the full catalog.
         */
        public int comicPriorEpisodeCount;

        public List<ComicEpisode> comicEpisodes;

        /**
         * Output grows with the catalog, since it includes comicEpisodes through each episode's
         * toString.
         */
        @Override
        public String toString() {
            return "AllCatalog{" +
                    "comicAuthorsName='" + comicAuthorsName + '\'' +
                    ", comicTitle='" + comicTitle + '\'' +
                    ", comicCategory='" + comicCategory + '\'' +
                    ", comicType=" + comicType +
                    ", comicSerializeStatus=" + comicSerializeStatus +
                    ", comicEpisodeCount=" + comicEpisodeCount +
                    ", comicPageCount=" + comicPageCount +
                    ", comicCover='" + comicCover + '\'' +
                    ", comicBossStatus=" + comicBossStatus +
                    ", comicGeneralAuth=" + comicGeneralAuth +
                    ", comicMonthlyMemberFreeRead=" + comicMonthlyMemberFreeRead +
                    ", comicMonthlyMemberBenefitType=" + comicMonthlyMemberBenefitType +
                    ", comicAutoBuy=" + comicAutoBuy +
                    ", memberBookType=" + memberBookType +
                    ", comicEpisodes=" + comicEpisodes +
                    '}';
        }
    }

    /**
     * One catalog entry. The STATUS_ constants name the free, paid-not-bought and paid-bought
     * states.
     */
    public static class ComicEpisode extends AcgSerializeBean implements Serializable {

        /**
         * 免费
         */
        public static final int STATUS_FREE = 0;
        /**
         * 收费，未购买
         */
        public static final int STATUS_PAIED_NOT_AVAILABLE = 1;
        /**
         * 收费，已购买
         */
        public static final int STATUS_PAIED_AVAILABLE = 2;


        public String episodeId;
        /**
         * episodeBossStatus is an int, while episodeAuthStatus is a String code.
         */
        public int episodeBossStatus;
        public String episodeTitle;
        public long episodePageCount;
        public String episodeAuthStatus; // 0, "暂无",无需登录；1，登录可看，2，完全收费
        public int episodeOrder;
        public int episodeIndex;
        public String episodeCover;
        public int episodeMemberOnlyStatus;
        public String episodeMemberOnlyToast;
        public boolean episodePrior; //自手机
        public long firstOnlineTime;
        public long lastUpdateTime;
        public int monthlyMemberBenefitType; //0为单话支付

        /**
         * Same names as the wait-read fields of ComicEpisodeStrategyBean, whose comments give
         * minutes for available time and ms for remaining time.
         */
        public boolean comicWaitReadUnlocked;
        public int comicWaitReadUnlockAvailableTime;
        public long comicWaitReadUnlockRemainTime;

        @Expose
        public long episodePrice;
        public float memberDiscount;
        public int isFunMemberOnly;


        /**
         * True only when monthlyMemberBenefitType is 0, which the field note calls single-episode
         * payment. It is also true when the JSON omits the field, since the int defaults to 0.
         */
        public boolean isSinglePay() {
            return monthlyMemberBenefitType == 0;
        }

        /**
         * Leaves out episodePrice and memberDiscount.
         */
        @Override
        public String toString() {
            return "ComicEpisode{" +
                    "episodeId=" + episodeId +
                    ", episodeBossStatus=" + episodeBossStatus +
                    ", episodeTitle='" + episodeTitle +
                    ", episodePageCount=" + episodePageCount +
                    ", episodeAuthStatus='" + episodeAuthStatus +
                    ", episodeOrder=" + episodeOrder +
                    ", episodeIndex=" + episodeIndex +
                    ", episodeCover='" + episodeCover +
                    ", episodeMemberOnlyStatus=" + episodeMemberOnlyStatus +
                    ", episodeMemberOnlyToast='" + episodeMemberOnlyToast +
                    ", episodePrior='" + episodePrior +
                    ", firstOnlineTime=" + firstOnlineTime +
                    ", lastUpdateTime=" + lastUpdateTime +
                    ", monthlyMemberBenefitType=" + monthlyMemberBenefitType +
                    ", comicWaitReadUnlocked=" + comicWaitReadUnlocked +
                    ", comicWaitReadUnlockAvailableTime=" + comicWaitReadUnlockAvailableTime +
                    ", comicWaitReadUnlockRemainTime=" + comicWaitReadUnlockRemainTime +
                    ", isFunMemberOnly=" + isFunMemberOnly +
                    '}';
        }
    }
}
