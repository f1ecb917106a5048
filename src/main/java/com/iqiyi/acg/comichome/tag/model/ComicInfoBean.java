/*
 * Holds one page of comics for a tag: a count and a list of entries whose display strings and id
 * are read through getters. Only position is public; the list fragment sets it to the item's
 * adapter index when the item is seen on screen.
 */
package com.iqiyi.acg.comichome.tag.model;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ComicInfoBean extends AcgSerializeBean {
    private int count;

    private List<ComicListBean> comicList;

    public List<ComicListBean> getComicList() {
        return comicList;
    }

    public int getCount() {
        return count;
    }

    public static class ComicListBean extends AcgSerializeBean {
        private String icon;
        private String favoritesStr;
        private String id;
        private String image_url;
        private String title;
        private String updateTitle;
        /**
         * Feeds rseat values: the reader click sends it as is, and the show pingbacks in the host
         * activities send position + 1.
         */
        @Expose
        public int position;

        public String getFavoritesStr() {
            return favoritesStr;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }
    }
}
