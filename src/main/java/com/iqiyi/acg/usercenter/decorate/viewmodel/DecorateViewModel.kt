/*
 * Backs the user-center decoration screens. Most methods build request parameters from
 * AcgHttpUtil's common params, call DecorateApi or ComicApi through RxUtils' async transformer,
 * and publish Resource states into a private MutableLiveData that is exposed read-only. Each
 * subscription stored in a lateinit Disposable field is registered with add() in onSubscribe, and
 * its onError passes that same field to remove(). currentSuit is shared state: loadSuitDetail sets
 * it, and the order-submit and wear callbacks change it in place and republish it on
 * suitDetailLive. The two nested observer classes write into the model's private fields through an
 * explicit model reference.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.apis.DecorateApi
import com.iqiyi.dataloader.beans.AccountInfoData
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.MineDecorateInfoBean
import com.iqiyi.dataloader.beans.decorate.SuitOrderSubmitBean
import com.iqiyi.dataloader.beans.decorate.SuitPriceStrategyBean

import io.reactivex.disposables.Disposable

class DecorateViewModel : BaseViewModel() {

    /**
     * Both APIs are created lazily on first use, keyed by the player core id read at that moment.
     */
    private val mApiDecorateServer: DecorateApi by lazy {
        AcgApiFactory.createApi(DecorateApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    private val mApiCartoonServer: ComicApi by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    /**
     * Each lateinit Disposable is assigned only in its load's onSubscribe, so reading one before
     * that load has started throws UninitializedPropertyAccessException.
     */
    lateinit var suitListDisposable: Disposable
    private val suitListData: MutableLiveData<Resource<List<DecorateSuitInfoBean>?>> = MutableLiveData()
    /**
     * The public property is the same object as the private MutableLiveData, typed read-only so
     * only this class can post values.
     */
    val suitListLive: LiveData<Resource<List<DecorateSuitInfoBean>?>> = suitListData
    lateinit var suitDetailDisposable: Disposable
    private val suitDetailData: MutableLiveData<Resource<DecorateSuitInfoBean?>> = MutableLiveData()
    val suitDetailLive: LiveData<Resource<DecorateSuitInfoBean?>> = suitDetailData
    lateinit var mineDecorateDisposable: Disposable
    private val mineInfoData: MutableLiveData<Resource<MineDecorateInfoBean>> = MutableLiveData()
    val mineInfoLive: LiveData<Resource<MineDecorateInfoBean>> = mineInfoData
    lateinit var mineSuitDisposable: Disposable
    private val mineSuitListData: MutableLiveData<Resource<List<DecorateSuitInfoBean>?>> = MutableLiveData()
    val mineSuitListLive: LiveData<Resource<List<DecorateSuitInfoBean>?>> = mineSuitListData
    private val coinData: MutableLiveData<Resource<Int>> = MutableLiveData()
    /**
     * The getter returns the same backing object on every read, so observers attached at different
     * times share one stream.
     */
    val coinLive: LiveData<Resource<Int>>
        get() = coinData
    private val userInfoData: MutableLiveData<Pair<String, AcgUserInfo?>> = MutableLiveData()
    val userInfoLive: LiveData<Pair<String, AcgUserInfo?>>
        get() = userInfoData
    /**
     * Holds the last suit detail received, so that later order or wear results can patch it
     * locally instead of refetching.
     */
    var currentSuit: DecorateSuitInfoBean? = null
    /**
     * Last wear response, republished on dressSuitLive right after it is stored.
     */
    var dressSuit: DressSuitInfoBean? = null
    lateinit var dressSuitDisposable: Disposable
    private val dressSuitData: MutableLiveData<Resource<DressSuitInfoBean?>> = MutableLiveData()
    val dressSuitLive: LiveData<Resource<DressSuitInfoBean?>> = dressSuitData
    lateinit var takeOffSuitDisposable: Disposable
    /**
     * Written only by TakeOffSuitObserver, which reports failure as success(false) rather than as
     * an error Resource.
     */
    private val takeOffData: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    lateinit var suitStrategyDisposable: Disposable
    /**
     * Written only by SuitPriceStrategyObserver.
     */
    private val priceData: MutableLiveData<Resource<SuitPriceStrategyBean?>> = MutableLiveData()
    lateinit var suitOrderSubmitDisposable: Disposable
    private val orderSubmitData: MutableLiveData<Resource<SuitOrderSubmitBean?>> = MutableLiveData()
    val orderSubmitLive : LiveData<Resource<SuitOrderSubmitBean?>> = orderSubmitData

    // Placeholder info published when loading the user's decoration fails
    private fun createEmptyMineInfo(): MineDecorateInfoBean {
        return MineDecorateInfoBean(null, 0, null, 0, null, 0, null, 0, null, 0, null, 0)
    }

    /**
     * Fetches the suits the user owns and publishes loading, then empty, success or error on
     * mineSuitListLive.
     */
    fun loadMineSuits() {
        AcgHttpUtil.callForData(mApiDecorateServer.fetchMineSuitList(AcgHttpUtil.getCommonParams()))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : io.reactivex.Observer<List<DecorateSuitInfoBean>?> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mineSuitDisposable = d
                    add(mineSuitDisposable)
                    // Loading is posted in onSubscribe, before any response, so observers always
                    // see loading first for this request.
                    mineSuitListData.value = Resource.loading()
                }

                override fun onNext(t: List<DecorateSuitInfoBean>) {
                    // A response with zero elements gives empty, for example, while one with three
                    // elements gives success carrying all three.
                    mineSuitListData.value = if(CollectionUtils.isEmpty(t)) {
                        Resource.empty()
                    }else{
                        Resource.success(t)
                    }
                }

                override fun onError(e: Throwable) {
                    remove(mineSuitDisposable)
                    mineSuitListData.value = Resource.error(e)
                }

            })
    }

    /**
     * On each change the current user id is read again at callback time and paired with the new
     * info. Errors are ignored, so userInfoLive keeps its previous pair.
     */
    fun subscribeUserInfo() {
        UserInfoModule.requestUserInfo(UserInfoModule.getUserId(), object : IUserInfoUpdateListenerListener {
            override fun onUserInfoChanged(isCallback: Boolean, userInfoSnap: AcgUserInfo?, userInfoNew: AcgUserInfo?) {
                userInfoData.value = Pair(UserInfoModule.getUserId(), userInfoNew)
            }

            override fun onError(throwable: Throwable) {
            }
        })
    }

    /**
     * Same loading, empty, success or error flow as loadMineSuits, but for the market list,
     * published on suitListLive.
     */
    fun loadSuitList() {
        AcgHttpUtil.callForData(mApiDecorateServer.fetchSuitMarketList(AcgHttpUtil.getCommonParams()))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : io.reactivex.Observer<List<DecorateSuitInfoBean>?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    suitListDisposable = d
                    add(suitListDisposable)
                    suitListData.value = Resource.loading()
                }

                override fun onNext(t: List<DecorateSuitInfoBean>) {
                    suitListData.value = if(CollectionUtils.isEmpty(t)) Resource.empty() else Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    remove(suitListDisposable)
                    suitListData.value = Resource.error(e)
                }
            }
            )
    }

    /**
     * Observers of mineInfoLive never receive an error state from this method, because a failure
     * is published as success with the placeholder info.
     */
    fun loadMineDecorate() {
        AcgHttpUtil.callForData(mApiDecorateServer.fetchMineDecorate(AcgHttpUtil.getCommonParams()))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : io.reactivex.Observer<MineDecorateInfoBean>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    mineDecorateDisposable = d
                    add(mineDecorateDisposable)
                    mineInfoData.value = Resource.loading()
                }

                override fun onNext(t: MineDecorateInfoBean) {
                    mineInfoData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    remove(mineDecorateDisposable)
                    mineInfoData.value = Resource.success(createEmptyMineInfo())
                }
            })
    }

    /**
     * A null suitId is sent as an empty dressSuitId parameter rather than being left out.
     */
    fun loadSuitDetail(suitId: String?) {
        val detailParams = AcgHttpUtil.getCommonParams()
        detailParams.put("dressSuitId", suitId ?: "")
        AcgHttpUtil.callForData(mApiDecorateServer.fetchSuitDetail(detailParams))
            .compose(RxUtils.asyncTransformer()).subscribe(object :
                io.reactivex.Observer<DecorateSuitInfoBean?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    suitDetailDisposable = d
                    add(suitDetailDisposable)
                    suitDetailData.value = Resource.loading()
                }

                override fun onNext(t: DecorateSuitInfoBean) {
                    // currentSuit is set before publishing, so submitSuitOrder and wearSuit can
                    // later patch this same object.
                    currentSuit = t
                    suitDetailData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    remove(suitDetailDisposable)
                    suitDetailData.value = Resource.error(e)
                }

            })
    }

    /**
     * Unlike the other loads, no loading state is published for an order submit, so
     * orderSubmitLive changes only on a result or an error.
     */
    fun submitSuitOrder(goodsId: String) {
        val dressParam = AcgHttpUtil.getCommonParams()
        dressParam.put("goodsId", goodsId)
        AcgHttpUtil.callForData(mApiDecorateServer.fetchSuitOrderSubmit(dressParam))
            .compose(RxUtils.asyncTransformer()).subscribe(object :
                io.reactivex.Observer<SuitOrderSubmitBean?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    suitOrderSubmitDisposable = d
                    add(suitOrderSubmitDisposable)
                }

                override fun onNext(t: SuitOrderSubmitBean) {
                    orderSubmitData.value = Resource.success(t)
                    val orderId = t.orderId
                    // When no detail has been loaded, currentSuit is null and only orderSubmitLive
                    // updates. Otherwise status becomes 2 and stock drops by one locally (10
                    // becomes 9), then the patched object is republished on suitDetailLive.
                    currentSuit?.apply {
                        status = 2
                        stockAvailable = stockAvailable - 1
                        suitDetailData.value = Resource.success(this)
                    }
                }

                override fun onError(e: Throwable) {
                    remove(suitOrderSubmitDisposable)
                    // Server errors keep their errorCode and message, with a null message sent as
                    // an empty string. Any other throwable is wrapped as it is.
                    if (e is ApiException) {
                        val code = e.errorCode
                        orderSubmitData.value = Resource.error(code, e.message ?: "")
                    } else {
                        orderSubmitData.value = Resource.error(e)
                    }
                }

            })
    }

    /**
     * Puts on the given suit and, on success, updates both the dress result and the cached detail.
     */
    fun wearSuit(dressSuitId: String) {
        val dressParam = AcgHttpUtil.getCommonParams()
        dressParam.put("dressSuitId", dressSuitId)
        AcgHttpUtil.callForData(mApiDecorateServer.fetchDressSuitWear(dressParam))
            .compose(RxUtils.asyncTransformer()).subscribe(object :
                io.reactivex.Observer<DressSuitInfoBean?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    dressSuitDisposable = d
                    add(dressSuitDisposable)
                    dressSuitData.value = Resource.loading()
                }

                override fun onNext(t: DressSuitInfoBean) {
                    // Order matters to observers: the patched detail, with status set to 3,
                    // reaches suitDetailLive before the wear result reaches dressSuitLive. With no
                    // loaded detail, only dressSuitLive changes.
                    dressSuit = t
                    currentSuit?.apply {
                        status = 3
                        suitDetailData.value = Resource.success(currentSuit)
                    }
                    dressSuitData.value = Resource.success(dressSuit)
                }

                override fun onError(e: Throwable) {
                    remove(dressSuitDisposable)
                    // ApiException failures keep their server code and message for the UI. Other
                    // failures are passed through unchanged.
                    if (e is ApiException) {
                        val code = e.errorCode
                        dressSuitData.value = Resource.error(code, e.message ?: "")
                    } else {
                        dressSuitData.value = Resource.error(e)
                    }
                }

            })
    }

    fun loadCoinBalance() {
        // This call skips callForData, so it receives the whole ComicServerBean wrapper. The
        // subscription is passed to add(), and errors leave coinLive holding its previous
        // value.
        mApiCartoonServer.getAccountInfo(AcgHttpUtil.getCommonParams())
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : io.reactivex.Observer<ComicServerBean<AccountInfoData?>?>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(comicServerBean: ComicServerBean<AccountInfoData?>) {
                    // The coin count is the first account entry's remain. It is 0 when data or the
                    // account list is null or empty. toInt keeps only the low 32 bits of the Long,
                    // so a value beyond the Int range wraps.
                    val coin = comicServerBean.data?.account?.getOrNull(0)?.remain ?: 0L
                    coinData.value = Resource.success(coin.toInt())
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    /**
     * This is a nested class, not an inner one, so it reaches the model's private priceData and
     * disposable through the passed-in instance. Results go to priceData as success or error.
     */
    private class SuitPriceStrategyObserver(private val model: DecorateViewModel) :
        io.reactivex.Observer<SuitPriceStrategyBean?> {

        override fun onSubscribe(d: Disposable) {
            model.suitStrategyDisposable = d
            model.add(model.suitStrategyDisposable)
        }

        override fun onNext(t: SuitPriceStrategyBean) {
            model.priceData.value = Resource.success(t)
        }

        override fun onError(e: Throwable) {
            model.remove(model.suitStrategyDisposable)
            model.priceData.value = Resource.error(e)
        }

        override fun onComplete() {
        }
    }

    /**
     * Any emitted item, whatever its value, counts as success(true). An error is recorded as
     * success(false) and the throwable itself is dropped, so observers tell the outcome by the
     * Boolean, not by an error Resource.
     */
    private class TakeOffSuitObserver(private val model: DecorateViewModel) : io.reactivex.Observer<Any> {

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            model.takeOffSuitDisposable = d
            model.add(model.takeOffSuitDisposable)
        }

        override fun onNext(t: Any) {
            model.takeOffData.value = Resource.success(true)
        }

        override fun onError(e: Throwable) {
            model.remove(model.takeOffSuitDisposable)
            model.takeOffData.value = Resource.success(false)
        }

    }
}
