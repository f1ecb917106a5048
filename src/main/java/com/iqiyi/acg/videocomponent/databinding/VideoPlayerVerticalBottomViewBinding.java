/*
 * Holds a plain View as this layout's root and hands it out through getRoot, as the ViewBinding
 * contract requires.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VideoPlayerVerticalBottomViewBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
