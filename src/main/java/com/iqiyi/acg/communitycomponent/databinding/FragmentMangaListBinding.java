/*
 * Binds a ConstraintLayout-rooted layout that holds a RecyclerView and a LoadingView. inflate
 * turns the layout into a view tree and passes it to bind, which looks up both views by id and
 * keeps them in final fields. Only the three-argument inflate is offered, so callers always state
 * the parent and whether to attach.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;

public final class FragmentMangaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LoadingView lvManga;

  private FragmentMangaListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull LoadingView lvManga) {
    this.rootView = rootView;
    this.list = list;
    this.lvManga = lvManga;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMangaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; addView does the attaching so that bind gets the
    // inflated root. Passing attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manga_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMangaListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.lv_manga;
      LoadingView lvManga = ViewBindings.findChildViewById(rootView, id);
      if (lvManga == null) {
        break missingId;
      }

      // Reached only when both lookups found a view; the cast needs the root to be a
      // ConstraintLayout.
      return new FragmentMangaListBinding((ConstraintLayout) rootView, list, lvManga);
    }
    // Names list or lv_manga, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
