/*
 * Loads data for the circle-square screen: the list of circle categories, the first and later
 * pages of circles in one category, and join requests that carry a follow status. It also builds
 * and sends pingback events for category items. Each load wraps a blocking API call in
 * Observable.create, runs it on the io scheduler and hands the result to mAcgView on the main
 * thread. Before each request the previous disposable of its kind is disposed, and the new one is
 * stored in onSubscribe, so only the newest request of each kind reaches the view. Exceptions and
 * empty results reach the view as null or empty callbacks, never as thrown errors.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.Context
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.communitycomponent.circle.IFeedCircleApi
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleTypeVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * mContext and mAcgView are not declared here, so they come from AcgBaseMvpModulePresenter.
 * mAcgView is read with a safe call, so a detached view simply gets no callback.
 */
class FeedCircleSquarePresenter(
        context: Context?,
        rpageSource: String?,
        rpage: String?
) : AcgBaseMvpModulePresenter<IFeedCircleSquareView>(context, rpageSource, rpage) {
    var getTypeDisposable: Disposable? = null
    var getCircleListDisposable: Disposable? = null
    var joinCircleDisposable: Disposable? = null
    /**
     * One API instance is built per presenter against the home base URL and shared by all four
     * requests.
     */
    val api = AcgApiFactory.getServerApi(IFeedCircleApi::class.java, URLConstants.BASE_URL_HOME())

    fun getCircleTypes() {
        // Cancels a category load that is still running, so an older response cannot overwrite a
        // newer one in the view.
        RxUtils.dispose(getTypeDisposable)
        Observable.create<List<CircleTypeVo>> { emitter ->
            val body = try {
                // A synchronous call; it does not block the UI because
                // subscribeOn(Schedulers.io()) below moves the create block off the main thread.
                api.getCircleTypeList(getCommonRequestParam(mContext)).execute().body() as CartoonServerBean<List<CircleTypeVo>>?
            } catch (e: Exception) {
                // The exception is swallowed and a default bean is used, so the emptiness check
                // below decides between onNext and onError.
                CartoonServerBean<List<CircleTypeVo>>()
            }

            // Nothing is emitted after disposal, so a late failure is not passed to RxJava's
            // global error handler.
            if (emitter?.isDisposed == false) {
                val data = body?.data as List<CircleTypeVo>?
                if (data?.isNotEmpty() == true) {
                    emitter?.onNext(data!!)
                    emitter?.onComplete()
                } else {
                    emitter?.onError(Exception("get circleTypeList failed"))
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CircleTypeVo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        getTypeDisposable = d
                    }

                    override fun onNext(t: List<CircleTypeVo>) {
                        mAcgView?.onGetCircleTypeVoList(t)
                    }

                    override fun onError(e: Throwable) {
                        // Every failure reaches the view as a null list, so the view must treat
                        // null as "no categories".
                        mAcgView?.onGetCircleTypeVoList(null)
                    }
                })
    }

    fun getInitCircleListByType(typeId: Long, pageSize: Int) {
        // Shares getCircleListDisposable with getCircleListByType, so starting a first-page load
        // cancels a pending page load, and the other way round.
        RxUtils.dispose(getCircleListDisposable)
        Observable.create<CircleVoList> { emitter ->
            val body = try {
                // The page number is fixed to 1 here, and the same 1 goes into the
                // CircleRequestBean passed to the view.
                api.getCircleInfoByCircleType(getCommonRequestParam(mContext), typeId, 1, pageSize).execute().body() as CartoonServerBean<CircleVoList>
            } catch (e: Exception) {
                CartoonServerBean<CircleVoList>()
            }

            if (emitter?.isDisposed == false) {
                val data = body?.data as CircleVoList?
                if (data?.circles?.isNotEmpty() == true) {
                    emitter?.onNext(body.data as CircleVoList)
                    emitter?.onComplete()
                } else {
                    emitter?.onError(Exception("get circleTypeList failed"))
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
                        mAcgView?.onGetInitCircleVoList(t, CircleRequestBean(typeId, 1))
                    }

                    override fun onError(e: Throwable) {
                        // On failure the view still gets a CircleVoList, built from an empty
                        // ArrayList and false, so it never handles null here.
                        mAcgView?.onGetInitCircleVoList(CircleVoList(ArrayList(), false), CircleRequestBean(typeId, 1))
                    }
                })
    }

    /**
     * Works like getInitCircleListByType but takes pageNo and reports through onGetCircleVoList.
     * For example, typeId 5 with pageNo 3 produces CircleRequestBean(5, 3).
     */
    fun getCircleListByType(typeId: Long, pageNo: Int, pageSize: Int) {
        RxUtils.dispose(getCircleListDisposable)
        Observable.create<CircleVoList> { emitter ->
            val body = try {
                api.getCircleInfoByCircleType(getCommonRequestParam(mContext), typeId, pageNo, pageSize).execute().body() as CartoonServerBean<CircleVoList>
            } catch (e: Exception) {
                CartoonServerBean<CircleVoList>()
            }

            if (emitter?.isDisposed == false) {
                val data = body?.data as CircleVoList?
                if (data?.circles?.isNotEmpty() == true) {
                    emitter?.onNext(body.data as CircleVoList)
                    emitter?.onComplete()
                } else {
                    emitter?.onError(Exception("get circleTypeList failed"))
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
                        mAcgView?.onGetCircleVoList(t, CircleRequestBean(typeId, pageNo))
                    }

                    override fun onError(e: Throwable) {
                        mAcgView?.onGetCircleVoList(CircleVoList(ArrayList(), false), CircleRequestBean(typeId, pageNo))
                    }
                })
    }

    fun joinCircle(circleId: Long?, followStatus: Int) {
        // A null id returns before any disposal, so a join request already in flight keeps
        // running.
        if (circleId == null) return
        RxUtils.dispose(joinCircleDisposable)
        Observable.create<List<CircleTypeVo>> { emitter ->
            val body = try {
                // The response type is read with a star projection, because only whether data is
                // non-null matters.
                api.joinCircle(getCommonRequestParam(mContext), circleId, followStatus).execute().body() as CartoonServerBean<*>
            } catch (e: Exception) {
                null
            }

            if (emitter?.isDisposed == false) {
                if (body?.data != null) {
                    // Success completes without an onNext, and the observer's callbacks are empty,
                    // so the view is told neither success nor failure.
                    emitter?.onComplete()
                } else {
                    emitter?.onError(Exception("join circle failed"))
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CircleTypeVo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        joinCircleDisposable = d
                    }

                    override fun onNext(t: List<CircleTypeVo>) {

                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * Builds the event through createPingBack and sends it right away.
     */
    fun sendPingBack(
            context: Context,
            id: Long,
            position: Int,
            rseat: String? = "",
            r: String? = "",
            type: String,
            isOnly: Boolean
    ) {
        createPingBack(context, id, position, rseat, r, type, isOnly)
                .send()
    }

    /**
     * Does nothing unless both context and circleTypeVo are non-null, and uses circleTypeId as the
     * id.
     */
    fun sendPingBack(
            context: Context?,
            circleTypeVo: CircleTypeVo?,
            position: Int,
            rseat: String? = "",
            r: String,
            type: String,
            isOnly: Boolean
    ) {
        if (circleTypeVo != null && context != null) {
            sendPingBack(context, circleTypeVo.circleTypeId, position, rseat, r, type, isOnly)
        }
    }

    /**
     * Same as the overload above, with isOnly fixed to false.
     */
    fun sendPingBack(
            context: Context?,
            circleTypeVo: CircleTypeVo?,
            position: Int,
            rseat: String? = "",
            r: String,
            type: String
    ) {
        if (circleTypeVo != null && context != null) {
            sendPingBack(context, circleTypeVo.circleTypeId, position, rseat, r, type, false)
        }
    }

    /**
     * The block name comes from id. For example, 42 gives "bt_categoryother_42", while 9999 gives
     * "category_hot".
     */
    fun createPingBack(
            context: Context,
            id: Long,
            position: Int,
            rseat: String? = "",
            r: String? = "",
            type: String,
            isOnly: Boolean
    ): PingbackBuilder {
        // id 9999 stands for the hot category block
        val block = if (id == 9999L) "category_hot" else "bt_categoryother_$id"
        // pn "0", pingback type "0" and rpage "club_square" are fixed for every event built here,
        // and only the parameters vary.
        return PingbackManager2.getInstance().newBuilder()
                .setContext(context)
                .addParam("pn", "0")
                .setBlock(block)
                .setPosition(position)
                .setPingbackType("0")
                .setRpage("club_square")
                .setRseat(rseat)
                .addParam("r", r)
                .setType(type)
                .setOnly(isOnly)

    }

    fun createPingBack(
            context: Context?,
            circleTypeVo: CircleTypeVo?,
            position: Int,
            rseat: String? = "", r: String, type: String,
            isOnly: Boolean
    ): PingbackBuilder? {
        // Returns null if either argument is null, so callers must null-check before calling
        // send().
        return if (circleTypeVo != null && context != null) {
            createPingBack(context, circleTypeVo.circleTypeId,position,rseat,r,type,isOnly)
        } else null

    }
}
