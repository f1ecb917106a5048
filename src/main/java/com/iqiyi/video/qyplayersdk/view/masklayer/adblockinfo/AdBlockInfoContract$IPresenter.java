/*
 * Empty contract that the ad-block presenter returns from getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

public interface AdBlockInfoContract$IPresenter {
}
