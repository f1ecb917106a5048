/*
 * Emits whether the history store holds a record for the given qipuId, reading the package-private
 * database and context fields of a VideoPageProvider. An empty id or a missing database yields
 * false without any query. The lookup runs on whatever thread subscribes.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class HistoryCheckOnSubscribe implements ObservableOnSubscribe<Boolean> {
    final VideoPageProvider mProvider;
    final String qipuId;

    HistoryCheckOnSubscribe(VideoPageProvider thiz, String qipuId) {
        this.mProvider = thiz;
        this.qipuId = qipuId;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

        boolean result = !TextUtils.isEmpty(qipuId)
                && mProvider.historyDatabase != null
                && mProvider.historyDatabase.hasHistory(mProvider.context, qipuId);
        emitter.onNext(result);
    }
}
