/*
 * Loads a paged list of cost records for several list types at once, keeping a separate page
 * number and end flag per type in two SparseArrays keyed by the type. requestMainData and
 * loadNextPage both go through loadPage, which picks the page, sends it with the common HTTP
 * params, and reports loading, then success, noMore or error, through costLiveData. A successful
 * response records the page it fetched and marks the type ended when fewer than 20 items arrive.
 */
package com.iqiyi.acg.usercenter.coin.viewmodel

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CoinPlayApi
import com.iqiyi.dataloader.beans.coin.CoinPlayCostItem
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CoinPlayCostViewModel : BaseViewModel() {
    private val mApiEnergyCoinServer: CoinPlayApi by lazy {
        AcgApiFactory.createApi(CoinPlayApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    lateinit var mainDataDisposable: Disposable
    val pageNumbers = SparseArray<Int>()
    val pageEnds = SparseArray<Boolean>()
    val costLiveData = MutableLiveData<Resource<List<CoinPlayCostItem>>>()

    fun requestMainData(type: Int) {
        loadPage(true, type)
    }

    fun loadNextPage(type: Int) {
        loadPage(false, type)
    }

    /**
     * Worked example: with a stored page of 2 and no end flag, a next-page call asks for page 3. A
     * type never loaded reads page 0 and asks for page 1. Once a type is ended, the stored number
     * is sent unchanged.
     */
    fun loadPage(isRefresh: Boolean, type: Int) {
        var pageNo = getPageNumber(type)
        var pageEnd = isPageEnd(type)
        if (isRefresh) {
            pageNo = 1
            pageEnd = false
        } else if(!pageEnd) {
            pageNo++
        }

        val params = AcgHttpUtil.getCommonParams()
        params.put("pageNo", pageNo.toString())
        params.put("type", type.toString())

        AcgHttpUtil.callForData(mApiEnergyCoinServer.fetchUserScoreDetail(params))
                .compose(RxUtils.asyncTransformer())
                .subscribeOn(Schedulers.io())
                .subscribe(object: Observer<List<CoinPlayCostItem>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept in a field so that onError can remove the same disposable that add
                        // registered; Rx always calls onSubscribe before onError.
                        mainDataDisposable = d
                        add(mainDataDisposable)
                        costLiveData.value = Resource.loading()
                    }

                    override fun onNext(mainData: List<CoinPlayCostItem>) {
                        CoinPlayCostItem.transformCoinPlayCostTime(mainData)
                        onItemsLoaded(mainData)
                        // Checks the pageEnd value from before the request, so a page fetched
                        // while the type was already ended is not stored again. An error stores
                        // nothing, so a retry asks for the same page.
                        if (!pageEnd) {
                            pageNumbers.put(type, pageNo)    //remember the loaded page number
                        }

                        // 20 items count as a full page; a reply of 12 items, for example, sets
                        // the end flag and posts noMore.
                        if (mainData.size < 20) {
                            pageEnds.put(type, true)
                            costLiveData.value = Resource.noMore(mainData)
                        } else {
                            pageEnds.put(type, false)
                            costLiveData.value = Resource.success(mainData)
                        }
                    }

                    override fun onError(e: Throwable) {
                        remove(mainDataDisposable)
                        costLiveData.value = Resource.error(e)
                    }
                })
    }

    fun onItemsLoaded(costItems: List<CoinPlayCostItem>?) {
    }

    fun isPageEnd(type: Int) : Boolean {
        return pageEnds.get(type) ?: false
    }

    fun getPageNumber(type: Int) : Int {
        return pageNumbers.get(type) ?: 0
    }
}
