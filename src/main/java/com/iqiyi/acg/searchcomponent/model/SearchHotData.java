/*
 * Wraps the hot search list, where each entry in data has an id, title, type, image, source and an
 * optional clickEvent. The fragment's onClickHot routes an entry through that clickEvent when it
 * is present and otherwise searches the entry's title.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.io.Serializable;
import java.util.List;

public class SearchHotData extends AcgSerializeBean {
    public List<InnerDataBean> data;

    @Override
    public String toString() {
        return "DataBean{" +
                ", data=" + data +
                '}';
    }

    public static class InnerDataBean extends AcgSerializeBean implements Serializable {
        public long qipu_id;
        public String title;
        
        public String type;
        public String imgUrl;
        public String source;
        public ClickEventBean clickEvent;//点击跳转

        /**
         * The text covers the id and the display fields, and leaves clickEvent out.
         */
        @Override
        public String toString() {
            return "InnerDataBean{" +
                    "qipu_id='" + qipu_id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", source='" + source + '\'' +
                    '}';
        }
    }
}
