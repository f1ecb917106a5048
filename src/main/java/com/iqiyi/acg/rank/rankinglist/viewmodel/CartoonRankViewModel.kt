/*
 * Loads a paged ranking list from RankApi and publishes it through the LiveData inherited from
 * RankViewModel. getRankList resets paging and posts the first page, with a header row when the
 * navigation entry has a rule, to comicLiveData. loadMore advances pageNo and posts each later
 * page to comicMoreLiveData. Both go through _rankList, which reads and writes the shared pageNo
 * and hasNext, so getRankList has to run before loadMore.
 */
package com.iqiyi.acg.rank.rankinglist.viewmodel

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.rank.api.RankApi
import com.iqiyi.acg.rank.bean.AnimeData
import com.iqiyi.acg.rank.bean.BaseRankBean
import com.iqiyi.acg.rank.bean.HeaderRankBean
import com.iqiyi.acg.rank.bean.NavigationBean
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import retrofit2.Call
import java.util.HashMap

class CartoonRankViewModel : RankViewModel() {
    private val _api = AcgApiFactory.createApi(RankApi::class.java, PlayerConfigHelper.getPlayerCoreId())

    /**
     * Only the first-page subscription is kept, so each new getRankList call disposes the previous
     * one.
     */
    private var _rankListDisposable: Disposable? = null

    /**
     * A null navigationBean gives an immediate error. A response with no body, data or dataList
     * also errors, and null items are dropped. On any error, doOnError lowers pageNo by one.
     */
    private fun _rankList(navigationBean: NavigationBean?): Single<List<AnimeData>> {
        return navigationBean?.run {
            Single.create<List<AnimeData>> {
                val parameters = AcgHttpUtil.getCommonParams()
                parameters["pageNo"] = pageNo.toString()
                parameters["pageSize"] = pageSize.toString()
                parameters["rankType"] = type
                _api.getRankData(parameters).execute()?.body()?.data?.run {
                    // hasNext is updated only while the subscriber still listens, so a disposed
                    // request leaves the paging state alone.
                    if (!it.isDisposed) hasNext = hasNextPage
                    dataList?.let { data ->
                        it.onSuccess(data.filterNotNull())
                    }
                } ?: it.onError(Throwable())
            }.map {
                // Ranks count positions within this page only: a page of three items gets ranks 1,
                // 2 and 3.
                it.forEachIndexed { index, any -> any.rank = index + 1 }
                it
            }.compose(RxUtils.asyncTransformer())
                    .doOnSubscribe { add(it) }
                    .doOnError { pageNo--; AcgLog2.warn("CartoonRankViewModel", "CartoonRankViewModel rankList e=$it") }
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
                    realList.addAll(list)
                    // hasNext was already set by the request itself, so false here marks the last
                    // page.
                    if (hasNext) {
                        _comicLiveData.value = Resource.success(realList)
                    } else {
                        _comicLiveData.value = Resource.noMore(realList)
                    }
                }, {
                    // doOnError has already taken pageNo from 1 to 0, and this puts it back to 1
                    // so a retry asks for the first page.
                    pageNo = 1
                    _comicLiveData.value = Resource.error(it)
                })
    }

    override fun loadMore(navigationBean: NavigationBean?) {
        if (hasNext) {
            // The page number is raised before the request. If the request fails, doOnError rolls
            // it back, for example from 3 to 2, so the next loadMore asks for page 3 again.
            pageNo++
            _rankList(navigationBean)
                    .doOnSubscribe { _comicMoreLiveData.value = Resource.loading() }
                    .subscribe({ list ->
                        _comicMoreLiveData.value = Resource.success(list)
                    }, { e ->
                        _comicMoreLiveData.value = Resource.error(e)
                    })
        } else {
            // noMore with no list tells observers that no request was made because paging has
            // ended.
            _comicMoreLiveData.value = Resource.noMore(null)
        }
    }

    override fun requestNavigation(param: HashMap<String, String>?): Call<ComicServerBean<List<NavigationBean>>> {
        return _api.getNavigation(param)
    }
}
