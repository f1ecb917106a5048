/*
 * Implements ViewBinding with a root typed only as View, which getRoot returns; the class declares
 * no child views or factory methods.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemTicketGiftDoubleBtnLayoutBinding implements ViewBinding {

    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
