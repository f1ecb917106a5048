/*
 * Holds one cover tab: its title, the collection it shows, and whether it is selected.
 */
package com.iqiyi.dataloader.beans.album;

import java.io.Serializable;

public class CoverTabBean implements Serializable {
    public String title;
    public String collectionId;
    public boolean selected;

    public CoverTabBean() {
    }

    /**
     * The argument order (title, selected, collectionId) differs from the field order, so check
     * positions at call sites.
     */
    public CoverTabBean(String title, boolean selected, String collectionId) {
        this.title = title;
        this.selected = selected;
        this.collectionId = collectionId;
    }
}
