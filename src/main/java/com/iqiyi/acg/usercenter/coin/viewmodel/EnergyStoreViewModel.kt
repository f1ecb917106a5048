/*
 * Loads the energy store screen and its follow-up actions from CoinPlayApi. Each request's
 * loading, success and error states are published through a LiveData holding a Resource.
 * loadStoreData zips the user score with the first goods page into a two-item list for the store
 * view, while loadGoodsPage, loadGoodsDetail and exchangeGoods each drive their own LiveData.
 * Every request stores its Disposable in a lateinit field from onSubscribe, passes it to add, and
 * passes it to remove on error. currentPage is shared state that only loadGoodsPage advances.
 */
package com.iqiyi.acg.usercenter.coin.viewmodel

import android.annotation.SuppressLint
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CoinPlayApi
import com.iqiyi.dataloader.beans.coin.BaseCoinStoreBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsListInfo
import com.iqiyi.dataloader.beans.coin.ExChangeResult
import com.iqiyi.dataloader.beans.coin.UserScoreInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class EnergyStoreViewModel : BaseViewModel() {

    /**
     * Built lazily on first access, so the API is only created once a load method runs; it is
     * created with the player core id from PlayerConfigHelper.
     */
    private val mApiEnergyCoinServer: CoinPlayApi by lazy {
        AcgApiFactory.createApi<CoinPlayApi>(CoinPlayApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    val coinStoreList = ArrayList<BaseCoinStoreBean>()

    // data
    private val allDataState = MutableLiveData<Resource<List<BaseCoinStoreBean>>>()
    val allDataLiveData: LiveData<Resource<List<BaseCoinStoreBean>>> = allDataState
    /**
     * Each of these lateinit fields is assigned in onSubscribe of its matching request; reading
     * one before that request has subscribed throws UninitializedPropertyAccessException.
     */
    lateinit var allDataDisposable: Disposable
    /**
     * Internal rather than private so UserScoreObserver can write loading, success and error
     * states to it.
     */
    internal val userScoreState = MutableLiveData<Resource<UserScoreInfo>>()
    private val goodsListState = MutableLiveData<Resource<List<CoinGoodsBean>>>()
    val goodsListLiveData: LiveData<Resource<List<CoinGoodsBean>>> = goodsListState
    private val coinDetailState = MutableLiveData<Resource<CoinGoodsBean>>()
    val goodsDetailLiveData: LiveData<Resource<CoinGoodsBean>> = coinDetailState
    private val exchangeState = MutableLiveData<Resource<ExChangeResult>>()
    val exchangeLiveData: LiveData<Resource<ExChangeResult>> = exchangeState
    lateinit var userScoreDisposable: Disposable
    lateinit var energyCoinDisposable: Disposable
    lateinit var coinDetailDisposable: Disposable
    lateinit var coinExchangeDisposable: Disposable
    /**
     * Starts at 1 and rises by one on each successful loadGoodsPage emission, whatever page
     * argument was passed; loadStoreData neither reads nor resets it.
     */
    var currentPage = 1
    val pageSize = 20

    companion object {
        private fun emitUserScore(userScoreInfo: UserScoreInfo, emitter: ObservableEmitter<UserScoreInfo>) {
            emitter.onNext(userScoreInfo)
        }

        /**
         * Serves as the zip combiner in loadStoreData, pairing one score with one goods page.
         */
        private fun zipStorePair(userScoreInfo: UserScoreInfo, coinGoodList: List<CoinGoodsBean>): Pair<UserScoreInfo, List<CoinGoodsBean>> {
            return Pair(userScoreInfo, coinGoodList)
        }
    }

    /**
     * Logged-in users get their score from the server; otherwise a placeholder with both
     * constructor fields null is emitted, so the zip in loadStoreData can still produce a store
     * list.
     */
    private fun fetchUserScore(): Observable<UserScoreInfo> {
        val userScoreInfo = UserScoreInfo(null, null)
        // Marks the placeholder as the header row type, the same type onNext assigns to the server
        // result.
        userScoreInfo.viewHolderType = 1
        return if (UserInfoModule.isLogin()) {
            AcgHttpUtil.callForData(
                    mApiEnergyCoinServer.fetchUserScore(AcgHttpUtil.getCommonParams()))
        } else {
            // 未登录返回
            Observable.create<UserScoreInfo> { emitter -> emitUserScore(userScoreInfo, emitter) }
        }
    }

    @SuppressLint("CheckResult")
    fun loadStoreData() {
        // zip pairs the n-th score with the n-th goods page, so nothing is published until both
        // calls have emitted; an error from either source goes to onError.
        Observable.zip(fetchUserScore(), fetchGoodsPage(),
                        BiFunction<UserScoreInfo, List<CoinGoodsBean>, Pair<UserScoreInfo, List<CoinGoodsBean>>> { userScoreInfo, coinGoodList -> zipStorePair(userScoreInfo, coinGoodList) })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(object : Observer<Pair<UserScoreInfo, List<CoinGoodsBean>>> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                        allDataDisposable = d
                        add(allDataDisposable)
                        // Loading is published on subscribe, before either request returns.
                        allDataState.value = Resource.loading()
                    }

                    // Builds the list in fixed order: index 0 is the score row with view type 1,
                    // and index 1 wraps the whole goods page as a single item with view type 2, so
                    // a 20-item page still yields a two-item list.
                    override fun onNext(storePair: Pair<UserScoreInfo, List<CoinGoodsBean>>) {
                        val allData = ArrayList<BaseCoinStoreBean>()
                        // 用户信息
                        val userScoreInfo = storePair.first
                        // Set again because the score from the server is not the placeholder built
                        // in fetchUserScore.
                        userScoreInfo.viewHolderType = 1
                        allData.add(userScoreInfo)
                        // 商品列表
                        val coinGoodsListInfoBean = CoinGoodsListInfo(storePair.second)
                        coinGoodsListInfoBean.viewHolderType = 2
                        allData.add(coinGoodsListInfoBean)

                        allDataState.value = Resource.success(allData)
                    }

                    // Only the error path passes the disposable to remove; on success it stays
                    // with what add received.
                    override fun onError(e: Throwable) {
                        remove(allDataDisposable)
                        allDataState.setValue(Resource.error(e))
                    }

                })
    }

    // 分页
    @SuppressLint("CheckResult")
    private fun fetchGoodsPage(currentPage: Int = 1): Observable<List<CoinGoodsBean>> {
        // The page parameter shadows the currentPage field; loadStoreData calls this without an
        // argument, so it always requests page 1 and never reads the field.
        val params = AcgHttpUtil.getCommonParams()
        params["page"] = currentPage.toString()
        // Size comes from the pageSize field, fixed at 20, whereas loadGoodsPage takes size as an
        // argument.
        params["size"] = pageSize.toString()

        // The async transformer is applied here and again by loadStoreData on the zipped stream.
        return AcgHttpUtil.callForData(
                mApiEnergyCoinServer.fetchGoodsPage(params))
                .compose(RxTransformers.asyncTransformer())
    }

    /**
     * goodsListState receives only the newly fetched page, not a list accumulated across pages.
     */
    @SuppressLint("CheckResult")
    fun loadGoodsPage(page: Int = 1, size: Int = 20) {
        val params = AcgHttpUtil.getCommonParams()
        params.put("page", page.toString())
        params.put("size", size.toString())
        AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchGoodsPage(params))
                .compose<List<CoinGoodsBean>>(RxUtils.asyncTransformer())
                .subscribe(object : Observer<List<CoinGoodsBean>> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        energyCoinDisposable = d
                        add(energyCoinDisposable)
                        goodsListState.value = Resource.loading()
                    }

                    override fun onNext(coinGoodsBeanList: List<CoinGoodsBean>) {
                        goodsListState.value = Resource.success(coinGoodsBeanList)
                        // Incremented after the success value is set, so observers notified during
                        // that setValue still see the page number from before this load.
                        currentPage += 1
                    }

                    override fun onError(e: Throwable) {
                        remove(energyCoinDisposable)
                        goodsListState.setValue(Resource.error(e))
                    }
                })
    }

    /**
     * Fetches one goods item by itemId and publishes it to goodsDetailLiveData, with loading set
     * on subscribe and error on failure.
     */
    fun loadGoodsDetail(itemId: String) {
        val params = AcgHttpUtil.getCommonParams()
        params.put("itemId", itemId)
        AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchGoodsDetail(params))
                .compose<CoinGoodsBean>(RxUtils.asyncTransformer())
                .subscribe(object : Observer<CoinGoodsBean> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        coinDetailDisposable = d
                        add(coinDetailDisposable)
                        coinDetailState.value = Resource.loading()
                    }

                    override fun onNext(coinGoodsBeanList: CoinGoodsBean) {
                        coinDetailState.value = Resource.success(coinGoodsBeanList)
                    }

                    override fun onError(e: Throwable) {
                        remove(coinDetailDisposable)
                        coinDetailState.setValue(Resource.error(e))
                    }
                })
    }

    /**
     * Sends the exchange request for count units of itemId; the outcome is only published to
     * exchangeLiveData, and no store or score data is reloaded here.
     */
    @SuppressLint("CheckResult")
    fun exchangeGoods(itemId: String, count: Int) {
        val params = AcgHttpUtil.getCommonParams()
        params.put("itemId", itemId)
        // count is sent as a decimal string under exchangeCount with no range check here, so count
        // 3 becomes "3".
        params.put("exchangeCount", count.toString())
        AcgHttpUtil.callForData(mApiEnergyCoinServer.exchangeEnergy(params))
                .compose<ExChangeResult>(RxUtils.asyncTransformer())
                .subscribe(object : Observer<ExChangeResult> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        coinExchangeDisposable = d
                        add(coinExchangeDisposable)
                        exchangeState.value = Resource.loading()
                    }

                    override fun onNext(result: ExChangeResult) {
                        exchangeState.value = Resource.success(result)
                    }

                    override fun onError(e: Throwable) {
                        remove(coinExchangeDisposable)
                        exchangeState.setValue(Resource.error(e))
                    }
                })
    }


}
