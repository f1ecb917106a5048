/*
 * View binding for the comment child-list layout. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up the back button, title bar, included input layout, list
 * view and loading view by id. It returns a binding holding all five, or throws naming the first
 * id it could not find.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;

import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

public final class ActivityMangaCommentChildListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final ViewCommentInputBinding inputBinding;

  @NonNull
  public final PtrSimpleListView listView;

  @NonNull
  public final LoadingView loadingView;

  private ActivityMangaCommentChildListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull RelativeLayout titleBar,
      @NonNull ViewCommentInputBinding inputBinding, @NonNull PtrSimpleListView listView,
      @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleBar = titleBar;
    this.inputBinding = inputBinding;
    this.listView = listView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMangaCommentChildListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMangaCommentChildListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterward, so the parent still supplies
    // layout params; attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_manga_comment_child_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMangaCommentChildListBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break out of this block leaves id on the view
    // that was missing.
    missingId: {
      id = R.id.actionbar_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.commentTitleBar;
      RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.include_input_comment_comic;
      // The included layout is found as a plain View and then wrapped by
      // ViewCommentInputBinding.bind, which runs its own lookups on it.
      View inputBinding = ViewBindings.findChildViewById(rootView, id);
      if (inputBinding == null) {
        break missingId;
      }
      ViewCommentInputBinding binding_inputBinding = ViewCommentInputBinding.bind(inputBinding);

      id = R.id.list_view;
      PtrSimpleListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast.
      return new ActivityMangaCommentChildListBinding((ConstraintLayout) rootView, backButton,
          titleBar, binding_inputBinding, listView, loadingView);
    }
    // getResourceName gives the full package:type/entry form, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
