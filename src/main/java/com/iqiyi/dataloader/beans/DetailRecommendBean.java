/*
 * Holds one recommended comic and turns lists of them into ComicItemBean items, leaving author and
 * category behind.
 */
package com.iqiyi.dataloader.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailRecommendBean {

    public String badge;
    public int last_chapter_order;
    public int serialize_status;
    public String title;
    public Long id;
    public String image_url;
    public String icon;
    public String categoryStr;
    public int hot;

    public List<ComicDetailNBean.Author> author;
    public List<CategoryItem> category;

    /**
     * Copies title, hot, id and image_url straight across, but badge becomes the item's icon and
     * categoryStr becomes its brief; a null list throws NullPointerException at the loop.
     */
    public static List<ComicItemBean> transformComicItemBean(List<DetailRecommendBean> recommendList) {
        List<ComicItemBean> rlt = new ArrayList<>();
        for (DetailRecommendBean bean : recommendList) {
            ComicItemBean item = new ComicItemBean();
            item.setTitle(bean.title);
            item.setHot(bean.hot);
            item.setComicId(bean.id);
            item.setPic(bean.image_url);
            item.setIcon(bean.badge);
            item.setBrief(bean.categoryStr);
            rlt.add(item);
        }
        // Shuffles in place, so each call returns a new random order.
        Collections.shuffle(rlt);
        return rlt;
    }

    public static class CategoryItem {
        public int id;
        public String name;
    }
}
