/*
 * View contract whose renderWithData the ad-block presenter calls on its layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

public interface QimoAdBlockContract$IView {

    void renderWithData();
}
