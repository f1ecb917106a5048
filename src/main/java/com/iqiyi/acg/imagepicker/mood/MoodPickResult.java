/*
 * Holds a picker result for the caller: the chosen items and whether the user confirmed; the other
 * constructor arguments are not stored.
 */
package com.iqiyi.acg.imagepicker.mood;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.List;

public class MoodPickResult {
    public final List<ImageItem> items;
    public final boolean confirmed;

    public MoodPickResult(int code, List<ImageItem> items, boolean isOriginal, boolean isVideo,  boolean confirmed) {
        this.items = items;
        this.confirmed = confirmed;
    }

}
