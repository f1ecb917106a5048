/*
 * Empty view contract that the simple tip layer returns from getIView.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

public interface PlayerSimpleTipContract$IView {

}
