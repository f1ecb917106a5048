/*
 * Wraps the fragment_collection_bookshelf layout. It inflates a view tree rooted at a FrameLayout,
 * or takes one that already exists, and resolves ten child views once into final fields. Both
 * inflate overloads end in bind. bind looks up each view by id in a fixed order and either builds
 * the binding or throws, naming the first view it cannot find. Callers get the top view from
 * getRoot and reach the children through the fields without further lookups.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.dataloader.beans.collection.R;

public final class FragmentCollectionBookshelfBinding implements ViewBinding {
  /**
   * The root passed to bind is cast to FrameLayout only after every lookup succeeds, so a root of
   * another class throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView collectTitle1;

  @NonNull
  public final TextView collectTitle2;

  @NonNull
  public final TextView collectTitle3;

  @NonNull
  public final LinearLayout collectTitleLayout;

  /**
   * This field and the next one hold ViewStubs. A ViewStub removes itself from its parent when
   * inflated, so calling bind again on the same tree after inflating a stub fails the lookup for
   * that stub's id.
   */
  @NonNull
  public final ViewStub collectTopViewstubCenter;

  @NonNull
  public final ViewStub collectTopViewstubLeft;

  @NonNull
  public final MultiTouchViewPager fragmentPager;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final ImageView ivLoginCollection;

  @NonNull
  public final RelativeLayout layoutLoginCollection;

  /**
   * Private, so bind is the only way to obtain an instance, and bind has already checked every
   * argument for null.
   */
  private FragmentCollectionBookshelfBinding(@NonNull FrameLayout rootView,
      @NonNull TextView collectTitle1, @NonNull TextView collectTitle2,
      @NonNull TextView collectTitle3, @NonNull LinearLayout collectTitleLayout,
      @NonNull ViewStub collectTopViewstubCenter, @NonNull ViewStub collectTopViewstubLeft,
      @NonNull MultiTouchViewPager fragmentPager, @NonNull ImageView ivGuide,
      @NonNull ImageView ivLoginCollection, @NonNull RelativeLayout layoutLoginCollection) {
    this.rootView = rootView;
    this.collectTitle1 = collectTitle1;
    this.collectTitle2 = collectTitle2;
    this.collectTitle3 = collectTitle3;
    this.collectTitleLayout = collectTitleLayout;
    this.collectTopViewstubCenter = collectTopViewstubCenter;
    this.collectTopViewstubLeft = collectTopViewstubLeft;
    this.fragmentPager = fragmentPager;
    this.ivGuide = ivGuide;
    this.ivLoginCollection = ivLoginCollection;
    this.layoutLoginCollection = layoutLoginCollection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout attributes of the inflated root are not turned into
    // LayoutParams until a caller adds it to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToRoot false lets the parent build the root's LayoutParams from
    // its XML without adding the root, so bind always runs on a detached tree.
    View root = inflater.inflate(R.layout.fragment_collection_bookshelf, parent, false);
    if (attachToParent) {
      // Whenever attachToParent is true, parent must be non-null; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBookshelfBinding bind(@NonNull View rootView) {
    // Each lookup records the field name so a missing view can be reported by it.
    int id;
    String missingId;
    // Each failed lookup breaks out of this labeled block, and only the return inside it avoids
    // the throw below. Example: if collect_title1 and collect_title2 are found but collect_title3
    // is absent, missingId is "collectTitle3" at the break, and no later id is looked up.
    missingId: {
      id = R.id.collect_title1;
      missingId = "collectTitle1";
      TextView collectTitle1 = rootView.findViewById(id);
      if (collectTitle1 == null) {
        break missingId;
      }

      id = R.id.collect_title2;
      missingId = "collectTitle2";
      TextView collectTitle2 = rootView.findViewById(id);
      if (collectTitle2 == null) {
        break missingId;
      }

      id = R.id.collect_title3;
      missingId = "collectTitle3";
      TextView collectTitle3 = rootView.findViewById(id);
      if (collectTitle3 == null) {
        break missingId;
      }

      id = R.id.collect_title_layout;
      missingId = "collectTitleLayout";
      LinearLayout collectTitleLayout = rootView.findViewById(id);
      if (collectTitleLayout == null) {
        break missingId;
      }

      id = R.id.collect_top_viewstub_center;
      missingId = "collectTopViewstubCenter";
      ViewStub collectTopViewstubCenter = rootView.findViewById(id);
      if (collectTopViewstubCenter == null) {
        break missingId;
      }

      id = R.id.collect_top_viewstub_left;
      missingId = "collectTopViewstubLeft";
      ViewStub collectTopViewstubLeft = rootView.findViewById(id);
      if (collectTopViewstubLeft == null) {
        break missingId;
      }

      id = R.id.fragmentPager;
      missingId = "fragmentPager";
      MultiTouchViewPager fragmentPager = rootView.findViewById(id);
      if (fragmentPager == null) {
        break missingId;
      }

      id = R.id.iv_guide;
      missingId = "ivGuide";
      ImageView ivGuide = rootView.findViewById(id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.iv_login_collection;
      missingId = "ivLoginCollection";
      ImageView ivLoginCollection = rootView.findViewById(id);
      if (ivLoginCollection == null) {
        break missingId;
      }

      id = R.id.layout_login_collection;
      missingId = "layoutLoginCollection";
      RelativeLayout layoutLoginCollection = rootView.findViewById(id);
      if (layoutLoginCollection == null) {
        break missingId;
      }

      return new FragmentCollectionBookshelfBinding((FrameLayout) rootView, collectTitle1,
          collectTitle2, collectTitle3, collectTitleLayout, collectTopViewstubCenter,
          collectTopViewstubLeft, fragmentPager, ivGuide, ivLoginCollection,
          layoutLoginCollection);
    }
    // The message carries the field name held in missingId, not the numeric id or the resource
    // entry name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
