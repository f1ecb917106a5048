/*
 * Comic catalog model pairing an etag with an AllCatalogBean of comic details, serialization,
 * auto-buy, member and price flags, and the complete episode list.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicCatalogNBean {
    public AllCatalogBean allCatalog;
    public String etag;

    public static class AllCatalogBean {
        public int serializeStatus;//连载状态
        public int autoBuy;
        public int isMonthlyMemberFreeRead;//免费阅读
        public int monthlyMemberBenefitType;
        public String comicId;//漫画id
        public String title;//漫画名称
        public String pic;//封面url
        public String authorsName;//作者
        public String category;
        public int episodeCount;//话总数

        public int pageCount;

        public int priceStatus;
        public int hasGeneralAuth;
        /**
         * Uses ComicCompleteEpisodeBean, the same episode type as the batch-read and pay models.
         */
        public List<ComicCompleteEpisodeBean> episodes;
    }

   
}
