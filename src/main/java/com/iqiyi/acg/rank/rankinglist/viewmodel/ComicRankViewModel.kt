/*
 * Loads a paged ranking list from BaselineRankApi and publishes it through the LiveData inherited
 * from RankViewModel. The server wraps each page in a list whose first element carries the items
 * and a shared pingback, and _rankList unwraps it into RecItem rows. getRankList resets paging and
 * posts the first page, with an optional header row. loadMore advances pageNo and posts later
 * pages. Both share pageNo and hasNext with the base class, so getRankList must come first.
 */
package com.iqiyi.acg.rank.rankinglist.viewmodel

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.rank.api.BaselineRankApi
import com.iqiyi.acg.rank.bean.BaseRankBean
import com.iqiyi.acg.rank.bean.ComicRankBean
import com.iqiyi.acg.rank.bean.HeaderRankBean
import com.iqiyi.acg.rank.bean.NavigationBean
import com.iqiyi.acg.rank.bean.RecItem
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import retrofit2.Call
import java.util.HashMap

class ComicRankViewModel : RankViewModel() {
    private val _api = AcgApiFactory.createApi(BaselineRankApi::class.java, PlayerConfigHelper.getPlayerCoreId())

    /**
     * Holds only the first-page request, so calling getRankList again disposes the earlier one.
     */
    private var _rankListDisposable: Disposable? = null

    /**
     * A null navigationBean gives an immediate error. A response without body or data also errors.
     * A failure lowers pageNo by one through doOnError.
     */
    private fun _rankList(navigationBean: NavigationBean?): Single<List<RecItem>> {
        return navigationBean?.run {
            Single.create<List<ComicRankBean>> {
                val parameters = AcgHttpUtil.getCommonParams()
                parameters["page_num"] = pageNo.toString()
                parameters["rec_num"] = pageSize.toString()
                parameters["rank_type"] = type

                val serverBeanV2Call = _api.getBaselineRankData(parameters)
                val serverBeanV2 = serverBeanV2Call.execute()
                // hasNext is true only when the server flag equals 1, for example 0 or a missing
                // body both give false. It is skipped once the subscriber has disposed.
                if (!it.isDisposed) hasNext = serverBeanV2?.body()?.hasNext == 1
                serverBeanV2?.body()?.data?.run {
                    it.onSuccess(this)
                } ?: it.onError(Throwable())
            }.map {
                // Only the first wrapper element is read, and its pingback bkt is shared by all
                // its items.
                val pingbackBean = it[0]?.pingback
                val recItems = it[0]?.recItems
                recItems?.run {
                    forEach {
                        // Inside this forEach, it is the RecItem. Items that have a pingback get
                        // the wrapper's bkt, and items that have an extension get their icon from
                        // its iconUrl. Other items are left unchanged.
                        it.pingback?.run { bkt = pingbackBean?.bkt }
                        it.extension?.run {
                            icon = it.extension?.iconUrl
                        }
                    }
                }
                // A missing recItems list becomes an empty page rather than an error.
                recItems ?: ArrayList<RecItem>()
            }.compose(RxUtils.asyncTransformer())
                    .doOnSubscribe { add(it) }
                    .doOnError { pageNo--; AcgLog2.warn("ComicRankViewModel", "ComicRankViewModel rankList e=$it") }
        } ?: Single.error(Throwable())
    }

    override fun getRankList(navigationBean: NavigationBean?) {
        _rankListDisposable?.dispose()
        pageNo = 1
        hasNext = true
        _rankListDisposable = _rankList(navigationBean)
                .doOnSubscribe { _comicLiveData.value = Resource.loading() }
                .subscribe({ list ->
                    val realList = ArrayList<BaseRankBean>()
                    // 提示语显示，某一类型排行榜有才显示
                    if (navigationBean != null && !navigationBean.rule.isNullOrEmpty()) {
                        realList.add(HeaderRankBean(navigationBean.rule))
                    }
                    // The header row, when present, stays at index 0 ahead of the ranked items.
                    realList.addAll(list)
                    if (hasNext) {
                        _comicLiveData.value = Resource.success(realList)
                    } else {
                        _comicLiveData.value = Resource.noMore(realList)
                    }
                }, {
                    // doOnError has already lowered pageNo from 1 to 0, so this resets it for the
                    // next first-page load.
                    pageNo = 1
                    _comicLiveData.value = Resource.error(it)
                })
    }

    override fun loadMore(navigationBean: NavigationBean?) {
        if (hasNext) {
            // Raised before the request and rolled back by doOnError on failure, so a failed page
            // is fetched again on the next call.
            pageNo++
            _rankList(navigationBean)
                    .doOnSubscribe { _comicMoreLiveData.value = Resource.loading() }
                    .subscribe({ list ->
                        _comicMoreLiveData.value = Resource.success(list)
                    }, { e ->
                        _comicMoreLiveData.value = Resource.error(e)
                    })
        } else {
            // Posts noMore without a list, and no request is made once hasNext is false.
            _comicMoreLiveData.value = Resource.noMore(null)
        }
    }

    override fun requestNavigation(param: HashMap<String, String>?): Call<ComicServerBean<List<NavigationBean>>> {
        // The navigation request uses the baseline endpoint of this class's API.
        return _api.getBaselineNavigation(param)
    }
}
