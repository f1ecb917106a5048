/*
 * Empty marker type for the tennis info mask view; the layer returns itself as this type from
 * getIView.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

public interface PlayerTennisInfoContract$IView {

}
