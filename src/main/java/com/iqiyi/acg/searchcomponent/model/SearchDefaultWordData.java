/*
 * Carries default search words in two shapes. resList entries wrap a title and word pair inside
 * kvPair, while default_key_word lists title and word beans directly. Each pair is two plain
 * strings.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchDefaultWordData extends AcgSerializeBean {
    public List<ResBean> resList;
    public List<DefaultKeyWordBean> default_key_word;

    public static class ResBean extends AcgSerializeBean {
        public DefaultCommunityKeyWordBean kvPair;
    }

    public static class DefaultCommunityKeyWordBean extends AcgSerializeBean {
        public String search_title;
        public String search_word;
    }

    public static class DefaultKeyWordBean extends AcgSerializeBean {
        public String title;
        public String word;
    }
}
