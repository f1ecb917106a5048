package com.iqiyi.commonwidget.single.adapter;

/**
 * A section header row of CommonComicSingleAdapter's grouped list: its title and which section it
 * heads (2 the videos, 1 the comics).
 */
public class SingleHeaderBean {
    public String title;
    public int headerType;

    public SingleHeaderBean(String title, int headerType) {
        this.title = title;
        this.headerType = headerType;
    }
}
