package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * The sales rank answer as a whole (code, msg, data), read by the older rank screen's sales page:
 * the same list as dataloader's rank ComicSalesListBean, each entry a rank ("sort") and a comic.
 */
public class ComicSalesListBean {
    public String code;
    public String msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<ComicSale> salesRankList;

        public List<ComicSale> getSalesRankList() {
            return salesRankList;
        }
    }

    public static class ComicSale {
        public int sort;
        public ComicDetail comic;

        public ComicDetail getComic() {
            return comic;
        }
    }
}
