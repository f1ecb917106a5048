/*
 * Binds the common card layout to typed view references. inflate builds the view tree, and bind
 * finds its nine child views by ID in a fixed order before calling the private constructor. A
 * missing view stops bind at once with a NullPointerException carrying that view's recorded name,
 * so every field of a returned binding is non-null. The root, a ConstraintLayout, is reached only
 * through getRoot.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.usercenter.R;

public final class ActivityCommonCardLayoutBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cardBackImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLeftButton;

  @NonNull
  public final LinearLayout bottomRightButton;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final LoadingView cardLoadingView;

  @NonNull
  public final TextView cardTitleText;

  @NonNull
  public final RelativeLayout cardTitleLayout;

  @NonNull
  public final StatusBarSpace statusBarSpace;

  /**
   * Reachable only from bind, after all nine lookups have succeeded.
   */
  private ActivityCommonCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cardBackImage, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout bottomLeftButton, @NonNull LinearLayout bottomRightButton,
      @NonNull RecyclerView cardList, @NonNull LoadingView cardLoadingView,
      @NonNull TextView cardTitleText, @NonNull RelativeLayout cardTitleLayout,
      @NonNull StatusBarSpace statusBarSpace) {
    this.rootView = rootView;
    this.cardBackImage = cardBackImage;
    this.bottomLayout = bottomLayout;
    this.bottomLeftButton = bottomLeftButton;
    this.bottomRightButton = bottomRightButton;
    this.cardList = cardList;
    this.cardLoadingView = cardLoadingView;
    this.cardTitleText = cardTitleText;
    this.cardTitleLayout = cardTitleLayout;
    this.statusBarSpace = statusBarSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so the inflater uses the parent only for layout params
    // and returns the inflated root.
    View root = inflater.inflate(R.layout.activity_common_card_layout, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonCardLayoutBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing one can be reported.
    String missingId;
    // Each null lookup jumps past the return to the throw at the end of the block; reaching the
    // return means all nine views were found.
    missingId: {
      missingId = "commonCardBack";
      ImageView cardBackImage = rootView.findViewById(R.id.common_card_back);
      if (cardBackImage == null) {
        break missingId;
      }

      missingId = "commonCardBottomLayout";
      LinearLayout bottomLayout = rootView.findViewById(R.id.common_card_bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      missingId = "commonCardBottomLeftBtn";
      LinearLayout bottomLeftButton = rootView.findViewById(R.id.common_card_bottom_left_btn);
      if (bottomLeftButton == null) {
        break missingId;
      }

      missingId = "commonCardBottomRightBtn";
      LinearLayout bottomRightButton = rootView.findViewById(R.id.common_card_bottom_right_btn);
      if (bottomRightButton == null) {
        break missingId;
      }

      missingId = "commonCardList";
      // Example: if common_card_list is missing, the first four lookups pass, missingId is
      // commonCardList at the break, and later views such as common_card_loading are never looked
      // up.
      RecyclerView cardList = rootView.findViewById(R.id.common_card_list);
      if (cardList == null) {
        break missingId;
      }

      missingId = "commonCardLoading";
      LoadingView cardLoadingView = rootView.findViewById(R.id.common_card_loading);
      if (cardLoadingView == null) {
        break missingId;
      }

      missingId = "commonCardTitle";
      TextView cardTitleText = rootView.findViewById(R.id.common_card_title);
      if (cardTitleText == null) {
        break missingId;
      }

      missingId = "commonCardTitleLayout";
      RelativeLayout cardTitleLayout = rootView.findViewById(R.id.common_card_title_layout);
      if (cardTitleLayout == null) {
        break missingId;
      }

      missingId = "statusBar";
      // The status_bar ID is reported as statusBar, while the field is named statusBarSpace.
      StatusBarSpace statusBarSpace = rootView.findViewById(R.id.status_bar);
      if (statusBarSpace == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a root that is not a
      // ConstraintLayout.
      return new ActivityCommonCardLayoutBinding((ConstraintLayout) rootView, cardBackImage,
          bottomLayout, bottomLeftButton, bottomRightButton, cardList, cardLoadingView,
          cardTitleText, cardTitleLayout, statusBarSpace);
    }
    // Reached only through a break, so missingId always holds the name of the view that was null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
