/*
 * Returns its root typed as ReaderPushToastView, so the binding's root is that custom view itself
 * rather than a generic layout.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.reader.ReaderPushToastView;

public final class ViewReaderNotifyOpenPushFloatDialogBinding implements ViewBinding {
  @NonNull
  private ReaderPushToastView rootView;

  @Override
  @NonNull
  public ReaderPushToastView getRoot() {
    return rootView;
  }
}
