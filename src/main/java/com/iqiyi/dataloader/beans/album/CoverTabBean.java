package com.iqiyi.dataloader.beans.album;

/**
 * A cover tab: title for display, collectionId for its collection, selected for its state.
 */
public class CoverTabBean {
    public String title;
    public String collectionId;
    public boolean selected;

}
