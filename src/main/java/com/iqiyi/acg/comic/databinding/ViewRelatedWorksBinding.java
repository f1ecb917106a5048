/*
 * Binds the view tree of the related-works layout to typed fields: a root ConstraintLayout, a
 * nested ConstraintLayout, a RecyclerView and a TextView. Callers either go through inflate, which
 * creates the tree and hands it to bind, or pass an already-inflated tree to bind directly. bind
 * resolves each child by ID once, and the instance it returns never changes afterwards.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ViewRelatedWorksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final RecyclerView rvRelatedWorks;

  @NonNull
  public final TextView title;

  private ViewRelatedWorksBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout clRoot,
      @NonNull RecyclerView rvRelatedWorks, @NonNull TextView title) {
    this.root = root;
    this.clRoot = clRoot;
    this.rvRelatedWorks = rvRelatedWorks;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewRelatedWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false still lets the parent supply layout params. The
    // view is added by hand afterwards, so bind always receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.view_related_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelatedWorksBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup, so the error names the missing one.
    String missingId;
    missingId: {
      missingId = "clRoot";
      ConstraintLayout clRoot = rootView.findViewById(R.id.cl_root);
      if (clRoot == null) {
        break missingId;
      }

      missingId = "rvRelatedWorks";
      RecyclerView rvRelatedWorks = rootView.findViewById(R.id.rv_related_works);
      if (rvRelatedWorks == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a ConstraintLayout; any other root
      // type fails here with a ClassCastException.
      return new ViewRelatedWorksBinding((ConstraintLayout) rootView, clRoot, rvRelatedWorks,
          title);
    }
    // Reached only through one of the breaks above, so missingId holds the name of the first view
    // whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
