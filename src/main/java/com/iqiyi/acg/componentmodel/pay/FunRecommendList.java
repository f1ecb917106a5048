package com.iqiyi.acg.componentmodel.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The comics only members read, recommended on a pay page: how many there are in all, a page of
 * them, and whether that page is the last.
 */
public class FunRecommendList {
    public final int count;
    public final List<RecommendItem> items;
    public final boolean isEnd;

    public FunRecommendList(int count, List<RecommendItem> items, boolean isEnd) {
        this.count = count;
        this.items = items == null ? new ArrayList<RecommendItem>() : items;
        this.isEnd = isEnd;
    }

    public static class RecommendItem {
        public final String comicId;
        public final String cover;
        public final String title;
        public final List<String> tags;

        public RecommendItem(String comicId, String cover, String title, List<String> tags) {
            this.comicId = comicId;
            this.cover = cover;
            this.title = title;
            this.tags = tags;
        }
    }
}
