/*
 * Builds an Observable that gets the recent circles and the joined circles from two blocking calls
 * on an IO thread, then delivers them on the main thread as one pair. Each call's result becomes a
 * CircleVoList, and the two are zipped with the recent list first. A call that throws or returns
 * null gives an empty list marked as ended, so the pair is still emitted. The JvmName annotation
 * makes Java callers see these functions in a class named IFeedCircleApiKt.
 */
@file:JvmName("IFeedCircleApiKt")

package com.iqiyi.acg.communitycomponent.circle

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import com.iqiyi.dataloader.beans.feed.CircleVoListV1

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

fun getCircleCombineList(latestCall: () -> CartoonServerBean<List<CircleVo>>?, joinCall: () -> CartoonServerBean<CircleVoListV1>?): Observable<Pair<CircleVoList, CircleVoList>> {
    return Observable.create<CircleVoList> {
        // An exception or null reply becomes an empty bean, so this source emits an empty list
        // rather than an error.
        val serverBean = try {
            latestCall() ?: CartoonServerBean<List<CircleVo>>()
        } catch (e: Exception) {
            CartoonServerBean<List<CircleVo>>()
        }

        // If the subscriber has already disposed, nothing is emitted and the source does not
        // complete.
        if (!it.isDisposed) {

            // Keeps only circles whose top is 0. This list is always flagged as ended (true),
            // because no paging state comes back with it.
            val playGroupList = serverBean.data?.filter { vo -> vo.top == 0 }

            if (playGroupList != null) {

                it.onNext(CircleVoList(ArrayList(playGroupList), true))
            } else {

                it.onNext(CircleVoList(ArrayList(), true))
            }

            it.onComplete()
        }
    }.zipWith(Observable.create<CircleVoList> {
        val serverBean = try {
            joinCall() ?: CartoonServerBean<CircleVoListV1>()
        } catch (e: Exception) {
            CartoonServerBean<CircleVoListV1>()
        }

        if (!it.isDisposed) {

            val circleVoList = serverBean.data

            if (circleVoList != null) {

                // Passes on the server's isEnd so the caller can tell whether more joined circles
                // remain.
                it.onNext(CircleVoList(circleVoList.circle, circleVoList.isEnd))
            } else {

                it.onNext(CircleVoList(ArrayList(), true))
            }

            it.onComplete()
        }
    }, BiFunction<CircleVoList, CircleVoList, Pair<CircleVoList, CircleVoList>> { circleVoList, circleVoList2 ->

        Pair(circleVoList, circleVoList2)
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
