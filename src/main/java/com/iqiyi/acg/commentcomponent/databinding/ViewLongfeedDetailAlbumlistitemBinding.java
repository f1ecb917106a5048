/*
 * Keeps the LinearLayout root of this album list item layout and hands it out through getRoot
 * under the ViewBinding interface.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLongfeedDetailAlbumlistitemBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
