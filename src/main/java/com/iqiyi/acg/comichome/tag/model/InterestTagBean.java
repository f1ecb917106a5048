package com.iqiyi.acg.comichome.tag.model;

import com.google.gson.annotations.Expose;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * One page of the hot comic tags: the tags and the number of pages there are.
 */
public class InterestTagBean extends AcgSerializeBean {
    private int count;
    private List<ComicTagListBean> tagList;

    public int getCount() {
        return count;
    }

    public List<ComicTagListBean> getTagList() {
        return tagList;
    }

    public static class ComicTagListBean extends AcgSerializeBean {
        private String id;
        private String tagName;
        /**
         * The server does not fill position. The tag lists write the adapter index here for the
         * pingbacks.
         */
        @Expose
        public int position;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
