/*
 * Serializable result holding a list of Bean items (id, title, type, tag type) and an isCancel
 * flag; the constructor sets only the flag, leaving result null.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultTTData extends AcgSerializeBean {

    public List<Bean> result;
    public boolean isCancel;

    public SearchResultTTData(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public static class Bean extends AcgSerializeBean {
        public long id;
        public String title;
        public int type;
        public int tagType;
    }
}
