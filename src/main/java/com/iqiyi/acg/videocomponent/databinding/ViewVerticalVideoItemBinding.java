/*
 * Wraps an existing vertical video item view with a FrameLayout root and exposes five of its
 * children as typed fields: a cover image, an input row, the input text, a centre pause icon and a
 * video container. Instances come only from bind. bind resolves the five children by id in a fixed
 * order and throws before construction if any is absent, so every field is non-null once the
 * object exists.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

import org.velreren.basecore.widget.QiyiDraweeView;

public final class ViewVerticalVideoItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final QiyiDraweeView cover;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final TextView inputText;

    @NonNull
    public final ImageView centerPause;

    @NonNull
    public final FrameLayout videoContainer;

    private ViewVerticalVideoItemBinding(@NonNull FrameLayout rootView,
            @NonNull QiyiDraweeView cover,
            @NonNull LinearLayout inputLayout,
            @NonNull TextView inputText,
            @NonNull ImageView centerPause,
            @NonNull FrameLayout videoContainer) {
        this.rootView = rootView;
        this.cover = cover;
        this.inputLayout = inputLayout;
        this.inputText = inputText;
        this.centerPause = centerPause;
        this.videoContainer = videoContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVerticalVideoItemBinding bind(@NonNull View rootView) {
        // The nested checks stop at the first missing child. For example, if the cover exists but
        // the input layout does not, the message ends in layoutInputVerticalVideo and the later
        // three lookups never run.
        QiyiDraweeView cover = rootView.findViewById(R.id.iv_cover);
        String missingId;
        if (cover != null) {
            LinearLayout inputLayout = rootView.findViewById(R.id.layout_input_vertical_video);
            if (inputLayout != null) {
                TextView inputText = rootView.findViewById(R.id.tv_input_vertical_video);
                if (inputText != null) {
                    ImageView centerPause = rootView.findViewById(R.id.vertical_center_pause);
                    if (centerPause != null) {
                        FrameLayout videoContainer = rootView.findViewById(R.id.video_container);
                        if (videoContainer != null) {
                            // Casting the root to FrameLayout throws ClassCastException when bind
                            // is handed a view of another type, even if all five children were
                            // found.
                            return new ViewVerticalVideoItemBinding((FrameLayout) rootView, cover, inputLayout,
                                    inputText, centerPause, videoContainer);
                        }
                        missingId = "videoContainer";
                    } else {
                        missingId = "verticalCenterPause";
                    }
                } else {
                    missingId = "tvInputVerticalVideo";
                }
            } else {
                missingId = "layoutInputVerticalVideo";
            }
        } else {
            missingId = "ivCover";
        }
        // The reported name is a camel-case form of the id, such as videoContainer for
        // R.id.video_container. This makes a missing child traceable to its layout entry.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
