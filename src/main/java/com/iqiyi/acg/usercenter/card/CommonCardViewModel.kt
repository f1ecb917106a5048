/*
 * Loads the user's coupon cards for the current couponType and page from ComicApi and publishes
 * them through two LiveData streams. requestData moves mainData through loading, success and error
 * states and clears firstLoad on its first delivery. loadCardsIfNeeded waits for that flag and
 * pushes only successful results to moreData. Both run the same blocking call inside an Observable
 * that RxUtils.asyncTransformer takes off the main thread, and each subscription is registered
 * with add so the base view model can dispose it.
 */
package com.iqiyi.acg.usercenter.card

import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.CommonCardBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CommonCardViewModel: BaseViewModel() {

    /**
     * Sent with every request, and read by card holders to choose the click action.
     */
    var couponType: String = "FREE_COUPON"
    /**
     * Sent unchanged with each request, since neither method changes it; holders also read it to
     * choose the card style.
     */
    var page = 1
    var firstLoad = true

    private val apiServerLazy by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    private val mApiCartoonServer: ComicApi get() = apiServerLazy

    val mainData = MutableLiveData<Resource<List<CommonCardBean>>>()
    val moreData = MutableLiveData<Resource<List<CommonCardBean>>>()

    fun requestData() {
        Observable.create<List<CommonCardBean>> { emitter ->
            mApiCartoonServer.getUserCouponList(AcgHttpUtil.getCommonParams(),
                    couponType, page)
                    .execute()?.body()?.data?.apply {
                        // apply returns the non-null list, so the elvis branch below runs only
                        // when the response, its body or its data is null.
                        emitter.onNext(this)
                        emitter.onComplete()
                    } ?: kotlin.run {
                // A missing body becomes a bare Throwable. An exception thrown by execute itself
                // also reaches onError, because Observable.create routes it there.
                emitter.onError(Throwable())
            }
        }.compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<List<CommonCardBean>> {

                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // Set on subscribe, so observers see loading before any result.
                        mainData.value = Resource.loading()
                    }

                    override fun onNext(data: List<CommonCardBean>) {
                        // Opens the gate in loadCardsIfNeeded; an error leaves it closed.
                        firstLoad = false
                        mainData.value = Resource.success(data)
                    }

                    override fun onError(e: Throwable) {
                        mainData.value = Resource.error(e)
                    }

                    override fun onComplete() {

                    }
                })
    }

    // Only runs once the first request has delivered data; failures are ignored.
    fun loadCardsIfNeeded() {
        if (firstLoad) return
        Observable.create<List<CommonCardBean>> { emitter ->
            mApiCartoonServer.getUserCouponList(AcgHttpUtil.getCommonParams(),
                    couponType, page)
                    .execute()?.body()?.data?.apply {
                        emitter.onNext(this)
                        emitter.onComplete()
                    } ?: kotlin.run {
                emitter.onError(Throwable())
            }
        }.compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<List<CommonCardBean>> {

                    override fun onSubscribe(d: Disposable) {
                        add(d)
                    }

                    override fun onNext(data: List<CommonCardBean>) {
                        moreData.value = Resource.success(data)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

}
