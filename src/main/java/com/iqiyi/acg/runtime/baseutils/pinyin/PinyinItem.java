/*
 * Adds to BaseIndexItem the pinyin that PinyinDataHelperImpl stores for getTarget's text. Items
 * returning false from isNeedToPinyin are skipped and sorted first.
 */
package com.iqiyi.acg.runtime.baseutils.pinyin;

public abstract class PinyinItem extends BaseIndexItem {
    private String baseIndexPinyin;

    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public PinyinItem setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    public boolean isNeedToPinyin() {
        return true;
    }
}
