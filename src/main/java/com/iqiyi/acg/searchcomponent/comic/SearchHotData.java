/*
 * Holds the comic hot search list, where each entry pairs a query with a click count. The click
 * count is kept as a string, not a number, and toString prints the list through each entry's own
 * toString.
 */
package com.iqiyi.acg.searchcomponent.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchHotData extends AcgSerializeBean{
    public List<InnerDataBean> data;

    @Override
    public String toString() {
        return "DataBean{" +
                ", data=" + data +
                '}';
    }

    public static class InnerDataBean extends AcgSerializeBean{

        public String query;
        public String click_count;

        public InnerDataBean() {
        }

        @Override
        public String toString() {
            return "InnerDataBean{" +
                    "query='" + query + '\'' +
                    ", click_count='" + click_count + '\'' +
                    '}';
        }
    }
}
