/*
 * Binds the task item layout, a FrameLayout holding a title TextView and a subtitle TextView, to
 * typed fields. inflate builds the view tree and passes it to bind. bind resolves each child by id
 * and throws if any is absent, so every instance it builds holds non-null views.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

public final class VideoItemTaskBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    private VideoItemTaskBinding(@NonNull FrameLayout rootView,
            @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoItemTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so a non-null parent only supplies layout params and
        // attaching is done separately below.
        View root = inflater.inflate(R.layout.video_item_task, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoItemTaskBinding bind(@NonNull View rootView) {
        // Children are looked up in a fixed order and the first one not found names the error. For
        // example, a missing subtitle reports tvSubtitleTaskVideo even when the title is also
        // missing.
        TextView subtitle = rootView.findViewById(R.id.tv_subtitle_task_video);
        String missingId;
        if (subtitle != null) {
            TextView title = rootView.findViewById(R.id.tv_title_task_video);
            if (title != null) {
                // The root must really be a FrameLayout; a view of any other type throws
                // ClassCastException here.
                return new VideoItemTaskBinding((FrameLayout) rootView, subtitle, title);
            }
            missingId = "tvTitleTaskVideo";
        } else {
            missingId = "tvSubtitleTaskVideo";
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
