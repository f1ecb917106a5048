/*
 * Wraps a RelativeLayout as the layout's root view and returns it from getRoot, meeting the
 * ViewBinding contract for this layout.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmotionIndicatorPicBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
