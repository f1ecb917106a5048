/*
 * Holds the paging state and LiveData shared by the ranking screens, and loads the navigation
 * tabs. Subclasses supply the endpoint and the list loading. getNavigationList executes
 * requestNavigation with common parameters through RxUtils.asyncTransformer, then posts loading
 * and afterwards success or error to navigationBeanLiveData. Subclasses read and write pageNo,
 * pageSize and hasNext while paging, posting first pages to _comicLiveData and later pages to
 * _comicMoreLiveData.
 */
package com.iqiyi.acg.rank.rankinglist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.rank.bean.BaseRankBean
import com.iqiyi.acg.rank.bean.NavigationBean
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.Call
import java.util.HashMap

/**
 * 排行榜
 */
abstract class RankViewModel : BaseViewModel() {
    /**
     * Starts at 1. Subclasses reset it in getRankList, raise it in loadMore and lower it on a
     * failed request.
     */
    protected var pageNo = 1
    /**
     * Sent with every list request, so each page asks for 100 items.
     */
    protected var pageSize = 100
    /**
     * Set from each list response. When it is false, loadMore posts noMore without a request.
     */
    protected var hasNext = true

    private val _navigationLiveData = MutableLiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<NavigationBean>>>()

    /**
     * First-page results, which can include a header row before the ranked items.
     */
    protected val _comicLiveData = MutableLiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<BaseRankBean>>>()
    protected val _comicMoreLiveData = MutableLiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<BaseRankBean>>>()

    /**
     * Exposed as read-only LiveData so that only this class and its subclasses set values.
     */
    fun comicLiveData(): LiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<BaseRankBean>>> {
        return _comicLiveData
    }

    fun comicMoreLiveData(): LiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<BaseRankBean>>> {
        return _comicMoreLiveData
    }


    fun navigationBeanLiveData(): LiveData<com.iqiyi.acg.runtime.basemodel.Resource<List<NavigationBean>>> {
        return _navigationLiveData
    }

    fun getNavigationList() {
        Single.create<List<NavigationBean>> {
            // A null response, body or data is turned into an error.
            requestNavigation(AcgHttpUtil.getCommonParams()).execute()?.body()?.data?.run {
                it.onSuccess(this)
            } ?: it.onError(Throwable())
        }.compose(RxUtils.asyncTransformer())
                .subscribe(object : SingleObserver<List<NavigationBean>> {
                    override fun onSuccess(t: List<NavigationBean>) {
                        _navigationLiveData.value = com.iqiyi.acg.runtime.basemodel.Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        AcgLog2.warn("RankViewModel", "RankViewModel navigationList e=$e")
                        _navigationLiveData.value = com.iqiyi.acg.runtime.basemodel.Resource.error(e)
                    }

                    // Loading is posted as soon as the request is subscribed, before any result
                    // arrives.
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        _navigationLiveData.value = com.iqiyi.acg.runtime.basemodel.Resource.loading()
                    }
                })
    }

    /**
     * Returns an unexecuted Call, which getNavigationList executes synchronously inside
     * Single.create.
     */
    abstract fun requestNavigation(param: HashMap<String, String>?): Call<ComicServerBean<List<NavigationBean>>>

    abstract fun getRankList(navigationBean: NavigationBean?)

    abstract fun loadMore(navigationBean: NavigationBean?)
}
