package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.commentcomponent.R;

/**
 * View binding for the manga recommend layout. The inflate overloads inflate it and pass the root
 * to bind. bind looks up a back image, a fragment container, a publish text and a title text by
 * id. It returns a binding over all four, or throws naming the first id it could not find.
 */
public final class CommentActivityMangaRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView publishText;

  @NonNull
  public final TextView titleText;

  private CommentActivityMangaRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView publishText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fragmentContainer = fragmentContainer;
    this.publishText = publishText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentActivityMangaRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentActivityMangaRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view only when asked, so the parent still
    // provides layout params; attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.comment_activity_manga_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentActivityMangaRecommendBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so leaving this block early leaves id on the first missing
    // view.
    missingId: {
      id = R.id.iv_back_manga_recommend;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layout_fragment_manga_recommend;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tv_publish_manga_recommend;
      TextView publishText = ViewBindings.findChildViewById(rootView, id);
      if (publishText == null) {
        break missingId;
      }

      id = R.id.tv_title_manga_recommend;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast.
      return new CommentActivityMangaRecommendBinding((LinearLayout) rootView, backButton,
          fragmentContainer, publishText, titleText);
    }
    // getResourceName yields the package:type/entry form, so the thrown message identifies the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
