/*
 * Gives typed access to the comment background header: a top FrameLayout, two drawee image views
 * and a fans count text under a FrameLayout root. inflate builds the tree unattached and
 * optionally attaches it. bind then resolves the four children by id in order and builds the
 * binding only when all are present.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.usercenter.R;

public final class HeaderCommentBgLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Bound from decorate_list_toplayout; failure messages use its camel-case form,
   * decorateListToplayout, not this field name.
   */
  @NonNull
  public final FrameLayout topLayout;

  /**
   * bgImage and bgHeaderImage are separate SimpleDraweeView children, taken from img_comment_bg
   * and img_comment_bg_header.
   */
  @NonNull
  public final SimpleDraweeView bgImage;

  @NonNull
  public final SimpleDraweeView bgHeaderImage;

  @NonNull
  public final ConcertOneRegularTextView fansNum;

  private HeaderCommentBgLayoutBinding(@NonNull FrameLayout root, @NonNull FrameLayout topLayout,
      @NonNull SimpleDraweeView bgImage, @NonNull SimpleDraweeView bgHeaderImage,
      @NonNull ConcertOneRegularTextView fansNum) {
    this.root = root;
    this.topLayout = topLayout;
    this.bgImage = bgImage;
    this.bgHeaderImage = bgHeaderImage;
    this.fansNum = fansNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderCommentBgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderCommentBgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the FrameLayout root itself is returned; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.header_comment_bg_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderCommentBgLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the binding name of the missing view and leaves the block.
    String missingId;
    missing: {
      FrameLayout topLayout = rootView.findViewById(R.id.decorate_list_toplayout);
      if (topLayout == null) {
        missingId = "decorateListToplayout";
        break missing;
      }

      SimpleDraweeView bgImage = rootView.findViewById(R.id.img_comment_bg);
      if (bgImage == null) {
        missingId = "imgCommentBg";
        break missing;
      }

      SimpleDraweeView bgHeaderImage = rootView.findViewById(R.id.img_comment_bg_header);
      if (bgHeaderImage == null) {
        missingId = "imgCommentBgHeader";
        break missing;
      }

      ConcertOneRegularTextView fansNum = rootView.findViewById(R.id.tv_fans_num);
      if (fansNum == null) {
        missingId = "tvFansNum";
        break missing;
      }

      // Reached only after all four lookups succeed; the root view must be a FrameLayout or the
      // cast throws.
      return new HeaderCommentBgLayoutBinding((FrameLayout) rootView, topLayout, bgImage,
          bgHeaderImage, fansNum);
    }
    // Names the first missing child, e.g. a layout lacking only tv_fans_num reports tvFansNum.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
