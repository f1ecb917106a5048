/*
 * Holds just a LinearLayout root for ViewBinding and hands it out through getRoot; the class has
 * no child fields or factory methods.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuideDetailTicketLayoutBinding implements ViewBinding {

    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
