/*
 * Implements ViewBinding by returning the RelativeLayout kept in the private rootView field as the
 * binding's root view.
 */
package com.iqiyi.acg.task.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogTaskDirectionalChapertContainerBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
