package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.commentcomponent.R;

/**
 * View binding for the comment list layout. The inflate overloads inflate it and hand the root to
 * bind, which looks up a detail container and a list container by id. It returns a binding over
 * both, or throws naming the first id it could not find.
 */
public final class ActivityMangaCommentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView detailContainer;

  @NonNull
  public final FragmentContainerView listContainer;

  private ActivityMangaCommentListBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView detailContainer,
      @NonNull FragmentContainerView listContainer) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMangaCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMangaCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself when asked, so parent-derived
    // layout params still apply; attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_manga_comment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMangaCommentListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so leaving this block early keeps the id of the missing view
    // for the error.
    missingId: {
      id = R.id.comment_detail_container;
      FragmentContainerView detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.comment_list_container;
      FragmentContainerView listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast.
      return new ActivityMangaCommentListBinding((FrameLayout) rootView, detailContainer,
          listContainer);
    }
    // getResourceName returns the package:type/entry form, so the message names the exact missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
