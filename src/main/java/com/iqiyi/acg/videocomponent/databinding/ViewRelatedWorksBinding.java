/*
 * Binds the view_related_works layout. inflate inflates it without attaching it, adds it to the
 * parent only when asked, then hands the root to bind. bind looks up the three required child
 * views by ID. It either wraps them with the root, cast to ConstraintLayout, or throws an error
 * that names the first view not found.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

/**
 * {@link ViewBinding} for {@link com.iqiyi.acg.videocomponent.R.layout#view_related_works}.
 */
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
    // Inflating with attach set to false and adding the view by hand makes inflate return the
    // layout's own root rather than the parent. parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_related_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelatedWorksBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup breaks out of this labeled block to the throw, with missingId already
    // naming the absent view; for example, a null rv_related_works throws with "rvRelatedWorks".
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

      // The cast requires the view passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ViewRelatedWorksBinding((ConstraintLayout) rootView, clRoot, rvRelatedWorks,
          title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
