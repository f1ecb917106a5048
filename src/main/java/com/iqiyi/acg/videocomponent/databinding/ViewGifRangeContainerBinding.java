/*
 * Holds a RelativeLayout as this layout's root view and hands it out through getRoot, as the
 * ViewBinding contract requires.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewGifRangeContainerBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
