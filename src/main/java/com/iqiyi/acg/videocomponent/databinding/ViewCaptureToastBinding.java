/*
 * Holds a LinearLayout as this layout's root view and hands it out through getRoot, as the
 * ViewBinding contract requires.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCaptureToastBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

}
