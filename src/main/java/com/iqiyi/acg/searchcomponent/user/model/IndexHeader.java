/*
 * One list section: index-bar label, user-row count, and a type code the adapter checks.
 */
package com.iqiyi.acg.searchcomponent.user.model;

public class IndexHeader {
    public String title;
    public int count;
    public int type;

    public IndexHeader(String title, int count) {
        this(title, count, 0);
    }

    public IndexHeader(String title, int count, int type) {
        this.title = title;
        this.count = count;
        this.type = type;
    }
}
