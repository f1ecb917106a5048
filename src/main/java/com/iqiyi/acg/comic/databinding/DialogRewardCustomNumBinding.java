/*
 * Binds the dialog_reward_custom_num layout: a RelativeLayout root with an AppCompatEditText and a
 * TextView. inflate creates the tree detached, optionally attaches it to parent, and hands it to
 * bind. bind finds content first, then tag_sure, and throws a NullPointerException naming the
 * first field it cannot find.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class DialogRewardCustomNumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up at R.id.content and assigned as AppCompatEditText, so the view at that ID must be
   * that type or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatEditText content;

  @NonNull
  public final TextView tagSure;

  private DialogRewardCustomNumBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText content, @NonNull TextView tagSure) {
    this.rootView = rootView;
    this.content = content;
    this.tagSure = tagSure;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardCustomNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reward_custom_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardCustomNumBinding bind(@NonNull View rootView) {
    // Each step records the binding field name reported if its view is missing.
    String missingId;
    missingId: {
      missingId = "content";
      AppCompatEditText content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      missingId = "tagSure";
      TextView tagSure = rootView.findViewById(R.id.tag_sure);
      if (tagSure == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; the two child lookups have already
      // succeeded by this point.
      return new DialogRewardCustomNumBinding((RelativeLayout) rootView, content, tagSure);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
