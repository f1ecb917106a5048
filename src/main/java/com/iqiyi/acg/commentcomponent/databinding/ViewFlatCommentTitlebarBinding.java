/*
 * Keeps the RelativeLayout that roots this title bar layout and exposes it through getRoot to
 * satisfy the ViewBinding interface.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewFlatCommentTitlebarBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
