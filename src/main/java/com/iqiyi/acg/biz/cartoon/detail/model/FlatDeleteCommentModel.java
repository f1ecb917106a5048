/*
 * Holder for a delete-comment reply: a code string and a nested data object with a numeric feedId,
 * which exposes only a setter.
 */
package com.iqiyi.acg.biz.cartoon.detail.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FlatDeleteCommentModel extends AcgSerializeBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }


    public DataBean getData() {
        return data;
    }


    public static class DataBean extends AcgSerializeBean {
        private long feedId;
        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }
    }
}
