/*
 * Drives the coin lottery page. It fetches user info, products and recent winners in parallel,
 * merges them into one CoinPlayPageBean held in pageBean, and posts the result through
 * pageLiveData. The same cached bean then answers canDraw and feeds buildStoreItems. Until a load
 * succeeds, canDraw returns false and buildStoreItems gives only the title and end rows.
 * drawLottery sends one draw request and reports it separately on drawLiveData. Each subscription
 * registers its disposable with the base class on subscribe and removes it on error.
 */
package com.iqiyi.acg.usercenter.coin.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CoinPlayApi
import com.iqiyi.dataloader.beans.coin.BaseCoinStoreBean
import com.iqiyi.dataloader.beans.coin.CoinPlayDraw
import com.iqiyi.dataloader.beans.coin.CoinPlayPageBean
import com.iqiyi.dataloader.beans.coin.CoinPlayProductBean
import com.iqiyi.dataloader.beans.coin.CoinPlayTitleBean
import com.iqiyi.dataloader.beans.coin.CoinPlayUserInfoBean
import com.iqiyi.dataloader.beans.coin.CoinPlayWinInfoBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

class CoinPlayViewModel : BaseViewModel() {
    /**
     * Built on first use with the player core id, then reused for every request.
     */
    private val mApiEnergyCoinServer: CoinPlayApi by lazy {
        AcgApiFactory.createApi(CoinPlayApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * Set only after a successful merged load. It is cleared on any load failure, including an
     * exception while reformatting in onNext.
     */
    private var pageBean: CoinPlayPageBean? = null
    var isPayInProgress = false

    /**
     * Both disposables are assigned in onSubscribe, which Rx calls before the matching onError
     * reads them.
     */
    lateinit var payDrawDisposable: Disposable
    lateinit var mainDataDisposable: Disposable

    val pageLiveData = MutableLiveData<Resource<CoinPlayPageBean>>()
    val drawLiveData = MutableLiveData<Resource<CoinPlayDraw>>()

    fun getMainData(): CoinPlayPageBean? {
        return pageBean
    }

    fun setMainData(mainData: CoinPlayPageBean?) {
        pageBean = mainData
    }

    fun loadMainData() {
        // zip emits only after all three sources have emitted. User info recovers from its own
        // errors, but a product or winner failure fails the whole load and goes to onError.
        Observable.zip(fetchUserInfo(), fetchProductInfo(), fetchWinInfo(),
                Function3<CoinPlayUserInfoBean, CoinPlayProductBean, CoinPlayWinInfoBean, CoinPlayPageBean> {
                    userInfo, product, winInfo -> combinePageBean(userInfo, product, winInfo)
                })
                .compose(RxUtils.asyncTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(object: Observer<CoinPlayPageBean> {

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        mainDataDisposable = d
                        add(mainDataDisposable)
                        pageLiveData.value = Resource.loading()
                    }

                    override fun onNext(bean: CoinPlayPageBean) {
                        // Any exception while reformatting is caught here, so pageBean is cleared
                        // and an error is posted instead of a half-processed bean being kept.
                        try {
                            val productBean = bean.coinPlayProductBean
                            productBean.lotteryStart = productBean.lotteryStart.replace("-", ".")
                            productBean.lotteryEnd = productBean.lotteryEnd.replace("-", ".")

                            val winInfoBean = bean.coinPlayWinInfoBean
                            // noticeList is filled from the broadcast info and the winner list of
                            // the same response.
                            winInfoBean.noticeList = CoinPlayWinInfoBean.transformInfoToStr(winInfoBean.broadCastInfo,
                                    winInfoBean.winProductList)

                            pageBean = bean
                            pageLiveData.value = Resource.success(bean)
                        } catch (e: Exception) {
                            pageBean = null
                            pageLiveData.value = Resource.error(e)
                        }
                    }

                    override fun onError(e: Throwable) {
                        remove(mainDataDisposable)
                        pageBean = null
                        pageLiveData.value = Resource.error(e)
                    }

                })
    }

    companion object {
        private fun combinePageBean(userInfo: CoinPlayUserInfoBean, productBean: CoinPlayProductBean,
                                    winInfoBean: CoinPlayWinInfoBean) : CoinPlayPageBean {
            return CoinPlayPageBean(userInfo, productBean, winInfoBean)
        }

        /**
         * Every field is -1 and the throwable is ignored, so the page still loads without real
         * user data.
         */
        private fun createEmptyUserInfo(ignore: Throwable) : CoinPlayUserInfoBean {
            return CoinPlayUserInfoBean(-1, -1, -1, -1, -1)
        }
    }

    fun fetchProductInfo(): Observable<CoinPlayProductBean>? {
        val params = AcgHttpUtil.getCommonParams()
        return AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchProductInfo(params))
                .subscribeOn(Schedulers.io())
    }

    fun fetchWinInfo(): Observable<CoinPlayWinInfoBean>? {
        val params = AcgHttpUtil.getCommonParams()
        // Only the first page of 50 winners is requested.
        params.put("pageNo", "1")
        params.put("pageSize", "50")
        return AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchWinInformation(params))
                .subscribeOn(Schedulers.io())
    }

    fun fetchUserInfo(): Observable<CoinPlayUserInfoBean>? {
        val params = AcgHttpUtil.getCommonParams()
        return AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchLotteryUserInfo(params))
                .subscribeOn(Schedulers.io())
                // a failed user info request falls back to placeholder values so the page still loads
                .onErrorReturn { createEmptyUserInfo(it) }
    }

    /**
     * Only "one" and "ten" are recognised; any other type, a missing page bean or missing user
     * info gives false. For "one", fuli 5 against one 10 still passes if freeLotteryNum is 1.
     * "ten" has no free-draw path, so fuli 50 against ten 100 fails.
     */
    fun canDraw(type: String): Boolean {
        if (TextUtils.equals(type, "one")) {
            val bean = pageBean
            if (bean != null) {
                val userInfoBean = bean.coinPlayUserInfoBean
                userInfoBean ?: return false
                return userInfoBean.fuli >= userInfoBean.one || userInfoBean.freeLotteryNum > 0
            }
            return false
        } else if (TextUtils.equals(type, "ten")) {
            val bean = pageBean
            if (bean != null) {
                val userInfoBean = bean.coinPlayUserInfoBean
                userInfoBean ?: return false
                return userInfoBean.fuli >= userInfoBean.ten
            }
            return false
        }
        return false
    }

    /**
     * Sends the given type as lotteryType without calling canDraw itself. Loading, then success or
     * error, goes to drawLiveData, separate from the page state.
     */
    fun drawLottery(type: String) {
        val params = AcgHttpUtil.getCommonParams()
        params.put("lotteryType", type)
        AcgHttpUtil.callForData(mApiEnergyCoinServer.drawLottery(params))
                .compose(RxUtils.asyncTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(object: Observer<CoinPlayDraw> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        payDrawDisposable = d
                        add(payDrawDisposable)
                        drawLiveData.value = Resource.loading()
                    }

                    override fun onNext(draw: CoinPlayDraw) {
                        drawLiveData.value = Resource.success(draw)
                    }

                    override fun onError(e: Throwable) {
                        remove(payDrawDisposable)
                        drawLiveData.value = Resource.error(e)
                    }

                })
    }

    /**
     * Builds the rows in a fixed order: a title row carrying the current page bean (null if
     * nothing has loaded), then the converted lottery products when a bean exists, then a closing
     * row. The list always has at least two rows.
     */
    fun buildStoreItems(): ArrayList<BaseCoinStoreBean> {
        val items = ArrayList<BaseCoinStoreBean>()
        val titleBean = CoinPlayTitleBean()
        titleBean.pagebean = getMainData()
        items.add(titleBean)

        val bean = pageBean
        if (bean != null) {
            CoinPlayProductBean.transformCoinPlayProductItem(bean.coinPlayProductBean.lotteryProduct)
                    .forEach {
                        items.add(it)
                    }
        }

        val endBean = BaseCoinStoreBean()
        // The closing row differs from a plain BaseCoinStoreBean only by this viewHolderType of 3.
        endBean.viewHolderType = 3
        items.add(endBean)

        return items
    }
}
