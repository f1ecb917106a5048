/*
 * Inflates the activity_combine_list_layout layout and exposes its skin layout, episode tab layout
 * and multi-touch view pager together with the LinearLayout root. Both inflate overloads finish in
 * bind, which resolves the three views by id in a fixed order and throws on the first one absent,
 * so callers get either all three views or an exception. The binding only keeps references and
 * does not connect the tabs to the pager.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.skin.view.SkinRelativeLayout;
import com.iqiyi.dataloader.beans.collection.R;

public final class ActivityCombineListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SkinRelativeLayout combineListSkinLayout;

  @NonNull
  public final CollectionEpisodeTabLayout combineListSkinTab;

  @NonNull
  public final MultiTouchViewPager combineListViewpager;

  private ActivityCombineListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SkinRelativeLayout combineListSkinLayout,
      @NonNull CollectionEpisodeTabLayout combineListSkinTab,
      @NonNull MultiTouchViewPager combineListViewpager) {
    this.rootView = rootView;
    this.combineListSkinLayout = combineListSkinLayout;
    this.combineListSkinTab = combineListSkinTab;
    this.combineListViewpager = combineListViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated without a container, so its layout_ attributes have
    // nothing to be measured against until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the view is added here
    // instead, which needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_combine_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCombineListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // Each lookup first stores its field name in missingId, so when a break jumps out, the message
    // below names exactly the view that was not found.
    missingId: {
      missingId = "combineListSkinLayout";
      SkinRelativeLayout combineListSkinLayout = rootView.findViewById(R.id.combine_list_skin_layout);
      if (combineListSkinLayout == null) {
        break missingId;
      }

      missingId = "combineListSkinTab";
      CollectionEpisodeTabLayout combineListSkinTab = rootView.findViewById(R.id.combine_list_skin_tab);
      if (combineListSkinTab == null) {
        break missingId;
      }

      // The pager is checked last; if both the tab layout and the pager are missing, only the tab
      // layout is reported.
      missingId = "combineListViewpager";
      MultiTouchViewPager combineListViewpager = rootView.findViewById(R.id.combine_list_viewpager);
      if (combineListViewpager == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; casting the root to LinearLayout throws
      // ClassCastException if the layout's root is another type.
      return new ActivityCombineListLayoutBinding((LinearLayout) rootView, combineListSkinLayout,
          combineListSkinTab, combineListViewpager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
