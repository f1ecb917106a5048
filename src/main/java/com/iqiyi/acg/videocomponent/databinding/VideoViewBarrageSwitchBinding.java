/*
 * Binds the barrage switch layout, a FrameLayout holding a status ImageView and a hint TextView,
 * to typed fields. inflate builds the view tree and passes it to bind. bind resolves both children
 * by id and throws before construction if either is absent, so every instance it builds holds
 * non-null views.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

public final class VideoViewBarrageSwitchBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView hint;

    private VideoViewBarrageSwitchBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView statusIcon,
            @NonNull TextView hint) {
        this.rootView = rootView;
        this.statusIcon = statusIcon;
        this.hint = hint;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoViewBarrageSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so a non-null parent only supplies layout params and
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.video_view_barrage_switch, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoViewBarrageSwitchBinding bind(@NonNull View rootView) {
        // The icon is checked before the hint, so only the first missing child is named. For
        // example, with no icon the message ends in ivStatusSwitchBarrage and the hint is never
        // looked up.
        ImageView statusIcon = rootView.findViewById(R.id.iv_status_switch_barrage);
        String missingId;
        if (statusIcon != null) {
            TextView hint = rootView.findViewById(R.id.tv_hint_switch_barrage);
            if (hint != null) {
                // The root must really be a FrameLayout; a view of any other type throws
                // ClassCastException here.
                return new VideoViewBarrageSwitchBinding((FrameLayout) rootView, statusIcon, hint);
            }
            missingId = "tvHintSwitchBarrage";
        } else {
            missingId = "ivStatusSwitchBarrage";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
