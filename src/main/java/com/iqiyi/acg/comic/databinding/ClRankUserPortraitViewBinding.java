/*
 * Binds a LinearLayout root holding three parallel groups of views numbered 1 to 3, each made of a
 * plain ImageView, an ImageView suffixed Bg and a Fresco SimpleDraweeView suffixed Portrait.
 * inflate creates the layout resource and hands the view to bind, which resolves all nine children
 * and throws if any is absent. The fields are final, so the binding reflects the views present at
 * bind time.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;

public final class ClRankUserPortraitViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRank1;

  @NonNull
  public final ImageView imgRank1Bg;

  @NonNull
  public final SimpleDraweeView imgRank1Portrait;

  @NonNull
  public final ImageView imgRank2;

  @NonNull
  public final ImageView imgRank2Bg;

  @NonNull
  public final SimpleDraweeView imgRank2Portrait;

  @NonNull
  public final ImageView imgRank3;

  @NonNull
  public final ImageView imgRank3Bg;

  @NonNull
  public final SimpleDraweeView imgRank3Portrait;

  /**
   * Private; bind is the only caller and has already null-checked all nine views.
   */
  private ClRankUserPortraitViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgRank1,
      @NonNull ImageView imgRank1Bg, @NonNull SimpleDraweeView imgRank1Portrait,
      @NonNull ImageView imgRank2, @NonNull ImageView imgRank2Bg,
      @NonNull SimpleDraweeView imgRank2Portrait, @NonNull ImageView imgRank3,
      @NonNull ImageView imgRank3Bg, @NonNull SimpleDraweeView imgRank3Portrait) {
    this.rootView = rootView;
    this.imgRank1 = imgRank1;
    this.imgRank1Bg = imgRank1Bg;
    this.imgRank1Portrait = imgRank1Portrait;
    this.imgRank2 = imgRank2;
    this.imgRank2Bg = imgRank2Bg;
    this.imgRank2Portrait = imgRank2Portrait;
    this.imgRank3 = imgRank3;
    this.imgRank3Bg = imgRank3Bg;
    this.imgRank3Portrait = imgRank3Portrait;
  }

  /**
   * Only the three-argument form exists here, so callers pass parent and attachToParent
   * explicitly; pass a null parent only with attachToParent false.
   */
  @NonNull
  public static ClRankUserPortraitViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so root stays the inflated LinearLayout rather than the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.cl_rank_user_portrait_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClRankUserPortraitViewBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the exception message.
    String missingId;
    // Checks run group by group, rank 1 then 2 then 3, and within a group plain, Bg, Portrait; the
    // first null stops the search.
    missingId: {
      ImageView imgRank1 = rootView.findViewById(R.id.img_rank1);
      if (imgRank1 == null) {
        missingId = "imgRank1";
        break missingId;
      }

      ImageView imgRank1Bg = rootView.findViewById(R.id.img_rank1_bg);
      if (imgRank1Bg == null) {
        missingId = "imgRank1Bg";
        break missingId;
      }

      SimpleDraweeView imgRank1Portrait = rootView.findViewById(R.id.img_rank1_portrait);
      if (imgRank1Portrait == null) {
        missingId = "imgRank1Portrait";
        break missingId;
      }

      ImageView imgRank2 = rootView.findViewById(R.id.img_rank2);
      if (imgRank2 == null) {
        missingId = "imgRank2";
        break missingId;
      }

      ImageView imgRank2Bg = rootView.findViewById(R.id.img_rank2_bg);
      if (imgRank2Bg == null) {
        missingId = "imgRank2Bg";
        break missingId;
      }

      SimpleDraweeView imgRank2Portrait = rootView.findViewById(R.id.img_rank2_portrait);
      if (imgRank2Portrait == null) {
        missingId = "imgRank2Portrait";
        break missingId;
      }

      ImageView imgRank3 = rootView.findViewById(R.id.img_rank3);
      if (imgRank3 == null) {
        missingId = "imgRank3";
        break missingId;
      }

      ImageView imgRank3Bg = rootView.findViewById(R.id.img_rank3_bg);
      if (imgRank3Bg == null) {
        missingId = "imgRank3Bg";
        break missingId;
      }

      SimpleDraweeView imgRank3Portrait = rootView.findViewById(R.id.img_rank3_portrait);
      if (imgRank3Portrait == null) {
        missingId = "imgRank3Portrait";
        break missingId;
      }

      // Root must be a LinearLayout; otherwise this cast throws ClassCastException after every
      // lookup has succeeded.
      return new ClRankUserPortraitViewBinding((LinearLayout) rootView, imgRank1, imgRank1Bg,
          imgRank1Portrait, imgRank2, imgRank2Bg, imgRank2Portrait, imgRank3, imgRank3Bg,
          imgRank3Portrait);
    }
    // Reports one missing id at a time, e.g. if imgRank2Bg and imgRank3 are both absent only
    // imgRank2Bg is named, so the second absence shows on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
