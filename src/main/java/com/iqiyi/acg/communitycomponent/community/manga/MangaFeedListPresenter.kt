/*
 * Loads a manga channel's feed page by page for a ChannelView. getChannelFeed builds the request
 * from the inherited page size and page number, and getData resets paging before fetching the
 * first page, while loadMoreData fetches whatever page setLoadMoreParams last prepared. Both paths
 * wrap each returned feed in a BaseFeedDataBean, apply the schedulers from applySchedulers, and
 * report to the view. Each path keeps its own disposable and ignores a new call while that
 * subscription is still running. A refresh also cancels a pending load-more.
 */
package com.iqiyi.acg.communitycomponent.community.manga

import android.content.Context

import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelPresenter
import com.iqiyi.acg.communitycomponent.community.channel.IBaseChannelFragmentView as ChannelView
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean
import com.iqiyi.dataloader.beans.community.CommunityListData

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils as SchedulerUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil as RequestUtils

class MangaFeedListPresenter(context: Context?, mChannelId: String?) : BaseChannelPresenter(context, mChannelId) {

    override fun getChannelFeed(channelId: String?): Observable<CommunityListData> {
        // The params are read when this method is called, not when the request runs, so the page
        // sent is the one current at the call.
        val map = RequestUtils.getCommonParams()
        map.put("pageSize", mPageSize.toString())
        map.put("pageNo", page.toString())
        // The channel id goes out as "type" and must be non-null, since the !! throws a
        // NullPointerException otherwise.
        map["type"] = channelId!!
        return RequestUtils.call(communityServer.recommendWorks(map))
    }

    /** Refresh / initial load */
    override fun getData(channelId: String?, isWaterFalls: Boolean) {
        // A refresh that is still running makes repeated refresh calls no-ops.
        if (RxUtils.isNotDisposed(getChannelFeedDisposable)) {
            return
        }
        // Cancels any load-more so a later page cannot arrive after the list restarts.
        RxUtils.dispose(lodeMoreChannelFeedDisposable)
        // Resets paging before getChannelFeed reads page, so the request asks for the first page.
        initLoadMoreParams()
        getChannelFeed(channelId)
            .map { data ->
                setLoadMoreParams(data)
                // Each feed is wrapped in a BaseFeedDataBean, keeping the server's order.
                val datas = data.feeds
                val list = ArrayList<BaseFeedDataBean>()
                // Null feeds give an empty list on refresh. Load-more does the same.
                datas?.forEach {
                    list.add(BaseFeedDataBean(it))
                }
                list
            }
            .compose(RxUtils.applySchedulers())
            .subscribe(object : Observer<List<BaseFeedDataBean>> {
                override fun onSubscribe(d: Disposable) {
                    // The disposable is stored so the guard at the top can see that this request
                    // is running.
                    getChannelFeedDisposable = d
                }

                override fun onNext(list: List<BaseFeedDataBean>) {
                    (mAcgView as ChannelView?)?.onGetDataSuccess(list, isEnd)
                }

                override fun onError(e: Throwable) {
                    // An ApiNoDataException is shown as an empty, finished list instead of an
                    // error.
                    when (e) {
                        is ApiNoDataException -> (mAcgView as ChannelView?)?.onGetDataSuccess(null, true)
                        else -> (mAcgView as ChannelView?)?.onGetDataFailed(e)
                    }
                    // Clears the stored subscription so the next refresh is not blocked.
                    RxUtils.dispose(getChannelFeedDisposable)
                }

                override fun onComplete() {
                    // Clears the subscription first and then tells the view that loading has
                    // finished.
                    RxUtils.dispose(getChannelFeedDisposable)
                    (mAcgView as ChannelView?)?.onGetDataComplete()
                }
            })
    }

    /** Loading more */
    override fun loadMoreData(channelId: String?, isWaterFalls: Boolean) {
        // Only a running load-more blocks this call; a running refresh does not.
        if (RxUtils.isNotDisposed(lodeMoreChannelFeedDisposable)) {
            return
        }
        getChannelFeed(channelId)
            .map { data ->
                setLoadMoreParams(data)
                // As on refresh, a null feeds field yields an empty list for onLoadMoreDataSuccess.
                val datas = data.feeds
                var list: ArrayList<BaseFeedDataBean>? = ArrayList()
                if (null != datas) {
                    list = ArrayList()
                    datas.forEach {
                        list.add(BaseFeedDataBean(it))
                    }
                }
                list
            }
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : Observer<List<BaseFeedDataBean>?> {
                override fun onSubscribe(d: Disposable) {
                    lodeMoreChannelFeedDisposable = d
                }

                override fun onNext(list: List<BaseFeedDataBean>) {
                    (mAcgView as ChannelView?)?.onLoadMoreDataSuccess(list, isEnd)
                }

                // Unlike refresh, every error here goes to onLoadMoreFailed, including
                // ApiNoDataException.
                override fun onError(throwable: Throwable) {
                    (mAcgView as ChannelView?)?.onLoadMoreFailed(throwable)
                    RxUtils.dispose(lodeMoreChannelFeedDisposable)
                }

                // Completion of a load-more is not reported to the view.
                override fun onComplete() {
                    RxUtils.dispose(lodeMoreChannelFeedDisposable)
                }
            })
    }
}
