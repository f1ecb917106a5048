/*
 * Binds the fuli quest item layout, a LinearLayout root holding one image, to a single typed
 * field. inflate builds the tree from R.layout.user_center_item_quest_fuli and passes it to bind.
 * bind finds the image by ID, and if it is absent throws a NullPointerException naming
 * ivFuliQuest.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class UserCenterItemQuestFuliBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFuliQuest;

  private UserCenterItemQuestFuliBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFuliQuest) {
    this.rootView = rootView;
    this.ivFuliQuest = ivFuliQuest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemQuestFuliBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_quest_fuli, parent, false);
    // A true flag needs a non-null parent, since addView is called on it before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterItemQuestFuliBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // With one lookup, a break here means only that no view with R.id.iv_fuli_quest exists under
    // rootView.
    missingId: {
      missingId = "ivFuliQuest";
      ImageView ivFuliQuest = rootView.findViewById(R.id.iv_fuli_quest);
      if (ivFuliQuest == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new UserCenterItemQuestFuliBinding((LinearLayout) rootView, ivFuliQuest);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
