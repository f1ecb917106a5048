/*
 * Holds a comic catalog: an etag string next to AllCatalogBean, which carries the comic's summary
 * fields, membership markers and its episode list. Public fields only, with no behavior.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicAbstractCatalogNBean {
    public String etag;
    public AllCatalogBean allCatalog;

    public static class AllCatalogBean {
        public String comicId;
        public String title;
        public String authorsName;
        public String category;
        public String pic;
        public int pageCount;
        public int episodeCount;
        // 1 连载 2 完结
        public int serializeStatus;
        public int priceStatus;
        public int autoBuy;
        /**
         * Each entry is one episode; the list stays null unless something assigns it.
         */
        public List<ComicAbsEpisodeNBean> episodes;
        /**
         * 0跳转链接 0未开通会员，1开通会员，2续费会员
         */
        public int monthlyMemberBenefitType;
        //会员免费看标记,
        public int isMonthlyMemberFreeRead;
    }
}
