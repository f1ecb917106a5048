/*
 * Binds the feed_layout_publish_bottom layout: inflate builds the view tree unattached, optionally
 * adds it to the parent, and hands it to bind, which looks up thirteen child views by resource ID
 * and wraps them with the root in an immutable holder. The first ID that cannot be found aborts
 * binding with a NullPointerException naming that resource, so a caller gets either every
 * reference or none. Fields are public final and set once in the private constructor, and bind
 * casts the root to LinearLayout, so the layout's root element must be one.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.feedpublishcomponent.R;

public final class FeedLayoutPublishBottomBinding implements ViewBinding {
  /**
   * The view handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout albumLay;

  @NonNull
  public final ImageView btnHideKeyboard;

  @NonNull
  public final TextView currentTextCount;

  @NonNull
  public final LinearLayout currentTextCountWrapper;

  @NonNull
  public final ImageView deleteAlbum;

  @NonNull
  public final ImageView ivAddProduct;

  @NonNull
  public final ImageView sAlbum;

  @NonNull
  public final ImageView sUser;

  @NonNull
  public final SimpleDraweeView shareContentIcon;

  @NonNull
  public final LinearLayout shareContentLay;

  @NonNull
  public final TextView shareContentTitle;

  @NonNull
  public final TextView shareContentType;

  @NonNull
  public final TextView txtAlbum;

  /**
   * Private so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private FeedLayoutPublishBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout albumLay, @NonNull ImageView btnHideKeyboard,
      @NonNull TextView currentTextCount, @NonNull LinearLayout currentTextCountWrapper,
      @NonNull ImageView deleteAlbum, @NonNull ImageView ivAddProduct, @NonNull ImageView sAlbum,
      @NonNull ImageView sUser, @NonNull SimpleDraweeView shareContentIcon,
      @NonNull LinearLayout shareContentLay, @NonNull TextView shareContentTitle,
      @NonNull TextView shareContentType, @NonNull TextView txtAlbum) {
    this.rootView = rootView;
    this.albumLay = albumLay;
    this.btnHideKeyboard = btnHideKeyboard;
    this.currentTextCount = currentTextCount;
    this.currentTextCountWrapper = currentTextCountWrapper;
    this.deleteAlbum = deleteAlbum;
    this.ivAddProduct = ivAddProduct;
    this.sAlbum = sAlbum;
    this.sUser = sUser;
    this.shareContentIcon = shareContentIcon;
    this.shareContentLay = shareContentLay;
    this.shareContentTitle = shareContentTitle;
    this.shareContentType = shareContentType;
    this.txtAlbum = txtAlbum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedLayoutPublishBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent supply layout params
    // without attaching; attaching is done explicitly below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.feed_layout_publish_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedLayoutPublishBottomBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any failed lookup breaks out to the error path after it, while reaching the
    // return inside means all thirteen lookups succeeded.
    missingId: {
      id = R.id.album_lay;
      // findChildViewById returns null when no descendant of rootView carries this ID, which is
      // what triggers the break.
      LinearLayout albumLay = ViewBindings.findChildViewById(rootView, id);
      if (albumLay == null) {
        break missingId;
      }

      id = R.id.btn_hide_keyboard;
      ImageView btnHideKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnHideKeyboard == null) {
        break missingId;
      }

      id = R.id.current_text_count;
      TextView currentTextCount = ViewBindings.findChildViewById(rootView, id);
      if (currentTextCount == null) {
        break missingId;
      }

      id = R.id.current_text_count_wrapper;
      LinearLayout currentTextCountWrapper = ViewBindings.findChildViewById(rootView, id);
      if (currentTextCountWrapper == null) {
        break missingId;
      }

      // Field deleteAlbum maps to resource ID delete_alumb, as sAlbum maps to s_alumb and txtAlbum
      // to txt_alumb, so renaming either the field or the ID breaks the match unless both change.
      id = R.id.delete_alumb;
      ImageView deleteAlbum = ViewBindings.findChildViewById(rootView, id);
      if (deleteAlbum == null) {
        break missingId;
      }

      id = R.id.iv_add_product;
      ImageView ivAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivAddProduct == null) {
        break missingId;
      }

      id = R.id.s_alumb;
      ImageView sAlbum = ViewBindings.findChildViewById(rootView, id);
      if (sAlbum == null) {
        break missingId;
      }

      id = R.id.s_user;
      ImageView sUser = ViewBindings.findChildViewById(rootView, id);
      if (sUser == null) {
        break missingId;
      }

      id = R.id.share_content_icon;
      // SimpleDraweeView is a Fresco image view, so the layout must declare this exact type for
      // the assignment to hold.
      SimpleDraweeView shareContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareContentIcon == null) {
        break missingId;
      }

      id = R.id.share_content_lay;
      LinearLayout shareContentLay = ViewBindings.findChildViewById(rootView, id);
      if (shareContentLay == null) {
        break missingId;
      }

      id = R.id.share_content_title;
      TextView shareContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareContentTitle == null) {
        break missingId;
      }

      id = R.id.share_content_type;
      TextView shareContentType = ViewBindings.findChildViewById(rootView, id);
      if (shareContentType == null) {
        break missingId;
      }

      id = R.id.txt_alumb;
      TextView txtAlbum = ViewBindings.findChildViewById(rootView, id);
      if (txtAlbum == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
      return new FeedLayoutPublishBottomBinding((LinearLayout) rootView, albumLay,
          btnHideKeyboard, currentTextCount, currentTextCountWrapper, deleteAlbum, ivAddProduct,
          sAlbum, sUser, shareContentIcon, shareContentLay, shareContentTitle, shareContentType,
          txtAlbum);
    }
    // getResourceName turns the numeric ID into its package:id/entry form so the message names the
    // layout ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
