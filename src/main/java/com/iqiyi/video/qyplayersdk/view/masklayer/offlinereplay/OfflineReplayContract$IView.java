/*
 * Marker type for offline replay views, declaring no methods.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

public interface OfflineReplayContract$IView {

}
