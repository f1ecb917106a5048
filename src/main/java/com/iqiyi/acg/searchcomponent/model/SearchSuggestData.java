/*
 * Holds a suggestion response. Each entry in elements exposes its suggestion text through
 * getSuggest, and attribute carries a bucket and an event_id.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchSuggestData extends AcgSerializeBean {
    public Attributes attribute;// 搜索过程埋点数据
    public List<InnerDataBean> elements;

    public static class InnerDataBean extends AcgSerializeBean {
        private String suggest;

        public String getSuggest() {
            return suggest;
        }
    }

    public static class Attributes extends AcgSerializeBean {
        public String bucket;
        public String event_id;
    }
}
