/*
 * Carries a list of ImageItem; the constructor stores the given list itself in place of the
 * default empty one.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagerBean implements Serializable{

    public List<ImageItem> mImageItems = new ArrayList<>();

    public PagerBean(List<ImageItem> imageItems) {
        mImageItems = imageItems;
    }
}
