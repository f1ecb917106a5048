/*
 * Turns the item_short_video_collection_episode layout into typed view references: inflate builds
 * the view tree and passes its root to bind, which looks up eight children by ID and feeds them to
 * the private constructor. Code that already has an inflated row can call bind directly; both
 * routes end in bind, so a missing child fails the same way on either. Every reference is a final
 * field set once, so a binding always reflects the tree it was built from.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;

public final class ItemShortVideoCollectionEpisodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout imageLay;

  @NonNull
  public final SimpleDraweeView imgVideoCover;

  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final TextView tvShortVideoTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AcgDrawableTextView tvVideoComment;

  @NonNull
  public final TextView tvVideoDate;

  @NonNull
  public final AcgDrawableTextView tvVideoLike;

  /**
   * Private, so instances only come from bind, which passes a constructor argument only after its
   * lookup returned non-null.
   */
  private ItemShortVideoCollectionEpisodeBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout imageLay, @NonNull SimpleDraweeView imgVideoCover,
      @NonNull RelativeLayout parent, @NonNull TextView tvShortVideoTime,
      @NonNull TextView tvTitle, @NonNull AcgDrawableTextView tvVideoComment,
      @NonNull TextView tvVideoDate, @NonNull AcgDrawableTextView tvVideoLike) {
    this.rootView = rootView;
    this.imageLay = imageLay;
    this.imgVideoCover = imgVideoCover;
    this.parent = parent;
    this.tvShortVideoTime = tvShortVideoTime;
    this.tvTitle = tvTitle;
    this.tvVideoComment = tvVideoComment;
    this.tvVideoDate = tvVideoDate;
    this.tvVideoLike = tvVideoLike;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortVideoCollectionEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater use the parent's layout params
    // while still returning the item root rather than the parent.
    View root = inflater.inflate(R.layout.item_short_video_collection_episode, parent, false);
    // When attachToParent is true, parent must be non-null despite its annotation, since addView
    // is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortVideoCollectionEpisodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    String missingId;
    // Any break jumps past the return straight to the throw; setting missingId before each lookup
    // is what makes the message name the failing view.
    missingView: {
      missingId = "imageLay";
      FrameLayout imageLay = rootView.findViewById(R.id.image_lay);
      if (imageLay == null) {
        break missingView;
      }

      missingId = "imgVideoCover";
      SimpleDraweeView imgVideoCover = rootView.findViewById(R.id.img_video_cover);
      if (imgVideoCover == null) {
        break missingView;
      }

      missingId = "parent";
      // This child with ID parent is unrelated to the inflate argument of the same name; it is
      // found inside rootView.
      RelativeLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingView;
      }

      missingId = "tvShortVideoTime";
      TextView tvShortVideoTime = rootView.findViewById(R.id.tv_short_video_time);
      if (tvShortVideoTime == null) {
        break missingView;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingView;
      }

      missingId = "tvVideoComment";
      AcgDrawableTextView tvVideoComment = rootView.findViewById(R.id.tv_video_comment);
      if (tvVideoComment == null) {
        break missingView;
      }

      missingId = "tvVideoDate";
      TextView tvVideoDate = rootView.findViewById(R.id.tv_video_date);
      if (tvVideoDate == null) {
        break missingView;
      }

      missingId = "tvVideoLike";
      AcgDrawableTextView tvVideoLike = rootView.findViewById(R.id.tv_video_like);
      if (tvVideoLike == null) {
        break missingView;
      }

      // The cast requires the layout's root to be a RelativeLayout; passing another view type
      // fails with ClassCastException only after all eight lookups succeed.
      return new ItemShortVideoCollectionEpisodeBinding((RelativeLayout) rootView, imageLay,
          imgVideoCover, parent, tvShortVideoTime, tvTitle, tvVideoComment, tvVideoDate,
          tvVideoLike);
    }
    // Example: if tv_title is absent, missingId was last set to tvTitle, so the message reads
    // Missing required view with ID: tvTitle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
