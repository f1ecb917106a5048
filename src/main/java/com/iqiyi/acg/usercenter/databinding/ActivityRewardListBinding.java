/*
 * Binds the activity_reward_list layout's views into typed final fields. inflate builds the view
 * tree from that layout and passes its root to bind. bind looks up seven child views by resource
 * id and wraps them, together with the root, in one instance. The lookups run in a fixed order and
 * stop at the first id that cannot be found, so removing or renaming any of these ids in the
 * layout makes bind throw a NullPointerException that names that view. The root must be a
 * ConstraintLayout, because bind casts it before constructing the binding.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public final class ActivityRewardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView closeRecordImage;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final CommonPtrRecyclerView rewardList;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final StatusBarSpace statusBar;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow the order in which bind finds the views, not the field order:
   * closeRecordImage comes before backImage, and titleLayout before rewardList. A new call must
   * match these positions, because same-typed arguments swapped by mistake would still compile.
   */
  private ActivityRewardListBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView closeRecordImage, @NonNull ImageView backImage,
      @NonNull LoadingView loadingView, @NonNull RelativeLayout titleLayout,
      @NonNull CommonPtrRecyclerView rewardList, @NonNull StatusBarSpace statusBar,
      @NonNull TextView titleText) {
    this.root = root;
    this.backImage = backImage;
    this.closeRecordImage = closeRecordImage;
    this.loadingView = loadingView;
    this.rewardList = rewardList;
    this.titleLayout = titleLayout;
    this.statusBar = statusBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityRewardListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived LayoutParams and stays detached
    // from any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent; parent only supplies layout params here, and attachment is done separately below.
    View root = inflater.inflate(R.layout.activity_reward_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardListBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup to the resource id being searched; after a failure, only
    // missingId reaches the error message.
    int id;
    // Binding name of the view being looked up, reported if it is missing
    String missingId;
    // Labeled block: every failed lookup breaks straight to the throw after it, skipping the
    // return, so a binding is built only when every view was found.
    missingId: {
      id = R.id.img_close_record;
      missingId = "imgCloseRecord";
      ImageView closeRecordImage = rootView.findViewById(id);
      if (closeRecordImage == null) {
        break missingId;
      }

      id = R.id.img_reward_back;
      missingId = "imgRewardBack";
      ImageView backImage = rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.loading_view;
      missingId = "loadingView";
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rl_reward_layout_title;
      missingId = "rlRewardLayoutTitle";
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.rv_reward_list;
      missingId = "rvRewardList";
      CommonPtrRecyclerView rewardList = rootView.findViewById(id);
      if (rewardList == null) {
        break missingId;
      }

      id = R.id.status_bar;
      missingId = "statusBar";
      StatusBarSpace statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_reward_title;
      missingId = "tvRewardTitle";
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. A root that is not a ConstraintLayout fails
      // here with a ClassCastException, not with the missing-view message.
      return new ActivityRewardListBinding((ConstraintLayout) rootView, closeRecordImage,
          backImage, loadingView, titleLayout, rewardList, statusBar, titleText);
    }
    // Example: if rv_reward_list is absent, the first four lookups pass and the fifth breaks with
    // missingId set to "rvRewardList", which is appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
