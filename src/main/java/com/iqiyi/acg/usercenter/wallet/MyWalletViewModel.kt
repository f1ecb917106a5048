/*
 * Loads the user's wallet balance info and paged reward orders and publishes each result as a
 * Resource through LiveData. requestData runs the balance request inside Observable.create and
 * emits loading, then success or error, into mainData. loadItemCount repeats the same request
 * quietly into itemCountData, but only after requestData has succeeded once, which the firstLoad
 * flag tracks. loadRewardOrders fetches one page of orders into rewardOrdersData and advances
 * currentPage when that page is non-empty. Every subscription hands its Disposable to add from
 * BaseViewModel.
 */
package com.iqiyi.acg.usercenter.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.apis.RewardTicketService
import com.iqiyi.dataloader.beans.WalletItemCountBean
import com.iqiyi.dataloader.beans.reward.RewardOrderBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyWalletViewModel : BaseViewModel() {
    /**
     * The ComicApi instance is built on first use by either balance request, while walletApi below
     * is built as soon as the ViewModel is constructed.
     */
    private val mApiCartoonServerLazy = lazy { AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId()) }
    private val mApiCartoonServer by mApiCartoonServerLazy

    private val walletApi = AcgApiFactory.createApi(RewardTicketService::class.java, PlayerConfigHelper.getPlayerCoreId())

    val mainData = MutableLiveData<Resource<WalletItemCountBean>>()

    val itemCountData= MutableLiveData<Resource<WalletItemCountBean>>()

    // Cleared once requestData has delivered; loadItemCount does nothing before that
    var firstLoad = true

    val initialPage = 1
    /**
     * Moves up by one for each non-empty order page, but loadRewardOrders never reads it, so
     * callers must pass it in as pageNum themselves.
     */
    var currentPage = 1



    /**
     * Kept private and exposed only as read-only LiveData through getRewardOrders.
     */
    private val rewardOrdersData: MutableLiveData<Resource<List<RewardOrderBean>>> =
        MutableLiveData()

    fun getRewardOrders(): LiveData<Resource<List<RewardOrderBean>>> {
        return rewardOrdersData
    }


    fun requestData(){
        Observable.create(ObservableOnSubscribe<WalletItemCountBean> {
            // Retrofit's execute() blocks until the response arrives, and it runs inside the
            // subscribe block of this Observable.
            val response = mApiCartoonServer.getBalanceInfo(AcgHttpUtil.getCommonParams()).execute()
            // A missing response, body or data all end in onError with a bare Throwable that
            // carries no message.
            response?.body()?.data?.let { config ->
                it.onNext(config)
                it.onComplete()
                return@ObservableOnSubscribe
            } ?: run {
                it.onError(Throwable())
            }
        }).compose(RxUtils.asyncTransformer())
            .subscribe(object: Observer<WalletItemCountBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                    // Loading is posted at subscription time, before any result arrives.
                    mainData.value = Resource.loading()
                }

                override fun onNext(t: WalletItemCountBean) {
                    // Only a successful result clears the flag, so after a failed requestData,
                    // loadItemCount stays a no-op.
                    firstLoad = false
                    mainData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    mainData.value = Resource.error(e)
                }
            })
    }



    //拉取订单信息
    fun loadRewardOrders(pageNum: Int = 1, pageSize: Int = 20) {
        val params = AcgHttpUtil.getCommonParams()
        // Both values are sent as strings alongside the common params, for example pageNum 2 and
        // pageSize 20 become "2" and "20".
        params.put("pageNum", pageNum.toString())
        params.put("pageSize", pageSize.toString())

        AcgHttpUtil.callForData(walletApi.getRewardOrders(params))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<List<RewardOrderBean>> {
                override fun onSubscribe(d: Disposable) {
                    add(d)
                    rewardOrdersData.value = Resource.loading()
                }

                override fun onNext(rewardOrders: List<RewardOrderBean>) {
                    rewardOrdersData.value = Resource.success(rewardOrders)
                    // A null or empty page leaves the counter alone; a page 1 with 20 orders moves
                    // currentPage to 2.
                    if (!CollectionUtils.isEmpty(rewardOrders)) {
                        currentPage++
                    }
                }

                override fun onError(e: Throwable) {
                    rewardOrdersData.value = Resource.error(e)
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Unlike requestData, it posts no loading state, and its empty onError leaves itemCountData
     * unchanged when the request fails.
     */
    fun loadItemCount() {
        if(firstLoad){
            return
        }
        Observable.create(ObservableOnSubscribe<WalletItemCountBean> {
            val response = mApiCartoonServer.getBalanceInfo(AcgHttpUtil.getCommonParams()).execute()
            response?.body()?.data?.let { config ->
                it.onNext(config)
                it.onComplete()
                return@ObservableOnSubscribe
            } ?: run {
                it.onError(Throwable())
            }
        }).compose(RxUtils.asyncTransformer())
            .subscribe(object: Observer<WalletItemCountBean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(t: WalletItemCountBean) {
                    itemCountData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

}
