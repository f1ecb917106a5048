/*
 * Names Android's DownloadListener in this package, adding no methods of its own.
 */
package com.iqiyi.webview.client;

import android.webkit.DownloadListener;

public interface WebDownloadListener extends DownloadListener {
}
