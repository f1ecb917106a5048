/*
 * Response envelope whose data is a list of tags, each a name with a string id.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LTagList extends AcgSerializeBean {
    public String code;
    public String msg;
    public List<Tag> data;

    /**
     * Declared as an inner, non-static class, so Java code creating one needs an LTagList
     * instance.
     */
    public class Tag{
        public String name;
        public String tagId;
    }
}
