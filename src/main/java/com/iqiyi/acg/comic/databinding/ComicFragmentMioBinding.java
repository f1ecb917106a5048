/*
 * Binds the comic_fragment_mio layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up a notify container and two text views and stores them with the
 * ConstraintLayout root in one immutable object. Callers that already hold an inflated tree can
 * call bind directly.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicFragmentMioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout mioNotifyContainer;

  @NonNull
  public final TextView tvSubtitleMio;

  @NonNull
  public final TextView tvTitleMio;

  private ComicFragmentMioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mioNotifyContainer, @NonNull TextView tvSubtitleMio,
      @NonNull TextView tvTitleMio) {
    this.rootView = rootView;
    this.mioNotifyContainer = mioNotifyContainer;
    this.tvSubtitleMio = tvSubtitleMio;
    this.tvTitleMio = tvTitleMio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicFragmentMioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view.
    // Attachment happens only in the next step, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.comic_fragment_mio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicFragmentMioBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is not found.
    String missingId;
    // Each lookup records the field name in missingId before searching, so a break leaves the name
    // of the first absent view. For example, with no tv_subtitle_mio the message reads "Missing
    // required view with ID: tvSubtitleMio" and tv_title_mio is never searched.
    missingId: {
      id = R.id.mio_notify_container;
      missingId = "mioNotifyContainer";
      ConstraintLayout mioNotifyContainer = rootView.findViewById(id);
      if (mioNotifyContainer == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_mio;
      missingId = "tvSubtitleMio";
      TextView tvSubtitleMio = rootView.findViewById(id);
      if (tvSubtitleMio == null) {
        break missingId;
      }

      id = R.id.tv_title_mio;
      missingId = "tvTitleMio";
      TextView tvTitleMio = rootView.findViewById(id);
      if (tvTitleMio == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout, or this cast throws
      // ClassCastException even when all three children were found.
      return new ComicFragmentMioBinding((ConstraintLayout) rootView, mioNotifyContainer,
          tvSubtitleMio, tvTitleMio);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
