/*
 * Gives typed access to the eleven child views of the comic_view_fun_button layout and its
 * ConstraintLayout root. Callers either use inflate, which inflates the layout and hands the new
 * root to bind, or call bind directly on an existing root view. bind looks up each view by
 * resource ID in a fixed order and builds the binding only once every lookup succeeds. The first
 * missing view aborts with a NullPointerException naming that field. All fields are final, so an
 * instance stays tied to the views found at bind time.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot without knowing
 * this concrete type.
 */
public final class ComicViewFunButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view the Group references.
   */
  @NonNull
  public final Group groupActiviFun;

  @NonNull
  public final Group groupNoActiviFun;

  @NonNull
  public final ImageView ivActiviFun;

  @NonNull
  public final ImageView ivArrowFun;

  @NonNull
  public final ImageView ivBgFun;

  @NonNull
  public final ImageView ivNoActiviFun;

  @NonNull
  public final TextView tvActionActiviFun;

  @NonNull
  public final TextView tvBubbleFun;

  @NonNull
  public final TextView tvPriceActiviFun;

  @NonNull
  public final TextView tvPriceOriginalFun;

  @NonNull
  public final TextView tvTitleNoActiviFun;

  /**
   * Private so instances come only from bind, which passes only views it has already found
   * non-null under rootView.
   */
  private ComicViewFunButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupActiviFun, @NonNull Group groupNoActiviFun,
      @NonNull ImageView ivActiviFun, @NonNull ImageView ivArrowFun, @NonNull ImageView ivBgFun,
      @NonNull ImageView ivNoActiviFun, @NonNull TextView tvActionActiviFun,
      @NonNull TextView tvBubbleFun, @NonNull TextView tvPriceActiviFun,
      @NonNull TextView tvPriceOriginalFun, @NonNull TextView tvTitleNoActiviFun) {
    this.rootView = rootView;
    this.groupActiviFun = groupActiviFun;
    this.groupNoActiviFun = groupNoActiviFun;
    this.ivActiviFun = ivActiviFun;
    this.ivArrowFun = ivArrowFun;
    this.ivBgFun = ivBgFun;
    this.ivNoActiviFun = ivNoActiviFun;
    this.tvActionActiviFun = tvActionActiviFun;
    this.tvBubbleFun = tvBubbleFun;
    this.tvPriceActiviFun = tvPriceActiviFun;
    this.tvPriceOriginalFun = tvPriceOriginalFun;
    this.tvTitleNoActiviFun = tvTitleNoActiviFun;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicViewFunButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the layout root
    // itself rather than parent; parent is still passed so the root's layout params are resolved
    // against it.
    View root = inflater.inflate(R.layout.comic_view_fun_button, parent, false);
    // Attaching happens before bind, so when attachToParent is true the returned binding's root is
    // already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicViewFunButtonBinding bind(@NonNull View rootView) {
    // Each step records the binding field name reported if its view is missing.
    String missingId;
    // break leaves this labeled block and skips the return, so control reaches the throw only when
    // a lookup failed, and missingId then names that lookup.
    missingId: {
      missingId = "groupActiviFun";
      Group groupActiviFun = rootView.findViewById(R.id.group_activi_fun);
      if (groupActiviFun == null) {
        break missingId;
      }

      missingId = "groupNoActiviFun";
      Group groupNoActiviFun = rootView.findViewById(R.id.group_no_activi_fun);
      if (groupNoActiviFun == null) {
        break missingId;
      }

      missingId = "ivActiviFun";
      ImageView ivActiviFun = rootView.findViewById(R.id.iv_activi_fun);
      if (ivActiviFun == null) {
        break missingId;
      }

      missingId = "ivArrowFun";
      ImageView ivArrowFun = rootView.findViewById(R.id.iv_arrow_fun);
      if (ivArrowFun == null) {
        break missingId;
      }

      missingId = "ivBgFun";
      ImageView ivBgFun = rootView.findViewById(R.id.iv_bg_fun);
      if (ivBgFun == null) {
        break missingId;
      }

      missingId = "ivNoActiviFun";
      ImageView ivNoActiviFun = rootView.findViewById(R.id.iv_no_activi_fun);
      if (ivNoActiviFun == null) {
        break missingId;
      }

      missingId = "tvActionActiviFun";
      TextView tvActionActiviFun = rootView.findViewById(R.id.tv_action_activi_fun);
      if (tvActionActiviFun == null) {
        break missingId;
      }

      missingId = "tvBubbleFun";
      TextView tvBubbleFun = rootView.findViewById(R.id.tv_bubble_fun);
      if (tvBubbleFun == null) {
        break missingId;
      }

      missingId = "tvPriceActiviFun";
      TextView tvPriceActiviFun = rootView.findViewById(R.id.tv_price_activi_fun);
      if (tvPriceActiviFun == null) {
        break missingId;
      }

      missingId = "tvPriceOriginalFun";
      TextView tvPriceOriginalFun = rootView.findViewById(R.id.tv_price_original_fun);
      if (tvPriceOriginalFun == null) {
        break missingId;
      }

      missingId = "tvTitleNoActiviFun";
      TextView tvTitleNoActiviFun = rootView.findViewById(R.id.tv_title_no_activi_fun);
      if (tvTitleNoActiviFun == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; any other root type fails here with
      // ClassCastException after all lookups have succeeded.
      return new ComicViewFunButtonBinding((ConstraintLayout) rootView, groupActiviFun,
          groupNoActiviFun, ivActiviFun, ivArrowFun, ivBgFun, ivNoActiviFun, tvActionActiviFun,
          tvBubbleFun, tvPriceActiviFun, tvPriceOriginalFun, tvTitleNoActiviFun);
    }
    // The message carries the Java field name, such as "groupActiviFun", not the resource ID name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
