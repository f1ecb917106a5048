/*
 * Holds comic search suggestions as a list of entries, each with a single name. The outer toString
 * prints the list through each entry's own toString.
 */
package com.iqiyi.acg.searchcomponent.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchSuggestData extends AcgSerializeBean{
    public List<InnerDataBean> data;

    @Override
    public String toString() {
        return "DataBean{" +
                ", data=" + data +
                '}';
    }

    public static class InnerDataBean extends AcgSerializeBean{

        public String name;

        public InnerDataBean() {
        }

        @Override
        public String toString() {
            return "InnerDataBean{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
