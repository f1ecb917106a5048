/*
 * Binds the quest title layout, a LinearLayout root holding one text view, to a single typed
 * field. inflate builds the tree from R.layout.user_center_item_quest_title and hands it to bind.
 * bind looks up the text by ID and throws a NullPointerException naming tvTitleQuest when it is
 * missing.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class UserCenterItemQuestTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitleQuest;

  private UserCenterItemQuestTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitleQuest) {
    this.rootView = rootView;
    this.tvTitleQuest = tvTitleQuest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemQuestTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_quest_title, parent, false);
    // parent must be non-null when the flag is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterItemQuestTitleBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // With one lookup, a break here means only that no view with R.id.tv_title_quest was found
    // under rootView.
    missingId: {
      missingId = "tvTitleQuest";
      TextView tvTitleQuest = rootView.findViewById(R.id.tv_title_quest);
      if (tvTitleQuest == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new UserCenterItemQuestTitleBinding((LinearLayout) rootView, tvTitleQuest);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
