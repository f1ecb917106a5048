/*
 * Finds three text views by resource ID under a given root and keeps them, together with that root
 * cast to LinearLayout, in one immutable holder. Its only factory is bind, which checks each
 * lookup in a fixed order and stops at the first one that comes back null.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.commentcomponent.R;

public final class CommentDialogPinHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintPinComment;

  @NonNull
  public final TextView negativePinComment;

  @NonNull
  public final TextView positivePinComment;

  private CommentDialogPinHintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintPinComment, @NonNull TextView negativePinComment,
      @NonNull TextView positivePinComment) {
    this.rootView = rootView;
    this.hintPinComment = hintPinComment;
    this.negativePinComment = negativePinComment;
    this.positivePinComment = positivePinComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a LinearLayout, because the cast on the return line throws
   * ClassCastException otherwise.
   */
  @NonNull
  public static CommentDialogPinHintBinding bind(@NonNull View rootView) {
    String missingId;
    // Each break leaves missingId naming the first absent view; for example, if
    // tv_negative_pin_comment is missing, the message ends in "tvNegativePinComment".
    missingId: {
      missingId = "tvHintPinComment";
      TextView hintPinComment = rootView.findViewById(R.id.tv_hint_pin_comment);
      if (hintPinComment == null) {
        break missingId;
      }

      missingId = "tvNegativePinComment";
      TextView negativePinComment = rootView.findViewById(R.id.tv_negative_pin_comment);
      if (negativePinComment == null) {
        break missingId;
      }

      missingId = "tvPositivePinComment";
      TextView positivePinComment = rootView.findViewById(R.id.tv_positive_pin_comment);
      if (positivePinComment == null) {
        break missingId;
      }

      return new CommentDialogPinHintBinding((LinearLayout) rootView, hintPinComment,
          negativePinComment, positivePinComment);
    }
    // The reported name is the camel-cased resource ID, not the field name, so hintPinComment is
    // reported as "tvHintPinComment".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
