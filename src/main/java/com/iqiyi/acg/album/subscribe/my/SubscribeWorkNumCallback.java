/*
 * Receives the subscription totals once MySubscribePresenter has loaded them.
 */
package com.iqiyi.acg.album.subscribe.my;

import com.iqiyi.dataloader.beans.album.SubscribeWorkNumBean;

public interface SubscribeWorkNumCallback {
    void onWorkNumUpdated(SubscribeWorkNumBean bean);
}
