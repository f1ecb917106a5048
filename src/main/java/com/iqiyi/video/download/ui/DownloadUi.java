/*
 * Declares the user-facing hooks the downloader uses: toasts, creation of notifications and HTTP
 * clients, building the request parameter string, and a code-rate check. An alternative
 * implementation can be installed through DownloadUiImpl.setInstance.
 */
package com.iqiyi.video.download.ui;

import android.content.Context;

import com.iqiyi.video.download.coderate.CodeRateInfo;
import com.iqiyi.video.download.http.IfaceGetDashInfo;
import com.iqiyi.video.download.notification.DownloadNotificationManager;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadUi {
  void showNetworkChangeToast(Context context);

  void showPauseNotWifiToast(Context context);

  void showSdCardUnavailableToast(Context context);

  DownloadNotificationManager createNotification(Context context);

  IfaceGetDashInfo createHttpClient();

  void showAutoSuccessToast(Context context);

  /**
   * Builds the request parameter text from the given download.
   */
  String buildParamString(DownloadObject download);

  boolean isFlagSet(CodeRateInfo codeRate);
}
