/*
 * Loads paged community banners for the action list. refresh requests page 1 into the list
 * LiveData and loadMore requests the current page into a separate LiveData, each emitting loading
 * and then success or error. A generation counter, raised on every refresh, marks which responses
 * still belong to the current list; only those advance the page and may set endReached. Observers
 * read isEndReached after a success to learn whether more pages exist.
 */
package com.iqiyi.acg.usercenter.welfare.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CommunityApi
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ActionViewModel : BaseViewModel() {
    private val listLiveData = MutableLiveData<Resource<List<CommunityBannerItemBean>>>()
    private val loadMoreLiveData = MutableLiveData<Resource<List<CommunityBannerItemBean>>>()
    private var page = 1
    private val pageSize = 20
    private var endReached = false
    /**
     * A request compares the value it captured with this one to tell whether a refresh has started
     * since it began.
     */
    private var generation = 0
    /**
     * The API is built on first use, with the player core id read at that moment.
     */
    private val communityServerLazy: Lazy<CommunityApi> = lazy {
        AcgApiFactory.createApi(
            CommunityApi::class.java,
            PlayerConfigHelper.getPlayerCoreId()
        )
    }

    private val communityServer: CommunityApi
        get() = communityServerLazy.value

    fun loadMore() {
        val value = loadMoreLiveData.value
        // A load-more still in flight blocks another, so the same page is not requested twice.
        if (value?.status == Status.LOADING) {
            return
        }
        val requestGeneration = generation
        requestPage(page).subscribe(object : Observer<List<CommunityBannerItemBean>> {
            override fun onSubscribe(d: Disposable) {
                loadMoreLiveData.value = Resource.loading()
            }

            override fun onNext(banners: List<CommunityBannerItemBean>) {
                // A refresh since this request began has replaced the list, so its page is dropped.
                loadMoreLiveData.value = Resource.success(
                    if (requestGeneration == generation) banners else emptyList()
                )
            }

            override fun onError(e: Throwable) {
                loadMoreLiveData.setValue(
                    Resource.error<List<CommunityBannerItemBean>>(
                        e
                    )
                )
            }

            override fun onComplete() {}
        })
    }

    fun getLoadMoreLiveData(): LiveData<Resource<List<CommunityBannerItemBean>>> {
        return loadMoreLiveData
    }


    fun getLiveData(): LiveData<Resource<List<CommunityBannerItemBean>>> {
        return listLiveData
    }

    fun refresh() {
        val value = listLiveData.value
        // A refresh in flight blocks another; the later call is dropped, not queued.
        if (value?.status == Status.LOADING) {
            return
        }

        endReached = false
        page = 1
        // Raised before the request is built, so page 1 carries the new value and any earlier
        // load-more becomes stale.
        generation++
        requestPage(1).subscribe(object : Observer<List<CommunityBannerItemBean>> {
            override fun onSubscribe(d: Disposable) {
                listLiveData.value = Resource.loading()
            }

            override fun onNext(banners: List<CommunityBannerItemBean>) {
                listLiveData.value = Resource.success(
                    banners
                )
            }

            override fun onError(e: Throwable) {
                listLiveData.setValue(
                    Resource.error<List<CommunityBannerItemBean>>(
                        e
                    )
                )
            }

            override fun onComplete() {}
        })
    }

    val isEndReached: Boolean
        get() = endReached

    private fun requestPage(pageNumber: Int): Observable<List<CommunityBannerItemBean>> {
        val map = LinkedHashMap<String, Any>()
        val commonParams = AcgHttpUtil.getCommonParams()
        map.putAll(commonParams)
        map["resType"] = "COMMUNITY_REC_BANNER"
        map["page"] = pageNumber.toString()
        map["size"] = pageSize.toString()
        map["needPage"] = true
        map["needExpire"] = true
        // Both callers change generation, if at all, before calling here, so this captures the
        // value current for that request.
        val requestGeneration = generation

        return AcgHttpUtil.call<List<CommunityBannerItemBean>>(communityServer.getCommunityBanner(map))
            .compose(RxUtils.asyncTransformer())
            .doOnNext({ list ->
                if (requestGeneration == generation) {
                    this.onPageLoaded(
                        list
                    )
                }
            })
    }

    // a page shorter than the page size means there is nothing more to load
    private fun onPageLoaded(list: List<CommunityBannerItemBean>) {
        // Example: a refresh returns 20 items, so page goes from 1 to 2 and endReached stays
        // false; the next load-more returns 7, so page becomes 3 and endReached becomes true.
        page++
        if (list.size < pageSize) {
            endReached = true
        }
    }
}
