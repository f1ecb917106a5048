/*
 * View binding for the camera texture view layout; getRoot hands back the stored root view, typed
 * as View.
 */
package com.iqiyi.acg.imagepicker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AcgImagePickerCameraTextureViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
