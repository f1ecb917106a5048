/*
 * Loads one author's detail page by page and turns it into typed list rows.
 * requestAuthorDetailData calls the API for authorId with the current pageNo and a page size of 5,
 * then posts loading, success or error to mainData. loadMore only repeats that request. On success
 * it advances the page, copies isFeedEnd from the response and moves trending feeds to the front
 * before posting the bean. createAuthorDetailItem maps a bean to rows, adding the feed title row
 * at most once per view model.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.commonwidget.detail.BaseFeedItemViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.AuthorDetailBean
import com.iqiyi.dataloader.beans.AuthorDetailItem
import com.iqiyi.dataloader.beans.community.FeedModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AuthorDetialViewModel : BaseFeedItemViewModel() {
    var authorId: String? = null
    val pageSize = 5
    var pageNo = 1
    var isFirstLoad = true
    var isFeedEnd = false
    var data: AuthorDetailBean? = null
    /**
     * Set once the feed title row has been added and never reset, so later pages of feeds get no
     * second title.
     */
    var hasFeedTitle = false
    private val mApiCartoonServer: ComicApi by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    val mainData = MutableLiveData<Resource<AuthorDetailBean>>()

    private fun createFeedTitle(result: ArrayList<AuthorDetailItem>) {
        if (hasFeedTitle) {
            return
        }
        hasFeedTitle = true
        val item = AuthorDetailItem()
        item.itemType = 7
        item.data = null
        result.add(item)
    }

    /**
     * Moves each trending feed that also appears in feeds to the front, swapping in the trend
     * object marked isTrended; trends with no match are not added. Each match is inserted at index
     * 0, so the last match ends up first: feeds [A,B,C] with trends [C,B] become [C,A,B], then
     * [B,C,A].
     */
    private fun fixData(t: AuthorDetailBean){
        if(!CollectionUtils.isEmpty(t.feeds) && !CollectionUtils.isEmpty(t.topTrending)){
            for(trend in t.topTrending){
                for(feed in t.feeds){
                    if(feed.feedid == trend.feedId){
                        (t.feeds as MutableList<FeedModel>).remove(feed)
                        (t.feeds as MutableList<FeedModel>).add(0, trend.apply { isTrended = true })
                        // Leaves the inner loop right after changing the list, so iteration does
                        // not go on over the changed list.
                        break
                    }
                }
            }
        }
    }

    fun createAuthorDetailItem(t: AuthorDetailBean): ArrayList<AuthorDetailItem> {
        val result = ArrayList<AuthorDetailItem>()

        // 作者信息
        if (t.author != null) {
            val item = AuthorDetailItem().apply {
                itemType = 1
                data = t.author
            }
            result.add(item)
        }

        // 作品
        if (!CollectionUtils.isEmpty(t.comics)) {
            val item = AuthorDetailItem().apply {
                itemType = 2
                data = t.comics
                // 处理标签
                t.comics.forEach {
                    // Commas in a tag string become middle dots, so "a,b" shows as "a·b"; a null
                    // tag string stays null.
                    it.comicTags = it.comicTags?.replace(",","·")
                }
            }
            result.add(item)
        }

        // 动态
        if (!CollectionUtils.isEmpty(t.feeds)) {
            createFeedTitle(result)
            for (f in t.feeds) {
                val item = AuthorDetailItem().apply {
                    itemType = 3
                    data = f
                }
                result.add(item)
            }
        }
        return result
    }

    fun loadMore() {
        // Asks for the page held in pageNo, which the last successful load already advanced.
        requestAuthorDetailData()
    }

    fun requestAuthorDetailData(){
        Observable.create<AuthorDetailBean> {
            var call = false
            // The call runs synchronously inside the emitter. An exception it throws reaches
            // onError through Observable.create, and a null response, body or data ends in a bare
            // Throwable.
            val response = mApiCartoonServer.getAuthorDetail(AcgHttpUtil.getCommonParams(), authorId, pageNo, pageSize).execute()
            if(response != null && response.body() != null){
                if(response.body()!!.data != null){
                    it.onNext(response.body()!!.data!!)
                    it.onComplete()
                    call = true
                }
            }
            if(!call){
                it.onError(Throwable())
            }
        }.compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<AuthorDetailBean>{
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // On the first load only, a loading state is posted as soon as the request
                        // starts.
                        if(isFirstLoad){
                            mainData.value = Resource.loading()
                        }
                    }

                    override fun onNext(t: AuthorDetailBean) {
                        // Cleared only on success, so a retry after a failed first load posts the
                        // loading state again.
                        isFirstLoad = false
                        data = t
                        pageNo ++
                        isFeedEnd = t.isFeedEnd
                        // fixData changes the same bean already stored in data, so both hold the
                        // reordered feeds.
                        fixData(t)
                        mainData.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        mainData.value = Resource.error(e)
                    }
                })
    }
}
