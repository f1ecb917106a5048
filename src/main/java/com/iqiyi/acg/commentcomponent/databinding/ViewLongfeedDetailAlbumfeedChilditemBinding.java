/*
 * Uses a single TextView as the whole layout's root, returned from getRoot so the binding
 * satisfies the ViewBinding interface.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLongfeedDetailAlbumfeedChilditemBinding implements ViewBinding {
    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }
}
