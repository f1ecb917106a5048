package org.teldetix.video.ivos.core.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the view of one view model; the view is made with the holder.
 */
public class CoreViewHolder {

    protected final View mView;

    public CoreViewHolder(@NonNull View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    /** The holder's view (made with the holder) for the given parent. */
    public View createView(@Nullable ViewGroup parent) {
        return mView;
    }
}
