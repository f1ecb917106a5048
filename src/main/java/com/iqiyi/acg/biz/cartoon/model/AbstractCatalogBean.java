/*
 * Comic catalog response: an etag plus an AllCatalogBean with the comic's title, cover, author,
 * counts, purchase and member flags, and its episodes.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class AbstractCatalogBean {

    public String etag;
    public AllCatalogBean allCatalog;

    public static class AllCatalogBean {
        public String comicId;
        public String title;
        public String pic;
        public String authorsName;
        public String category;
        public int episodeCount;
        public int autoBuy;
        public int pageCount;
        public int serializeStatus;//连载状态

        public int monthlyMemberBenefitType;
        public int isMonthlyMemberFreeRead;//免费阅读

        public int priceStatus;

        public List<EpisodesBean> episodes;
    }

    /**
     * One catalog episode with its order, page count and auth, member-only and boss status codes,
     * plus the toast text for member-only episodes.
     */
    public static class EpisodesBean {
        public String episodeId;
        public String episodeTitle;
        public int episodeOrder;
        public int pageCount;

        public int authStatus;

        public int memberOnlyStatus;
        public String memberOnlyToast;

        public int bossStatus;
    }

}
