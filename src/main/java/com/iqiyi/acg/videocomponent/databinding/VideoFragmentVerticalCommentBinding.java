/*
 * Turns the video_fragment_vertical_comment layout into typed fields. inflate creates the tree
 * detached, adds it to the parent on request and passes it to bind. bind checks five children in a
 * fixed order: the close image, the fragment container, the guideline, the extension container and
 * the tip text. It stops at the first one that is absent. The root is cast to ConstraintLayout and
 * kept for getRoot.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

public final class VideoFragmentVerticalCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  /**
   * Host view for a fragment; this binding only exposes it and never places a fragment in it.
   */
  @NonNull
  public final FragmentContainerView fragmentVideoCommentVertical;

  /**
   * Guideline is a View subclass, so findViewById returns it the same way as any visible child.
   */
  @NonNull
  public final Guideline guidelineCommentVertical;

  @NonNull
  public final ConstraintLayout layoutExtendVideoContainer;

  @NonNull
  public final TextView tvCommentTip;

  private VideoFragmentVerticalCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull FragmentContainerView fragmentVideoCommentVertical,
      @NonNull Guideline guidelineCommentVertical,
      @NonNull ConstraintLayout layoutExtendVideoContainer, @NonNull TextView tvCommentTip) {
    this.rootView = rootView;
    this.close = close;
    this.fragmentVideoCommentVertical = fragmentVideoCommentVertical;
    this.guidelineCommentVertical = guidelineCommentVertical;
    this.layoutExtendVideoContainer = layoutExtendVideoContainer;
    this.tvCommentTip = tvCommentTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentVerticalCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root rather than the parent, which bind needs for its
    // cast. When attachToParent is true, the parent must not be null, because addView is then
    // called on it directly.
    View root = inflater.inflate(R.layout.video_fragment_vertical_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFragmentVerticalCommentBinding bind(@NonNull View rootView) {
    // Each lookup first records the name of its view so the exception can report the missing one.
    String missingId;
    // Example: if close and the fragment container exist but the guideline is absent, the message
    // ends with guidelineCommentVertical, and the extension container and the tip text are never
    // looked up.
    missingId: {
      missingId = "close";
      ImageView close = rootView.findViewById(R.id.close);
      if (close == null) {
        break missingId;
      }

      missingId = "fragmentVideoCommentVertical";
      FragmentContainerView fragmentVideoCommentVertical = rootView.findViewById(R.id.fragment_video_comment_vertical);
      if (fragmentVideoCommentVertical == null) {
        break missingId;
      }

      missingId = "guidelineCommentVertical";
      Guideline guidelineCommentVertical = rootView.findViewById(R.id.guideline_comment_vertical);
      if (guidelineCommentVertical == null) {
        break missingId;
      }

      missingId = "layoutExtendVideoContainer";
      ConstraintLayout layoutExtendVideoContainer = rootView.findViewById(R.id.layout_extend_video_container);
      if (layoutExtendVideoContainer == null) {
        break missingId;
      }

      missingId = "tvCommentTip";
      TextView tvCommentTip = rootView.findViewById(R.id.tv_comment_tip);
      if (tvCommentTip == null) {
        break missingId;
      }

      return new VideoFragmentVerticalCommentBinding((ConstraintLayout) rootView, close,
          fragmentVideoCommentVertical, guidelineCommentVertical, layoutExtendVideoContainer,
          tvCommentTip);
    }
    // The message carries the field name, not the resource name, so a missing tv_comment_tip is
    // reported as tvCommentTip.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
