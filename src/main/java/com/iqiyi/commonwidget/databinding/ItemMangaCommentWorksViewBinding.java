/*
 * Binds the item_manga_comment_works_view layout. inflate creates the view tree and hands its root
 * to bind, which looks up the required RecyclerView child and wraps the root and that child in a
 * binding whose fields are all final. The root is exposed twice, through getRoot and through the
 * layout field.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;

public final class ItemMangaCommentWorksViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView commentBooksList;

  private ItemMangaCommentWorksViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull RecyclerView commentBooksList) {
    this.rootView = rootView;
    this.layout = layout;
    this.commentBooksList = commentBooksList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMangaCommentWorksViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while still returning
    // this layout's own root, which bind needs; a true attachToParent then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_manga_comment_works_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMangaCommentWorksViewBinding bind(@NonNull View rootView) {
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.rv_comment_books;
      RecyclerView commentBooksList = ViewBindings.findChildViewById(rootView, id);
      if (commentBooksList == null) {
        break missingId;
      }

      return new ItemMangaCommentWorksViewBinding((LinearLayout) rootView, layout, commentBooksList
      );
    }
    // Reached only when the lookup returned null; id still holds the failing ID, so the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
