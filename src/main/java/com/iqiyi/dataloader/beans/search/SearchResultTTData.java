/*
 * Carries one batch of search results as a list of Bean entries or, through the boolean
 * constructor, a cancelled search whose result stays null; neither constructor sets isEnd.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultTTData extends AcgSerializeBean {
    public List<Bean> result;
    public boolean isEnd;
    public boolean isCancel;

    public SearchResultTTData(List<Bean> result) {
        this.result = result;
    }

    public SearchResultTTData(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public static class Bean extends AcgSerializeBean {
        public int type;
        public String title;
        public long id;
        public int tagType;

        public Bean() {
        }
    }
}
