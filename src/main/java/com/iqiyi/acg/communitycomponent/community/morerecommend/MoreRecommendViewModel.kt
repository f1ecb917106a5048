/*
 * Requests pages of FeedModel for userId from CommentFeedService.getUserVideoFeeds and publishes
 * each page, plus a coarse Status, through LiveData. mStatus gates requests: load fetches only
 * when idle, fetchData marks a request in flight and advances mPageNo before calling, and the page
 * size of the response either reopens loading or marks the list finished. A failure rolls mPageNo
 * back so the same page is requested again, and refresh restarts from page one.
 */
package com.iqiyi.acg.communitycomponent.community.morerecommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.CommentFeedService
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.utils.AppUserUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MoreRecommendViewModel : BaseViewModel() {

    var mApiCommentServer = AcgApiFactory.getServerApi(CommentFeedService::class.java, URLConstants.BASE_URL_HOME())
    private val _liveData = MutableLiveData<List<FeedModel>>()
    val liveData: LiveData<List<FeedModel>> = _liveData

    private val _statusLiveData = MutableLiveData<Status>()
    val statusLiveData: LiveData<Status> = _statusLiveData

    /**
     * 0 Idle.
     * 1 Loading.
     * -1 LoadFinish.
     */
    private var mStatus: Int = 0

    private var mPageNo = 0

    private var mPageSize = 20

    var userId: String? = ""
    var feedId: Long? = -1L



    fun load() {
        if (mStatus != 0) return
        fetchData()
    }

    fun refresh() {
        mPageNo = 0
        mStatus = 0
        fetchData()
    }

    private fun fetchData() {
        mStatus = 1
        // Pages start at 1: refresh sets mPageNo to 0 and this increment makes the first request
        // page 1.
        mPageNo++
        AcgHttpUtil.callForData(mApiCommentServer.getUserVideoFeeds(AppUserUtils.getHeaders(), userId, mPageNo, mPageSize))
            .compose(RxTransformers.asyncTransformer())
            .subscribe(object : Observer<List<FeedModel>> {
                override fun onSubscribe(d: Disposable) {
                    add(d)
                    if (mPageNo == 1) _statusLiveData.value = Status.LOADING
                }

                override fun onNext(page: List<FeedModel>) {
                    checkLoadMore(page.size)
                    // The filter runs after the size check, so a full page of 20 keeps paging open
                    // even if one matching item is dropped. If nothing remains after filtering,
                    // NOMORE is posted instead of the page.
                    val t = page.filter { item -> feedId != item?.feedId }
                    if (t.isNotEmpty()) {
                        _liveData.value = t
                        _statusLiveData.value = Status.SUCCESS
                    } else {
                        _statusLiveData.value = Status.NOMORE
                    }
                }

                override fun onError(e: Throwable) {
                    backPageNo(e)
                }

                override fun onComplete() {

                }

            })
    }

    private fun backPageNo(throwable: Throwable?) {
        mPageNo--
        var pageNo = mPageNo
        mStatus = 0
        // Only a failed first page is reported as an error. A later failure just leaves mStatus
        // idle so the next load retries the same page.
        if (pageNo == 0) {
            _statusLiveData.value = Status.ERROR
        }
        throwable?.let {
            AcgLog2.warn("ComicInfoViewModel", "e=$it")
        }
    }

    private fun checkLoadMore(count: Int) {
        // A page with at least mPageSize (20) items reopens loading. A page of 12, for example,
        // sets -1, and every later load call returns at once.
        mStatus = if (count >= mPageSize) {
            0
        } else {
            -1 //加载完毕
        }
    }
}
