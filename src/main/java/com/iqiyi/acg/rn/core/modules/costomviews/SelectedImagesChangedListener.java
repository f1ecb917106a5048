/*
 * A callback through which a view reports itself together with its current list of selected
 * images.
 */
package com.iqiyi.acg.rn.core.modules.costomviews;

import android.view.View;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;

public interface SelectedImagesChangedListener {
    void onSelectedChanged(View view, ArrayList<ImageItem> selectedImages);
}
