/*
 * View binding for the short-video info layout, holding its cover image and nested bindings for
 * the portrait full-screen top and bottom bars. inflate adds the layout into the given parent and
 * binds against that parent, so the parent becomes the binding's root. bind looks up each required
 * view in turn and throws a NullPointerException naming the first one it cannot find.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;

import java.util.Objects;

public final class VideoViewShortVideoInfoBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final VideoPlayerPortraitFullBottomViewBinding portraitFullBottomBinding;

    @NonNull
    public final VideoPlayerPortraitFullTopViewBinding portraitFullTopBinding;

    private VideoViewShortVideoInfoBinding(@NonNull View rootView, @NonNull SimpleDraweeView coverImage,
                                           @NonNull VideoPlayerPortraitFullBottomViewBinding portraitFullBottomBinding,
                                           @NonNull VideoPlayerPortraitFullTopViewBinding portraitFullTopBinding) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.portraitFullBottomBinding = portraitFullBottomBinding;
        this.portraitFullTopBinding = portraitFullTopBinding;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoViewShortVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the layout to parent, so the views are found by
        // searching parent rather than a returned child.
        inflater.inflate(R.layout.video_view_short_video_info, parent);
        return bind(parent);
    }

    @NonNull
    public static VideoViewShortVideoInfoBinding bind(@NonNull View rootView) {
        String id;
        // Each lookup first records its name in id, so breaking out of this block reports the view
        // that failed. For example, a missing bottom bar gives "Missing required view with ID:
        // layoutPortraitFullBottom".
        missingId: {
            id = "ivCoverShortVideoInfo";
            SimpleDraweeView coverImage = rootView.findViewById(R.id.iv_cover_short_video_info);
            if (coverImage == null) {
                break missingId;
            }

            id = "layoutPortraitFullBottom";
            View portraitFullBottom = rootView.findViewById(R.id.layout_portrait_full_bottom);
            if (portraitFullBottom == null) {
                break missingId;
            }
            // The nested binding is built from the found child view and may throw for its own
            // missing ids.
            VideoPlayerPortraitFullBottomViewBinding portraitFullBottomBinding = VideoPlayerPortraitFullBottomViewBinding.bind(portraitFullBottom);

            id = "layoutPortraitFullTop";
            View portraitFullTop = rootView.findViewById(R.id.layout_portrait_full_top);
            if (portraitFullTop == null) {
                break missingId;
            }
            VideoPlayerPortraitFullTopViewBinding portraitFullTopBinding = VideoPlayerPortraitFullTopViewBinding.bind(portraitFullTop);

            // Reached only when all three lookups succeed.
            return new VideoViewShortVideoInfoBinding(rootView, coverImage,
                    portraitFullBottomBinding, portraitFullTopBinding);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
