/*
 * Implements ViewBinding with only a LinearLayout root field, which getRoot returns; the class has
 * no child view fields or factory methods.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogfragmentVoteticketBinding implements ViewBinding {

    /**
     * The root view of the vote ticket dialogfragment.
     */
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
