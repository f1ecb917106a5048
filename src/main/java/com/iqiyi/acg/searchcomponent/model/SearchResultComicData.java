/*
 * Declares only empty bean types, nested three deep, each extending AcgSerializeBean; none of them
 * carries a field.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class SearchResultComicData extends AcgSerializeBean {
    public static class DocinfosBean extends AcgSerializeBean{
        public static class AlbumDocInfoBean extends AcgSerializeBean{

            public static class ComicsBean extends AcgSerializeBean{
            }
        }
    }
}
