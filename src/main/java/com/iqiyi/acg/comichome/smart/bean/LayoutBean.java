/*
 * Plain data holder for layout values: margin, position and size as integer lists plus a ratio
 * flag, with getters and setters only.
 */
package com.iqiyi.acg.comichome.smart.bean;

import java.util.List;

public class LayoutBean {
    /**
     * The lists are stored as given, with no check on their length or contents.
     */
    private List<Integer> margin;
    private List<Integer> position;
    private boolean ratio;
    private List<Integer> size;

    public List<Integer> getMargin() {
        return margin;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public List<Integer> getSize() {
        return size;
    }

    public boolean isRatio() {
        return ratio;
    }

    public void setMargin(List<Integer> margin) {
        this.margin = margin;
    }

    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    public void setRatio(boolean ratio) {
        this.ratio = ratio;
    }

    public void setSize(List<Integer> size) {
        this.size = size;
    }
}
