/*
 * Binds the view_reader_notify_collect_dialog layout. Unlike the other inflate methods, this one
 * always adds the layout's contents into a required parent and then binds against that parent. As
 * a result, getRoot returns the caller's own ViewGroup. bind finds the icon, text and button views
 * by id, or throws on the first one missing.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ViewReaderNotifyCollectDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout btn;

  private ViewReaderNotifyCollectDialogBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView text, @NonNull LinearLayout btn) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.btn = btn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReaderNotifyCollectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so this explicit check makes a null parent fail at once
    // with a clear message. Without it, inflation would fail with a less clear error.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent when parent is non-null, so
    // the views join the caller's hierarchy immediately.
    inflater.inflate(R.layout.view_reader_notify_collect_dialog, parent);
    // The binding's root is parent itself, not a new view, because the inflated views now live
    // inside it.
    return bind(parent);
  }

  @NonNull
  public static ViewReaderNotifyCollectDialogBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view, with its name in missingId.
    String missingId;
    missingId: {
      missingId = "ivReaderNotifyCollect";
      ImageView icon = rootView.findViewById(R.id.iv_reader_notify_collect);
      if (icon == null) {
        break missingId;
      }

      missingId = "tvReaderNotifyCollect";
      TextView text = rootView.findViewById(R.id.tv_reader_notify_collect);
      if (text == null) {
        break missingId;
      }

      missingId = "viewReaderNotifyCollectBtn";
      LinearLayout btn = rootView.findViewById(R.id.view_reader_notify_collect_btn);
      if (btn == null) {
        break missingId;
      }

      // rootView is stored as is, with no cast, so any View holding the three ids can serve as the
      // root.
      return new ViewReaderNotifyCollectDialogBinding(rootView, icon, text, btn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
