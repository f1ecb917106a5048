/*
 * Holds one title string, set at construction and read through getTitle.
 */
package com.iqiyi.commonwidget.event;

public class TitleHolder {
    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
