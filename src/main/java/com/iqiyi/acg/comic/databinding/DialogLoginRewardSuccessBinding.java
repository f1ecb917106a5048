/*
 * Binds the dialog_login_reward_success layout: a RelativeLayout root holding four ImageViews, a
 * RecyclerView, a TextView and a plain View. inflate builds the tree without attaching it, adds it
 * to parent only when asked, then defers to bind. bind resolves the seven child IDs in a fixed
 * order and builds the binding only if all are found. Otherwise it throws a NullPointerException
 * naming the first missing field.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class DialogLoginRewardSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgRewardClose;

  @NonNull
  public final ImageView imgRewardLoginBg;

  @NonNull
  public final ImageView imgRewardSeeAll;

  @NonNull
  public final ImageView imgRewardSplit;

  /**
   * Only located here; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvRewardList;

  @NonNull
  public final TextView tvRewardTitleJuliang;

  /**
   * Typed as plain View, so only View methods are available without a cast; the lookup accepts any
   * View subclass found at view_shape.
   */
  @NonNull
  public final View viewShape;

  private DialogLoginRewardSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgRewardClose, @NonNull ImageView imgRewardLoginBg,
      @NonNull ImageView imgRewardSeeAll, @NonNull ImageView imgRewardSplit,
      @NonNull RecyclerView rvRewardList, @NonNull TextView tvRewardTitleJuliang,
      @NonNull View viewShape) {
    this.rootView = rootView;
    this.imgRewardClose = imgRewardClose;
    this.imgRewardLoginBg = imgRewardLoginBg;
    this.imgRewardSeeAll = imgRewardSeeAll;
    this.imgRewardSplit = imgRewardSplit;
    this.rvRewardList = rvRewardList;
    this.tvRewardTitleJuliang = tvRewardTitleJuliang;
    this.viewShape = viewShape;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginRewardSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the dialog's own root, which is what bind must
    // receive; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.dialog_login_reward_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginRewardSuccessBinding bind(@NonNull View rootView) {
    // Each step records the binding field name reported if its view is missing.
    String missingId;
    // Example: with img_reward_split missing, three lookups succeed, missingId is left as
    // "imgRewardSplit", and rv_reward_list and the later IDs are never searched.
    missingId: {
      missingId = "imgRewardClose";
      ImageView imgRewardClose = rootView.findViewById(R.id.img_reward_close);
      if (imgRewardClose == null) {
        break missingId;
      }

      missingId = "imgRewardLoginBg";
      ImageView imgRewardLoginBg = rootView.findViewById(R.id.img_reward_login_bg);
      if (imgRewardLoginBg == null) {
        break missingId;
      }

      missingId = "imgRewardSeeAll";
      ImageView imgRewardSeeAll = rootView.findViewById(R.id.img_reward_see_all);
      if (imgRewardSeeAll == null) {
        break missingId;
      }

      missingId = "imgRewardSplit";
      ImageView imgRewardSplit = rootView.findViewById(R.id.img_reward_split);
      if (imgRewardSplit == null) {
        break missingId;
      }

      missingId = "rvRewardList";
      RecyclerView rvRewardList = rootView.findViewById(R.id.rv_reward_list);
      if (rvRewardList == null) {
        break missingId;
      }

      missingId = "tvRewardTitleJuliang";
      TextView tvRewardTitleJuliang = rootView.findViewById(R.id.tv_reward_title_juliang);
      if (tvRewardTitleJuliang == null) {
        break missingId;
      }

      missingId = "viewShape";
      View viewShape = rootView.findViewById(R.id.view_shape);
      if (viewShape == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout, or a ClassCastException
      // is thrown after every lookup has succeeded.
      return new DialogLoginRewardSuccessBinding((RelativeLayout) rootView, imgRewardClose,
          imgRewardLoginBg, imgRewardSeeAll, imgRewardSplit, rvRewardList, tvRewardTitleJuliang,
          viewShape);
    }
    // The message uses the Java field name, such as "viewShape", not the resource ID name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
