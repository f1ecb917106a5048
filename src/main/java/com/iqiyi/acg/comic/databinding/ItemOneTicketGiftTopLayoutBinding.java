/*
 * Implements ViewBinding with a lone ConstraintLayout root field that getRoot returns; no child
 * view fields or inflate and bind methods exist here.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemOneTicketGiftTopLayoutBinding implements ViewBinding {

    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
