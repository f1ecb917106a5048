/*
 * Loads the win history one page at a time, with lotteryCode fixed to ALL, and posts loading,
 * success or error through infoLiveData. It holds a single pageNo that already points at the next
 * page to fetch. A refresh resets it to 1, and each successful page not marked isEnd advances it.
 */
package com.iqiyi.acg.usercenter.coin.viewmodel

import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CoinPlayApi
import com.iqiyi.dataloader.beans.coin.CoinPlayInfoBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CoinPlayInfoViewModel : BaseViewModel() {
    private val mApiEnergyCoinServer: CoinPlayApi by lazy {
        AcgApiFactory.createApi(CoinPlayApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    var pageNo: Int = 1

    lateinit var mainDataDisposable: Disposable
    val infoLiveData = MutableLiveData<Resource<CoinPlayInfoBean>>()

    fun refreshData() {
        loadData(true)
    }

    fun loadNextPage() {
        loadData(false)
    }

    fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            pageNo = 1
        }

        val params = AcgHttpUtil.getCommonParams()
        params.put("pageNo", pageNo.toString())
        params.put("lotteryCode", "ALL")

        AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchWinHistory(params))
                .compose(RxUtils.asyncTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(object: Observer<CoinPlayInfoBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        mainDataDisposable = d
                        add(mainDataDisposable)
                        infoLiveData.value = Resource.loading()
                    }

                    override fun onNext(info: CoinPlayInfoBean) {
                        CoinPlayInfoBean.transformCoinPlayInfoItemProductString(info.winProductList)
                        onInfoLoaded(info)
                        // Example: a refresh fetches page 1, isEnd is false, pageNo becomes 2, and
                        // loadNextPage then requests page 2. When isEnd is true, pageNo stays put,
                        // so a later next-page call asks for that same page again.
                        if (!info.isEnd) {
                            pageNo++
                        }
                        infoLiveData.value = Resource.success(info)
                    }

                    override fun onError(e: Throwable) {
                        remove(mainDataDisposable)
                        // Only a failed refresh is posted. A failed next page leaves infoLiveData
                        // on the loading value set in onSubscribe and keeps pageNo, so a retry
                        // repeats that page.
                        if (isRefresh) {
                            infoLiveData.value = Resource.error(e)
                        }
                    }
                })
    }

    fun onInfoLoaded(info: CoinPlayInfoBean?) {
    }
}
