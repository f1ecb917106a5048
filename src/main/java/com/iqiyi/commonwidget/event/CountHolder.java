/*
 * Holds a single int count, fixed at construction and read through getCount.
 */
package com.iqiyi.commonwidget.event;

public class CountHolder {
    private int count;
    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
