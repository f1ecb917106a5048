package com.iqiyi.acg.runtime.baseutils.pinyin;

/**
 * Base for list items grouped under an index letter. The tag is stored once and returned both as
 * the index tag and as the suspension header tag, and the setter returns this for chaining.
 */
public abstract class BaseIndexItem {
    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public BaseIndexItem setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;

        return this;
    }

    public boolean isShowSuspension() {
        return true;
    }
}
