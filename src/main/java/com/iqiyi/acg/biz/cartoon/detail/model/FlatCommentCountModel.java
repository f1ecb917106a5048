/*
 * Read-only holder for a comment-count reply: a code string and a nested data object whose
 * commentTotal carries the count; only getters are exposed.
 */
package com.iqiyi.acg.biz.cartoon.detail.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FlatCommentCountModel extends AcgSerializeBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }


    public DataBean getData() {
        return data;
    }


    public static class DataBean extends AcgSerializeBean {
        private int commentTotal;

        public int getCommentTotal() {
            return commentTotal;
        }


    }
}
