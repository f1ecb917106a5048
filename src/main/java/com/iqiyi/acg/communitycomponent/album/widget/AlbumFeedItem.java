package com.iqiyi.acg.communitycomponent.album.widget;

/**
 * Section data of one row of the older album detail list (AlbumFeedListAdapter builds one per row):
 * the row's section type, its index in that section and the section's size. StickySectionDecoration
 * draws a header with the section's title above the section's first row, and pushes it out with the
 * section's last row.
 */
public class AlbumFeedItem {
    private int sectionType;
    private String title;
    private int position;
    private int sectionCount;

    public AlbumFeedItem(int sectionType, String title) {
        this.sectionType = sectionType;
        this.title = title;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    /** The first row of its section: its header is drawn above it. */
    public boolean isSectionHead() {
        return position == 0;
    }

    /** The last row of its section: at the top of the list it pushes the section's header out. */
    public boolean isSectionSticky() {
        return position == sectionCount - 1;
    }
}
