/*
 * Decides whether a layer type counts as DLNA mode; PlaySDKDlnaUtils calls it.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface IDlnaAdapter {

    boolean isDlanModel(int layerType);
}
