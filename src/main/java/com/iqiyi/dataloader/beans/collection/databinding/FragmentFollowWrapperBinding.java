/*
 * Binds fragment_follow_wrapper: a ConstraintLayout root holding a title bar, an
 * org.velreren.basecore.widget ViewPager, two indicator text views and a LinearLayout. Both
 * inflate overloads end in bind, which finds the five children in field order. bind stops at the
 * first missing one with a NullPointerException that names it. The binding keeps no state beyond
 * these final references; the views belong to the tree returned by getRoot.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.runtime.skin.view.SkinLinearLayout;
import com.iqiyi.acg.runtime.skin.view.SkinTextView;
import com.iqiyi.dataloader.beans.collection.R;

import org.velreren.basecore.widget.ViewPager;

public final class FragmentFollowWrapperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinLinearLayout followTitleBar;

  @NonNull
  public final ViewPager followWrapperContent;

  @NonNull
  public final SkinTextView indicatorChase;

  @NonNull
  public final SkinTextView indicatorCollection;

  @NonNull
  public final LinearLayout layoutIndicatorCollection;

  /**
   * Private; bind is the only caller and has already confirmed that each view is non-null.
   */
  private FragmentFollowWrapperBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinLinearLayout followTitleBar, @NonNull ViewPager followWrapperContent,
      @NonNull SkinTextView indicatorChase, @NonNull SkinTextView indicatorCollection,
      @NonNull LinearLayout layoutIndicatorCollection) {
    this.rootView = rootView;
    this.followTitleBar = followTitleBar;
    this.followWrapperContent = followWrapperContent;
    this.indicatorChase = indicatorChase;
    this.indicatorCollection = indicatorCollection;
    this.layoutIndicatorCollection = layoutIndicatorCollection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout width and height are not applied as LayoutParams
    // until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFollowWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams can be generated, and attachToRoot stays false.
    // Attachment, when requested, is done by addView below, which throws NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_follow_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowWrapperBinding bind(@NonNull View rootView) {
    // Each lookup records the field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      // Lookup order fixes which name is reported when several views are missing; followTitleBar
      // is checked first.
      id = R.id.follow_title_bar;
      missingId = "followTitleBar";
      SkinLinearLayout followTitleBar = rootView.findViewById(id);
      if (followTitleBar == null) {
        break missingId;
      }

      // The id must resolve to org.velreren.basecore.widget.ViewPager. A view of another class fails
      // this assignment with ClassCastException rather than giving null.
      id = R.id.follow_wrapper_content;
      missingId = "followWrapperContent";
      ViewPager followWrapperContent = rootView.findViewById(id);
      if (followWrapperContent == null) {
        break missingId;
      }

      id = R.id.indicator_chase;
      missingId = "indicatorChase";
      SkinTextView indicatorChase = rootView.findViewById(id);
      if (indicatorChase == null) {
        break missingId;
      }

      id = R.id.indicator_collection;
      missingId = "indicatorCollection";
      SkinTextView indicatorCollection = rootView.findViewById(id);
      if (indicatorCollection == null) {
        break missingId;
      }

      id = R.id.layout_indicator_collection;
      missingId = "layoutIndicatorCollection";
      LinearLayout layoutIndicatorCollection = rootView.findViewById(id);
      if (layoutIndicatorCollection == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; if the root is not a ConstraintLayout, this
      // cast then throws ClassCastException.
      return new FragmentFollowWrapperBinding((ConstraintLayout) rootView, followTitleBar,
          followWrapperContent, indicatorChase, indicatorCollection, layoutIndicatorCollection);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
