/*
 * Holds a RelativeLayout root view and returns it from getRoot, the one method of the ViewBinding
 * interface it implements.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMonthlyTicketBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
