package com.iqiyi.acg.communitycomponent.album.widget;

/**
 * What the older album detail page tells its list and its section headers: whether the list is in edit
 * mode, whether the album may be edited (the signed-in user's own), the album's feed count, each row's
 * section data, and the header button's action (enter edit mode, or save the order).
 */
public interface AlbumEditableProvider {
    boolean isEditable();

    void update();

    AlbumFeedItem getItem(int position);

    boolean isDeletable();

    int getFeedCount();
}
