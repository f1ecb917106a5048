/*
 * Empty marker type that the ad-block presenter returns from getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

public interface QimoAdBlockContract$IPresenter {

}
