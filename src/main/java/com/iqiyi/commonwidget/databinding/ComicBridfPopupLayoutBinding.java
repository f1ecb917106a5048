/*
 * Implements ViewBinding with a ScrollView root; getRoot returns the stored rootView field typed
 * as ScrollView.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicBridfPopupLayoutBinding implements ViewBinding {
    @NonNull
    private ScrollView rootView;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
