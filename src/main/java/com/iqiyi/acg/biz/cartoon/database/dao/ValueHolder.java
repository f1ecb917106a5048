/*
 * Holds one String fixed at construction and returns it unchanged, null included.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
