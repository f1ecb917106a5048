/*
 * Loads comics for the work list view from two sources: a paged remote endpoint and the local
 * reading history queried through March, both run on the async transformer. Results are appended
 * to popularityList, which the view reads after getHostSuccess; failures and empty results call
 * getHostError with a page index. pageIndex, isFinish and curResponseList track remote paging
 * across repeated fetchHostList calls. destory disposes both subscriptions and belongs in the
 * view's teardown.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import android.content.Context
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.componentmodel.AcgBizType
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.beans.rank.ComicRankData
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WorkListPresenter(context: Context?, iwork: IWrokListFragment) : AcgBaseMvpModulePresenter<IWrokListFragment>(context) {

    /**
     * Number of remote pages loaded with items; the request asks for pageIndex+1, so after two
     * pages the next call sends pageNo 3.
     */
    var pageIndex: Int = 0
    var iWorkListApi: WorkListApi = AcgApiFactory.createApi(WorkListApi::class.java, URLConstants.BASE_URL_HOME())
    var disposable: Disposable? = null
    var historyDisposable: Disposable? = null
    /**
     * Accumulates items from every page and from history; it is cleared only when a remote
     * response arrives while pageIndex is 0.
     */
    var popularityList = ArrayList<ComicRankData.Popularity>()
    /**
     * Copied from the server's isEnd; once true, fetchHostList reports an error without sending a
     * request.
     */
    var isFinish: Boolean = false
    /**
     * Holds only the items of the most recent remote page.
     */
    var curResponseList = ArrayList<ComicRankData.Popularity>()

    init {
        onInit(iwork)
    }

    fun destory() {
        RxUtils.dispose(disposable)
        RxUtils.dispose(historyDisposable)
    }

    fun fetchHistory() {
        Observable.create(ObservableOnSubscribe<List<AcgHistoryItemData>> { emitter ->
            val all = March.newRequest("AcgHistoryComponent", mContext, "ACTION_QUERY_LIST")
                .build().execute() as Map<String, AcgHistoryItemData>?
            all?.apply { if(values != null) {
                if(!values.isEmpty()) {
                    // The arguments are swapped so the list sorts newest recordTime first;
                    // compareValues ranks null lowest, so entries without a time end up last.
                    val list = values.sortedWith(kotlin.Comparator { p0, p1 -> compareValues(p1?.recordTime, p0?.recordTime) })
                    emitter.onNext(list)
                    emitter.onComplete()
                }else
                    emitter.onError(Throwable())
            }} ?: emitter.onError(Throwable())
        }).compose(RxTransformers.asyncTransformer()).subscribe(object : Observer<List<AcgHistoryItemData>> {
            override fun onSubscribe(d: Disposable) {
                historyDisposable = d
            }

            override fun onNext(list: List<AcgHistoryItemData>) {
                if(mAcgView == null)
                    return
                val comicList = ArrayList<AcgHistoryItemData>()
                list.forEach {
                    // Keeps comic entries only, dropping those whose syncStatus is 2.
                    if(it.type == AcgBizType.COMIC && it.syncStatus != 2) comicList.add(it)
                }
                val datas = comicList.map { ComicRankData.Popularity().apply {
                    authorsName = it.author
                    title = it.title
                    comicId = it.comicId.toLong()
                    pic = it.coverUrl
                    // When the total is null, episodeCount keeps the bean's default.
                    if(it.episodesTotalCount != null)
                        episodeCount = it.episodesTotalCount.toInt()
                    serializeStatus = it.finishState
                    this.currentChapterId = it.currentChapterId
                    this.currentChapterTitle = it.currentChapterTitle
                } }
                // History always reports page 0, and a list left empty by the filter counts as an
                // error; items are appended without clearing earlier ones.
                if(datas.isEmpty()) {
                    mAcgView.getHostError(0)
                }else {
                    popularityList.addAll(datas)
                    mAcgView.getHostSuccess(0)
                }
            }

            override fun onError(e: Throwable) {
                mAcgView?.apply { getHostError(0) }
            }

            override fun onComplete() {
            }

        })
    }

    fun fetchHostList() {
        if(isFinish) {
            mAcgView.getHostError(pageIndex)
            return
        }
        val map = AcgHttpUtil.getCommonParams()
        // If the common params map is null, the call goes out without type, pageSize or pageNo.
        map?.apply {
            this["type"] = "1"
            this["pageSize"] = "20"
            this["pageNo"] = (pageIndex+1).toString()
        }
        AcgHttpUtil.callForData(iWorkListApi.fetchEditList(map)).compose(RxTransformers.asyncTransformer()).subscribe(object : Observer<ComicRankData> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: ComicRankData) {
                if(mAcgView == null)
                    return
                // A response for the first page replaces the accumulated list, so resetting
                // pageIndex to 0 acts as a refresh.
                if(pageIndex == 0) {
                    popularityList.clear()
                }
                curResponseList.clear()
                // isFinish is set before the emptiness check, so an empty final page still stops
                // further requests.
                isFinish = t.isEnd
                if(t.popularityList.isNullOrEmpty()) {
                    mAcgView.getHostError(pageIndex)
                }else {
                    popularityList.addAll(t.popularityList)
                    curResponseList.addAll(t.popularityList)
                    mAcgView.getHostSuccess(pageIndex)
                    // The index advances only after a non-empty page, so an empty or failed page
                    // is requested again next time.
                    pageIndex++
                }
            }

            override fun onError(e: Throwable) {
                mAcgView?.apply { getHostError(pageIndex) }
            }
        })
    }
}
