/*
 * Binds the common_widget_dialog_quest_reward layout, whose LinearLayout root holds one required
 * TextView, tvContent. inflate builds the layout with parent used only for layout parameters,
 * attaches it when asked, and passes the root to bind.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.R;

public final class CommonWidgetDialogQuestRewardBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  private CommonWidgetDialogQuestRewardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonWidgetDialogQuestRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_widget_dialog_quest_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonWidgetDialogQuestRewardBinding bind(@NonNull View rootView) {
    // With a single lookup, no label block is needed; the missing name goes straight into the
    // exception message.
    TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
    if (tvContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvContent"));
    }
    // The cast makes a non-LinearLayout root fail with ClassCastException even when tv_content
    // exists.
    return new CommonWidgetDialogQuestRewardBinding((LinearLayout) rootView, tvContent);
  }
}
