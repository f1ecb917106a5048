/*
 * Mutable holder for one tab's view state (selected and hovered flags, a scroll offset and a page
 * index), with plain getters and setters that do no validation or change notification; the fields
 * are package-visible, so code in the same package can also write them directly.
 */
package com.iqiyi.danmaku.halfplayer.tab.view;

public class TabViewState {

    boolean selected;
    boolean hovered;
    int scrollOffset;
    int pageIndex;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isHovered() {
        return this.hovered;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
