/*
 * Declares an empty marker interface with no methods.
 */
package com.iqiyi.acg.videocomponent.download.callback;

public interface DownloadCallback {
}
