/*
 * Holds one name string, set at construction and read through getName.
 */
package com.iqiyi.commonwidget.event;

public class NameHolder {
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
