/*
 * Adapts a network string response to the grading Callback: failures are logged and passed to
 * onError, an empty body becomes an error, and any other body goes to onSuccess. With a null
 * callback, both paths only log.
 */
package com.iqiyi.device.grading.network;

import android.text.TextUtils;

import com.iqiyi.device.grading.Callback;
import com.iqiyi.device.grading.log.Logger;
import com.velreren.net.adapter.INetworkCallback;

class DogsApi$1 implements INetworkCallback<String> {
  final Callback val$callback;

  DogsApi$1(Callback callback) {
    this.val$callback = callback;
  }

  @Override
  public void onErrorResponse(Exception exc) {
    Logger.error("DeviceGrading", ">>> DOGS request failed, error = " + exc);
    if (this.val$callback != null) {
      this.val$callback.onError(exc);
    }
  }

  @Override
  public void onResponse(String str) {
    Logger.debug("DeviceGrading", ">>> DOGS request ok, resp = " + str);
    if (this.val$callback != null) {
      // TextUtils.isEmpty is true for both null and "", so neither reaches onSuccess.
      if (TextUtils.isEmpty(str)) {
        this.val$callback.onError(new RuntimeException("Invalid response data"));
      } else {
        this.val$callback.onSuccess(str);
      }
    }
  }
}
