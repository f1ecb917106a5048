/*
 * Implements ViewBinding with a QiyiDraweeView as root, and getRoot narrows the interface's View
 * return type to that class.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.velreren.basecore.widget.QiyiDraweeView;

public final class PlayerMaskBackgroundViewBinding implements ViewBinding {
    @NonNull
    private QiyiDraweeView rootView;

    @Override
    @NonNull
    public QiyiDraweeView getRoot() {
        return rootView;
    }
}
