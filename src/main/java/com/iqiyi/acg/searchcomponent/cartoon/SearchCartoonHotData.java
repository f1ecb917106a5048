/*
 * Holds the cartoon search hot list as a list of entries, each with a single keyword. Both levels
 * extend AcgSerializeBean, and the outer toString prints the list through each entry's own
 * toString.
 */
package com.iqiyi.acg.searchcomponent.cartoon;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchCartoonHotData extends AcgSerializeBean {
    public List<InnerDataBean> billboard_list;

    @Override
    public String toString() {
        return "DataBean{" +
                ", data=" + billboard_list +
                '}';
    }

    public static class InnerDataBean extends AcgSerializeBean{

        public String keyword;

        public InnerDataBean() {
        }

        @Override
        public String toString() {
            return "InnerDataBean{" +
                    "keyword='" + keyword + '\'' +
                    '}';
        }
    }
}
