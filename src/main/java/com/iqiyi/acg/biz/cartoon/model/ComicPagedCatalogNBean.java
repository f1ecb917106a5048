/*
 * Holds a comic's full catalog as plain public fields: one AllCatalog with comic-level metadata
 * and status codes, plus a list of ComicEpisode entries, each with its own id, order, page count
 * and status codes. Nothing here is computed or checked. The toString methods nest: the outer one
 * embeds AllCatalog's string, which embeds the episode list's string, so printing the bean prints
 * every episode. Both nested classes are inner (non-static), so code that creates them directly
 * needs an enclosing ComicPagedCatalogNBean instance.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicPagedCatalogNBean{
    public AllCatalog allCatalog;


    /**
     * Comic-level data; comicEpisodeCount is a separate field and is not derived from
     * comicEpisodes.size().
     */
    public class AllCatalog{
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
         * May be null, in which case toString prints "comicEpisodes=null" rather than failing.
         */
        public List<ComicEpisode> comicEpisodes;


        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are left bare, so a null
            // title prints as comicTitle='null'.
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
                    ", comicEpisodes=" + comicEpisodes +
                    '}';
        }
    }

    /**
     * One episode; episodeOrder is its own field and is independent of the entry's position in
     * comicEpisodes.
     */
    public class ComicEpisode {
        public long episodeId;
        public int episodeBossStatus;
        public String episodeTitle;
        public long episodePageCount;
        public int episodeAuthStatus;
        public int episodeOrder;
        public String episodeCover;
        public int episodeMemberOnlyStatus;
        public String episodeMemberOnlyToast;


        @Override
        public String toString() {
            return "ComicEpisode{" +
                    "episodeId=" + episodeId +
                    ", episodeBossStatus=" + episodeBossStatus +
                    ", episodeTitle='" + episodeTitle + '\'' +
                    ", episodePageCount=" + episodePageCount +
                    ", episodeAuthStatus=" + episodeAuthStatus +
                    ", episodeOrder=" + episodeOrder +
                    ", episodeCover='" + episodeCover + '\'' +
                    ", episodeMemberOnlyStatus=" + episodeMemberOnlyStatus +
                    ", episodeMemberOnlyToast='" + episodeMemberOnlyToast + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ComicPagedCatalogNBean{" +
                "allCatalog=" + allCatalog +
                '}';
    }
}
