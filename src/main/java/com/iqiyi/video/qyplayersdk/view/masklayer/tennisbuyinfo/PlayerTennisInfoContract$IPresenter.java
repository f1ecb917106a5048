/*
 * Empty marker type for the tennis info mask presenter; the presenter returns itself as this type
 * from getIPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

public interface PlayerTennisInfoContract$IPresenter {

}
