/*
 * Holds comic search results as a chain of nested beans: each docinfos entry wraps an
 * albumDocInfo, which wraps a comics object. That object has a title, numeric id, author, image,
 * description, serialization status and newest item number, and the total result_num is kept as a
 * string.
 */
package com.iqiyi.acg.searchcomponent.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultComicData extends AcgSerializeBean {

    public String result_num;
    public List<DocinfosBean> docinfos;

    public static class DocinfosBean extends AcgSerializeBean {
        public AlbumDocInfoBean albumDocInfo;

        public static class AlbumDocInfoBean extends AcgSerializeBean {
            public ComicsBean comics;

            public static class ComicsBean extends AcgSerializeBean {
                public String title;
                public int id;
                public String author_name;
                public String image_url;
                public String description;
                public int serialize_status;
                public int newest_item_number;
            }
        }
    }
}
