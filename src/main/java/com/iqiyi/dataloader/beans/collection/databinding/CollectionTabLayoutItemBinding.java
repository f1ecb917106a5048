/*
 * View binding for the collection tab item layout: inflate builds the view tree, bind finds its
 * single TextView and pairs it with the FrameLayout root, and callers then use tabItemText or
 * getRoot.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionTabLayoutItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tabItemText;

  private CollectionTabLayoutItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tabItemText) {
    this.rootView = rootView;
    this.tabItemText = tabItemText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionTabLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionTabLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params;
    // attaching, when asked, happens afterwards through addView, so bind receives the item's own
    // root.
    View root = inflater.inflate(R.layout.collection_tab_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionTabLayoutItemBinding bind(@NonNull View rootView) {
    TextView tabItemText = rootView.findViewById(R.id.tab_item_text);
    // A missing text view fails at once with an exception naming the field, instead of producing a
    // binding with a null field.
    if (tabItemText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tabItemText"));
    }
    // The root must itself be a FrameLayout, or this cast throws ClassCastException.
    return new CollectionTabLayoutItemBinding((FrameLayout) rootView, tabItemText);
  }
}
