/*
 * Holds a sales ranking as a list of entries, each pairing a sort value with a ComicDetail.
 */
package com.iqiyi.dataloader.beans.rank;

import java.util.List;

public class ComicSalesListBean {

    public List<ComicSaleRankBean> salesRankList;


    public static class ComicSaleRankBean {

        public int sort;

        public ComicDetail comic;


    }
}
