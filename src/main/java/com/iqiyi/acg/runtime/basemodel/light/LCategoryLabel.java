package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * The light novel classify page's filter groups: categories, word counts, serial status, pay
 * status and order, each a list of labels the user picks one of.
 */
public class LCategoryLabel extends AcgSerializeBean {
    public List<Item> categorys;
    public List<LCategoryWord> words;
    public List<Item> serializeStatus;
    public List<Item> payStatus;
    public List<Item> order;

    /** A label as the filters match it, by its shown title or its value. */
    public static class Label extends AcgSerializeBean {
        public String title;
        public String value;
    }

    /** One label of a filter group (its shown title). */
    public static class Item extends AcgSerializeBean {
        public String title;
    }
}
