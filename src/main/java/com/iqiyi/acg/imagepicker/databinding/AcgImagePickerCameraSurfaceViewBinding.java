/*
 * View binding for the camera surface view layout; getRoot returns the stored root view as a plain
 * View.
 */
package com.iqiyi.acg.imagepicker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AcgImagePickerCameraSurfaceViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
