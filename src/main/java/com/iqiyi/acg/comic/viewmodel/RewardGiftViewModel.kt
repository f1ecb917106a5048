/*
 * Backs a reward-gift screen in which every request method starts from
 * AcgHttpUtil.getCommonParams, adds its own fields, runs the call through RxUtils.asyncTransformer
 * and posts the outcome into a private MutableLiveData. The UI reads each of these through a
 * getter that returns it as read-only LiveData. loadInfo starts the gift-list and coin-balance
 * loads together, while buyRewardOrder, submitRewardOrder and pollOrderStatus each send one
 * order-related request. None of the order methods triggers another, so any sequence among them is
 * left to the caller. Both API clients are built by AcgApiFactory with the player core id.
 */
package com.iqiyi.acg.comic.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.apis.RewardTicketService
import com.iqiyi.dataloader.beans.AccountInfoData
import com.iqiyi.dataloader.beans.reward.GiftBean
import com.iqiyi.dataloader.beans.reward.GiftOrderStrategyBean
import com.iqiyi.dataloader.beans.reward.OrderStatus
import com.iqiyi.dataloader.beans.reward.RewardGiftData
import com.iqiyi.dataloader.beans.reward.SubmitRewardOrderBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** ViewModel for Reward Gift functionality */
class RewardGiftViewModel : BaseViewModel() {
    /**
     * Resource-wrapped coin balance; only getCoinBalance writes it, and it only ever writes
     * success values.
     */
    private val coinCountLiveData = MutableLiveData<Resource<Int>>()
    private val orderStatusLiveData = MutableLiveData<Resource<OrderStatus>>()
    /**
     * Holds the raw gift list without a Resource wrapper, so observers never see a loading or
     * error state for it.
     */
    private val rewardGiftList = MutableLiveData<RewardGiftData>()
    private val submitRewardOrderLiveData = MutableLiveData<Resource<SubmitRewardOrderBean>>()
    /**
     * Written by buyRewardOrder with loading, success and error states, and read through
     * getgetRewardOrder.
     */
    private val getRewardOrderLiveData = MutableLiveData<Resource<GiftOrderStrategyBean>>()
    /**
     * Built on first use, so this client is created only once the balance is actually requested.
     */
    private val apiCartoonServer: ComicApi by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    /**
     * Created eagerly when the ViewModel is constructed; every reward request shares this one
     * instance.
     */
    private val rewardApi: RewardTicketService =
        AcgApiFactory.createApi(RewardTicketService::class.java, PlayerConfigHelper.getPlayerCoreId())

    fun getCoinCount(): LiveData<Resource<Int>> {
        return coinCountLiveData
    }

    fun getOrderStatus(): LiveData<Resource<OrderStatus>> {
        return orderStatusLiveData
    }

    fun getgetRewardOrder(): LiveData<Resource<GiftOrderStrategyBean>> {
        return getRewardOrderLiveData
    }

    /**
     * Fires two independent requests, so rewardGiftList and coinCountLiveData may update in either
     * order.
     */
    fun loadInfo(comicId: String) {
        loadGiftList(comicId)
        getCoinBalance()
    }

    fun buyRewardOrder(giftId: String, count: Int, comicId: String){
        // The common params and the gift fields stay in two separate maps that getRewardStrategy
        // receives as distinct arguments, unlike submitRewardOrder, which writes everything into
        // one map.
        val params = AcgHttpUtil.getCommonParams()

        val extraParams = HashMap<String, String>()
        extraParams["id"] = giftId
        // The amount is sent as decimal text, so count 3 becomes "3".
        extraParams["amount"] = count.toString()
        extraParams["comicId"] = comicId
        val stringLiveDatas = AcgHttpUtil.callForData(rewardApi.getRewardStrategy(params,extraParams))
        stringLiveDatas.compose(RxUtils.asyncTransformer()).subscribe(object : Observer<GiftOrderStrategyBean>{
            override fun onSubscribe(d: Disposable) {
                // Loading is posted as soon as the subscription starts, before any response
                // arrives.
                getRewardOrderLiveData.value = Resource.loading();

            }

            override fun onNext(rewardOrderBean: GiftOrderStrategyBean) {
                getRewardOrderLiveData.value = Resource.success(rewardOrderBean)

            }

            // Uses the same mapping as pollOrderStatus, reading the code through getErrorCode():
            // an ApiException with a message keeps its code and text, while a null message or any
            // other throwable gets "-1" and the fixed fallback text.
            override fun onError(e: Throwable) {
                if(e is ApiException){
                    getRewardOrderLiveData.value = e.message?.let { Resource.error(e.getErrorCode(), it) } ?: Resource.error("-1","充能出错，请稍候再试")
                }else{
                    getRewardOrderLiveData.value = Resource.error("-1","充能出错，请稍候再试")
                }
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Adds comicId to the common params and replaces rewardGiftList with each RewardGiftData that
     * is emitted.
     */
    fun loadGiftList(comicId: String) {
        val params = AcgHttpUtil.getCommonParams()
        params["comicId"] = comicId
        val stringLiveDatas =
            AcgHttpUtil.callForData(rewardApi.getRewardGiftList(params))
        stringLiveDatas.compose(RxUtils.asyncTransformer()).subscribe(
            object : Observer<RewardGiftData> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(giftList: RewardGiftData) {
                    rewardGiftList.value = giftList
                }

                // Errors only print the stack trace, so rewardGiftList keeps its previous value or
                // stays unset before the first success.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

            })
    }

    fun getRewardGiftList(): LiveData<RewardGiftData> {
        return rewardGiftList
    }

    fun getSubmitRewardOrderLiveData(): LiveData<Resource<SubmitRewardOrderBean>> {
        return submitRewardOrderLiveData
    }

    /**
     * The gift id, amount and comic id go straight into the common-params map, which is sent as a
     * single map.
     */
    fun submitRewardOrder(giftId: String, count: Int, comicId: String) {

        val params = AcgHttpUtil.getCommonParams()
        params["id"] = giftId
        params["amount"] = count.toString()
        params["comicId"] = comicId

        val stringLiveDatas =
            AcgHttpUtil.callForData(rewardApi.submitRewardOrder(params))
        stringLiveDatas.compose(RxUtils.asyncTransformer()).subscribe(object :
            Observer<SubmitRewardOrderBean> {
            // No loading state is posted here, so observers of submitRewardOrderLiveData only ever
            // see success or error.
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(rewardOrderBean: SubmitRewardOrderBean) {
                submitRewardOrderLiveData.value = Resource.success(rewardOrderBean)
            }

            // Every failure, ApiException included, becomes code "-1" with a fixed message, so
            // server error details are not passed on.
            override fun onError(e: Throwable) {
                submitRewardOrderLiveData.value = Resource.error("-1", "充能失败，请稍候再试")
            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Sends one status request per call; polling again means calling this method again.
     */
    fun pollOrderStatus(orderId: String) {
        val params = AcgHttpUtil.getCommonParams()
        params["orderId"] = orderId

        val stringLiveDatas =
            AcgHttpUtil.callForData(rewardApi.getRewardOrderStatus(params))
        stringLiveDatas.compose(RxUtils.asyncTransformer()).subscribe(object :
            Observer<OrderStatus> {
            override fun onSubscribe(d: Disposable) {
                orderStatusLiveData.value = Resource.loading();
            }

            override fun onNext(orderStatus: OrderStatus) {
                orderStatusLiveData.value = Resource.success(orderStatus)
            }

            override fun onError(e: Throwable) {
                if(e is ApiException){
                    // An ApiException keeps the server's code and message when the message is
                    // non-null. Other throwables post code "-1" with the fixed fallback text.
                    orderStatusLiveData.value = e.message?.let { Resource.error(e.errorCode, it) } ?: Resource.error("-1","充能出错，请稍候再试")
                }else{
                    orderStatusLiveData.value = Resource.error("-1","充能出错，请稍候再试")
                }


            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Calls the comic API directly rather than through AcgHttpUtil.callForData, so the
     * ComicServerBean wrapper is unwrapped in onNext.
     */
    fun getCoinBalance() {
        val params = AcgHttpUtil.getCommonParams()
        val stringLiveDatas = apiCartoonServer.getAccountInfo(params)
        stringLiveDatas.compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<ComicServerBean<AccountInfoData>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(comicServerBean: ComicServerBean<AccountInfoData>) {
                    // Takes remain from the first account entry and falls back to 0L when data,
                    // the account list or that entry is null; for example, remain 120 posts
                    // success(120).
                    coinCountLiveData.value =
                        Resource.success(
                            (comicServerBean.data?.account?.get(0)?.remain ?: 0L).toInt()
                        )
                }

                // Failures post nothing, so coinCountLiveData keeps its last value.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * 创建占位符礼物数据
     */
    fun createPlaceholderGifts(): List<GiftBean> {
        // Builds six identical entries, since i runs from 1 through 6 and is never used, each
        // constructed with "0", two empty strings, 0 and false.
        val placeholderGifts = ArrayList<GiftBean>()
        for (i in 1..6) {
            placeholderGifts.add(
                GiftBean(
                    "0",
                    "",
                    "",
                    0,
                    false
                )
            )
        }
        return placeholderGifts
    }
}
