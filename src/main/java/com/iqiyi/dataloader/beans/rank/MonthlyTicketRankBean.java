/*
 * Wraps the month ticket ranking in a Serializable bean with one getter and setter for its list.
 * Each entry holds one comic's rank, details and ticket counts as public fields.
 */
package com.iqiyi.dataloader.beans.rank;

import java.io.Serializable;
import java.util.List;

public class MonthlyTicketRankBean implements Serializable {

    private List<ComicMonthTicketRankListBean> comicMonthTicketRankList;

    public List<ComicMonthTicketRankListBean> getComicMonthTicketRankList() {
        return comicMonthTicketRankList;
    }

    public void setComicMonthTicketRankList(List<ComicMonthTicketRankListBean> comicMonthTicketRankList) {
        this.comicMonthTicketRankList = comicMonthTicketRankList;
    }


    public static class ComicMonthTicketRankListBean {
        public int sort;
        public String comicId;
        public String title;
        //作者
        public String authorsName;
        public String pic;
        public String icon;
        //标签
        public String comicTags;
        public String customTags;
        /**
         * The total is kept twice, as the String totalMonthTicketCount and the int
         * exactTotalMonthTicketCount, and the two are set independently.
         */
        public String totalMonthTicketCount;
        public int    exactTotalMonthTicketCount;
        public String description;
        public String prompt;
        public int   newest_item_number; //最新章节
        public int   episodeCount;
        public int   serializeStatus;
        public int   bossStatus;
    }
}
