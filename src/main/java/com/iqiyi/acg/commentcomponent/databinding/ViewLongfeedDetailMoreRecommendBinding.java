/*
 * Holds a plain View as the root of this recommendation layout and returns it from getRoot under
 * ViewBinding.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLongfeedDetailMoreRecommendBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
