/*
 * Inflates frag_collection_pager and binds a CollectionDelLayout and a CommonPtrRecyclerView under
 * a FrameLayout root. Both inflate overloads route through bind, which looks up cdlFollow and then
 * collectionList by id and throws NullPointerException naming the first one absent. The binding
 * stores the views only, so any link between the list and the delete layout is set up by callers.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.collectioncomponent.bookshelf.list.CollectionDelLayout;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.collection.R;

public final class FragCollectionPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CollectionDelLayout cdlFollow;

  @NonNull
  public final CommonPtrRecyclerView collectionList;

  private FragCollectionPagerBinding(@NonNull FrameLayout rootView,
      @NonNull CollectionDelLayout cdlFollow, @NonNull CommonPtrRecyclerView collectionList) {
    this.rootView = rootView;
    this.cdlFollow = cdlFollow;
    this.collectionList = collectionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragCollectionPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds the returned root where it
    // belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragCollectionPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the root is added below only when requested, and a null parent
    // then throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_collection_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragCollectionPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // missingId is reassigned before each findViewById, so the throw reports the first view in
    // lookup order that came back null.
    missingId: {
      missingId = "cdlFollow";
      CollectionDelLayout cdlFollow = rootView.findViewById(R.id.cdl_follow);
      if (cdlFollow == null) {
        break missingId;
      }

      missingId = "collectionList";
      CommonPtrRecyclerView collectionList = rootView.findViewById(R.id.collection_list);
      if (collectionList == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the layout's top element is of another
      // type.
      return new FragCollectionPagerBinding((FrameLayout) rootView, cdlFollow, collectionList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
