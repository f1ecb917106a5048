package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class is an empty model that extends AcgSerializeBean and nothing more.
 */
public class LTag extends AcgSerializeBean {
    /** The tag's id on the light-novel server; -1 for a tag known by its name alone. */
    public long id;
    public String name;

    public LTag() {
    }

    public LTag(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
