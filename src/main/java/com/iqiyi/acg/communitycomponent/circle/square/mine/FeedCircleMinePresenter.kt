/*
 * Loads the user's circle lists off the main thread, hands them to the IFeedCircleMineView, and
 * sends click pingbacks. getCircleListByType fetches one page of joined circles through an
 * Observable built here. getInitCircleList fetches two first pages of 30 each, recently viewed and
 * joined, through getCircleCombineList. Both keep their subscription in the one field
 * getCircleListDisposable and dispose it first, so starting either load cancels whichever load is
 * still running. Failures never reach the view as errors; they become empty lists.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context

import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.communitycomponent.circle.IFeedCircleApi
import com.iqiyi.acg.communitycomponent.circle.getCircleCombineList
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleVoList
import com.iqiyi.dataloader.beans.feed.CircleVoListV1

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FeedCircleMinePresenter(context: Context?, rpageSource: String?, rpage: String?) : AcgBaseMvpModulePresenter<IFeedCircleMineView>(context, rpageSource, rpage) {

    /**
     * 获取最新&订阅部分漫画圈列表Api
     */
    val api: IFeedCircleApi = IFeedCircleApi.create(URLConstants.BASE_URL_HOME())

    /**
     * 获取所有漫画圈页面列表
     */
    fun getCircleListByType(typeId: Long, pageNo: Int, pageSize: Int) {
        // Cancels the earlier in-flight load; the new Disposable is stored in onSubscribe.
        RxUtils.dispose(getCircleListDisposable)
        Observable.create<CircleVoList> { emitter ->
            val bean : CartoonServerBean<CircleVoListV1> = try {
                val param = getCommonRequestParam(mContext)
                api.getJoinCircleListByUserWithPage(param, pageNo, pageSize).execute().body()!!
            } catch (e: Exception) {
                CartoonServerBean()
            }
            // Emits nothing once the subscriber has been disposed, e.g. after a newer load
            // replaced this one.
            if (!emitter.isDisposed) {
                // A null data, a null circle list and an empty list are all sent to onError, so an
                // empty page reaches the view through the error path.
                if (bean.data?.circle.isNullOrEmpty()){
                    emitter.onError(Exception("get circleTypeList failed"))
                } else {
                    emitter.onNext(CircleVoList(bean.data.circle, bean.data.isEnd))
                    emitter.onComplete()
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CircleVoList> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        getCircleListDisposable = d
                    }

                    override fun onNext(t: CircleVoList) {
                        // typeId is not sent to the server; it reaches the view only inside
                        // CircleRequestBean, together with pageNo.
                        mAcgView?.onGetCircleVoList(t, CircleRequestBean(typeId, pageNo))
                    }

                    override fun onError(e: Throwable) {
                        // A failed page is reported as an empty list with isEnd false, while
                        // getInitCircleList reports true on failure.
                        mAcgView?.onGetCircleVoList(CircleVoList(ArrayList(), false), CircleRequestBean(typeId, pageNo))
                    }
                })
    }

    var getCircleListDisposable: Disposable? = null

    /**
     * 获取初始漫画圈页面列表
     */
    fun getInitCircleList() {
        RxUtils.dispose(getCircleListDisposable)
        // Both lambdas request page 1 with 30 items, the first from the recently viewed circles
        // and the second from the joined circles.
        getCircleCombineList({
            val param = getCommonRequestParam(mContext)
            api.getLatelyViewCircle(param, 1, 30).execute().body()
        }) {
            val param = getCommonRequestParam(mContext)
            api.getJoinCircleListByUserWithPage(param, 1, 30).execute().body()
        }.subscribe(object : Observer<Pair<CircleVoList, CircleVoList>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                getCircleListDisposable = d
            }

            override fun onNext(t: Pair<CircleVoList, CircleVoList>) {
                mAcgView?.onGetInitVoList(t)
            }

            override fun onError(e: Throwable) {
                mAcgView?.onGetInitVoList(Pair(CircleVoList(ArrayList(), true),
                        CircleVoList(ArrayList(), true)))
            }
        })
    }

    /**
     * Returns without sending when context is null. Otherwise it sends one pingback of the given
     * type, with rpage fixed to "club_my" and pn, bstp and rtime fixed to "0".
     */
    fun sendPingBack(context: Context?, block: String? = "", position: Int, id: Long? = 0L, type: String, isOnly: Boolean) {
        if (context == null) {
            return
        }
        PingbackManager2.getInstance().newBuilder().let {
                it.setContext(context)
                        .addParam("pn", "0")
                        .setBlock(block)
                        .setPosition(position)
                        .setBstp("0")
                        .setRpage("club_my")
                        .setRtime("0")
                        .setId(id.toString())
                        .setOnly(isOnly)
                it.send(type)
        }
    }

}
