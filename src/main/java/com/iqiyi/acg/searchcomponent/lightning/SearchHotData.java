/*
 * Holds lightning hot search data as two plain string lists, hot words and default words, with no
 * nested bean type.
 */
package com.iqiyi.acg.searchcomponent.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchHotData extends AcgSerializeBean {

    public List<String> hotWords;
    public List<String> defaultWords;

    @Override
    public String toString() {
        return "SearchHotData{" +
                "hotWords='" + hotWords + '\'' +
                ", defaultWords='" + defaultWords + '\'' +
                '}';
    }
}
