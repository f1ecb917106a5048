/*
 * Binds the activity_top_head_frame_layout layout. inflate creates the view tree and passes its
 * root to bind, which resolves an avatar view, a name text view and a ConstraintLayout by id and
 * stores them with the root. The first id that cannot be found ends bind with a
 * NullPointerException naming that view, so all three ids must stay in the layout.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.MineAvatarView2;

public final class ActivityTopHeadFrameLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MineAvatarView2 avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * Arguments are stored positionally in the order bind resolves them: avatar, then name, then the
   * inner layout.
   */
  private ActivityTopHeadFrameLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull MineAvatarView2 avatarView, @NonNull TextView nameText,
      @NonNull ConstraintLayout topLayout) {
    this.root = root;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTopHeadFrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopHeadFrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root is returned; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_top_head_frame_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopHeadFrameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Binding name of the view being looked up, reported if it is missing
    String missingId;
    // Any break skips the constructor and falls through to the throw after the block.
    missingId: {
      id = R.id.decorate_list_top_head;
      missingId = "decorateListTopHead";
      MineAvatarView2 avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.decorate_list_top_name;
      missingId = "decorateListTopName";
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.decorate_list_toplayout;
      missingId = "decorateListToplayout";
      ConstraintLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // The cast of rootView happens only after all three lookups pass, so a root of the wrong
      // type surfaces as a ClassCastException.
      return new ActivityTopHeadFrameLayoutBinding((ConstraintLayout) rootView, avatarView,
          nameText, topLayout);
    }
    // Example: if decorate_list_top_name is missing, the avatar lookup passes and the message ends
    // with "decorateListTopName".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
