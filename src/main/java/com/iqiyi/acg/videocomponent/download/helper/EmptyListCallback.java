/*
 * Callback over a list of _SSD whose success and failure handlers both do nothing, so any result
 * is discarded.
 */
package com.iqiyi.acg.videocomponent.download.helper;

import java.util.List;

import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

class EmptyListCallback extends Callback<List<_SSD>> {

    @Override
    public void onSuccess(List<_SSD> list) {
    }

    @Override
    public void onFail(Object error) {
    }
}
