/*
 * Holds lightning search results: a total kept as a string, and a list of books, each with an id,
 * cover, name, author, brief and a list of category names.
 */
package com.iqiyi.acg.searchcomponent.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultLightningData extends AcgSerializeBean {

    public String total;
    public List<LightningBean> elements;

    public static class LightningBean extends AcgSerializeBean{
        public String bookId;
        public String cover;
        public String name;
        public String author;
        public String brief;
        public List<CategoryBean> categoryVos;

        public static class CategoryBean extends AcgSerializeBean{
            public String name;
        }
    }
}
