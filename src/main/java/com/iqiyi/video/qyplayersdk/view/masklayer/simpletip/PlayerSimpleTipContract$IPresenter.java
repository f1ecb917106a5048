/*
 * Empty marker type returned by the simple tip presenter's getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

public interface PlayerSimpleTipContract$IPresenter {

}
