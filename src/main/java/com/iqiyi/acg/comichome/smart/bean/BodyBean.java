/*
 * Plain data holder for a card body: a column count, a list of content entries, left and right
 * margins and two interval values, each with a getter and setter and no logic.
 */
package com.iqiyi.acg.comichome.smart.bean;

import java.util.List;

public class BodyBean {
    private int columns;
    /**
     * Null until set; nothing here creates an empty list.
     */
    private List<ContentBean> contents;
    private int marginLeft;
    private int marginRight;
    /**
     * The getter and setter are spelled getxInterval and setxInterval, which the JavaBeans naming
     * rule maps back to a property called xInterval; the same holds for yInterval.
     */
    private int xInterval;
    private int yInterval;

    public int getColumns() {
        return columns;
    }

    public List<ContentBean> getContents() {
        return contents;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getxInterval() {
        return xInterval;
    }

    public int getyInterval() {
        return yInterval;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setContents(List<ContentBean> contents) {
        this.contents = contents;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setxInterval(int xInterval) {
        this.xInterval = xInterval;
    }

    public void setyInterval(int yInterval) {
        this.yInterval = yInterval;
    }
}
