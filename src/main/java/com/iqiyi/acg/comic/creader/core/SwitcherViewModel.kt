/*
 * Runs the data side of a scrolling comic reader: it fetches episodes in batches, caches them by
 * episode id, turns each one into display wraps and publishes them through LiveData. getEpisodes
 * (or the target-episode lookup it falls back to) seeds the cache and the flat wrap list.
 * preLoadEpisode and scrollTo then prepend or append neighbouring episodes, or a recommendation
 * block after the last one. refreshPay replaces one episode's wraps. Load state per episode index,
 * held in a SparseIntArray, keeps each neighbour from being requested twice. The current episode,
 * page order and comic detail also feed the history record built for the database.
 */
package com.iqiyi.acg.comic.creader.core

import android.content.Intent
import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.comic.creader.core.bean.AbsEpisodeWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeBriefWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodePictureWrap
import com.iqiyi.acg.comic.creader.core.bean.EpisodeRecommendWrap
import com.iqiyi.acg.componentmodel.AcgBizType
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.commonwidget.event.DetailedItem
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.CatalogBatchReadBean
import com.iqiyi.dataloader.beans.ComicDetailNBean
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean
import com.iqiyi.dataloader.beans.RelatedRecommendBean
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import com.iqiyi.dataloader.beans.cache.FunInfoTipsCache
import com.iqiyi.dataloader.beans.comic.TargetEpisodeIDBean
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean
import com.iqiyi.dataloader.providers.ComicProviderDelegate
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

class SwitcherViewModel : BaseViewModel() {

    companion object {
        const val TAG = "SwitcherViewModel"
    }

    /**
     * Created on first use. Its calls are made with a blocking execute() inside Observable.create,
     * so a request only goes out when the stream is subscribed.
     */
    private val mCartoonServer: ComicApi by lazy { AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId()) }

    /**
     * Maps episode id to EpisodeItem and is filled only by the doOnNext steps of getEpisodeList.
     * Lookups by episode index scan all values.
     */
    private val mEpisodeHeightMap = ConcurrentHashMap<String, EpisodeItem>()
    /**
     * The ordered list of wraps on screen. Previous episodes are inserted at index 0, next
     * episodes and recommendations are appended, and seekEpisodeItem clears and rebuilds it.
     */
    private val mAbsEpisodeWrapList = ArrayList<AbsEpisodeWrap>()
    /**
     * Load state per episode index: 1 while a request for it is running, 2 once its wraps have
     * been produced, 0 after a failure or empty result. A missing key reads as 0.
     */
    private val mIndexEpisodeArray = SparseIntArray()

    private val _seekEpisodeLiveData = MutableLiveData<List<AbsEpisodeWrap>?>()
    val seekEpisodeLiveData: LiveData<List<AbsEpisodeWrap>?> get() = _seekEpisodeLiveData

    private val _previousEpisodeWrapListLiveData = MutableLiveData<List<AbsEpisodeWrap>?>()
    val previousEpisodeWrapListLiveData: LiveData<List<AbsEpisodeWrap>?> get() = _previousEpisodeWrapListLiveData
    private val _nextEpisodeWrapListLiveData = MutableLiveData<List<AbsEpisodeWrap>?>()
    val nextEpisodeWrapListLiveData: LiveData<List<AbsEpisodeWrap>?> get() = _nextEpisodeWrapListLiveData

    private val _pageOrderChangeLiveData = MutableLiveData<Int>()
    val pageOrderChangeLiveData: LiveData<Int> get() = _pageOrderChangeLiveData

    /**
     * authStatus of every fetched episode at the moment it arrived, keyed by episode id. Only
     * getEpisodes clears it.
     */
    private val mAuthStatusBackupMap = LinkedHashMap<String?, Int>()

    private val _scrollLiveData = MutableLiveData<EpisodeItem>()
    val scrollLiveData: LiveData<EpisodeItem> get() = _scrollLiveData

    private val _payLiveData = MutableLiveData<List<AbsEpisodeWrap>>()
    val payLiveData: LiveData<List<AbsEpisodeWrap>> get() = _payLiveData

    private val _commentsLiveData = MutableLiveData<Pair<String, Int>>()
    val commentsLiveData: LiveData<Pair<String, Int>> get() = _commentsLiveData
    /**
     * The lazy initializer reads mCurrentEpisodeItem's comicsId only once, on first access, and
     * later changes to the current episode do not reach this delegate.
     */
    private val mComicProviderDelegate: ComicProviderDelegate by lazy { ComicProviderDelegate(AppGlobals.appContext, mCurrentEpisodeItem?.comicsId) }

    private val _refreshLiveData = MutableLiveData<Any>()
    val refreshLiveData: LiveData<Any> get() = _refreshLiveData

    var mAcgHistoryItemData: AcgHistoryItemData? = null
    var mCloudConfigBean: CloudConfigBean? = null
    private var mIsCollected: Boolean = false
    var mDetail: ComicDetailNBean? = null
    var mCurrentEpisodeItem: EpisodeItem? = null
        set(newEpisodeItem) {
            // Assigning an item with the same episode id does nothing, so like and comment data
            // are not fetched again. refreshPay sets null first to get past this check.
            if (field?.episodeId == newEpisodeItem?.episodeId) {
                return
            }
            field = newEpisodeItem
            // A paid episode is still stored as current, but it gets no like or comment requests.
            if (newEpisodeItem != null && newEpisodeItem.isNeedPay()) {
                return
            }
            getEpisodeLike(newEpisodeItem?.episodeId)
            getComments(newEpisodeItem?.episodeId)
        }

    var tagType: Int = 0

    var tagTitle: String? = null

    var circleId: Long = 0

    var tagId: String? = null

    private fun backupPayStatus(episodeItems: List<EpisodeItem>) {
        episodeItems.forEach {
            mAuthStatusBackupMap[it.episodeId] = it.authStatus
        }
    }

    /**
     * Allows a load only for a non-negative index whose state is 0 or absent. Example: -1 (unknown
     * current episode) is rejected, and an index at 1 (loading) or 2 (loaded) is rejected too.
     */
    private fun canReturnEpisode(episodeIndex: Int): Boolean {
        return episodeIndex >= 0 && mIndexEpisodeArray.get(episodeIndex) <= 0
    }

    /**
     * Builds the wraps for one episode: a brief wrap first if it is the comic's first episode, one
     * picture wrap per picture, and a comment wrap last. Returns null for a null item or an empty
     * episode id.
     */
    @Synchronized
    private fun convertEpisodeItem(episodeItem: EpisodeItem?): ArrayList<AbsEpisodeWrap>? {
        if (episodeItem == null || episodeItem.episodeId.isNullOrEmpty()) {
            return null
        }
        val list = ArrayList<AbsEpisodeWrap>()
        if (isFirstEpisode(episodeItem)) {
            list.add(EpisodeBriefWrap(episodeItem.episodeId))
        }
        // Reset before summing so that converting the same cached item again, as seek and refresh
        // do, does not add its heights a second time.
        episodeItem.episodePixelHeight = 0
        episodeItem.pictureItems?.forEach {
            // Scales each picture to screen width. Example: screen width 1080 and a 800×1200
            // picture give 1080*1200/800 = 1620 px.
            val pixelHeight: Long = ScreenUtils.getScreenWidth() * it.height * 1L / it.width
            it.pixelHeight = pixelHeight
            list.add(EpisodePictureWrap(episodeItem.episodeId, it))
            episodeItem.episodePixelHeight += pixelHeight
        }
        if (episodeItem.episodePixelHeight > 0) {
            // The screen height as a percentage of the episode's total height. Example: 1920 px
            // screen and a 9600 px episode give round(1920*100/9600) = 20.
            episodeItem.screenHeightSize = (ScreenUtils.getScreenHeight() * 100f / episodeItem.episodePixelHeight).roundToInt()
        }
        // The comment wrap takes the current collect flag and cloud config. changeCollect and
        // updateCloudConfig update these later on wraps already in the list.
        list.add(EpisodeCommentWrap(episodeItem.comicsId, episodeItem.episodeId, comicTitle = mDetail?.title).apply {
            isCollected = mIsCollected
            cloudConfigBean = mCloudConfigBean
        })
        return list
    }

    private fun findNextEpisodeWrapListForCache(targetIndex: Int): List<AbsEpisodeWrap>? {
        // Finds a cached episode by index, marks that index loaded (2) and converts it. It returns
        // null and leaves the state untouched when the index is not cached yet.
        mEpisodeHeightMap.values.find { it.episodeIndex == targetIndex }?.let {
            mIndexEpisodeArray.put(targetIndex, 2)
            return convertEpisodeItem(it)
        }
        return null
    }

    private fun findPreEpisodeWrapListForCache(targetIndex: Int): List<AbsEpisodeWrap>? {
        // Same lookup as the next-episode variant. Callers differ only in whether they prepend or
        // append the result.
        mEpisodeHeightMap.values.find { it.episodeIndex == targetIndex }?.let {
            mIndexEpisodeArray.put(targetIndex, 2)
            return convertEpisodeItem(it)
        }
        return null
    }

    private fun getComicId(): String {
        // Falls back to an empty comic id when there is no history record.
        return mAcgHistoryItemData?.comicId ?: ""
    }

    private fun getComments(episodeId: String?) {
        // Comments are requested only when the cloud config enables content display. The total is
        // posted paired with the episode id so the observer can match it to the right episode.
        if (mCloudConfigBean?.isContentDisplayEnable() == true) {
            March.newRequest("COMIC_COMMENT_DETAIL", AppGlobals.appContext, "first_page_comment")
                .extra("EPISODE_ID", episodeId)
                .build()
                .execute { response ->
                    response?.getResult<FlatAllCommentListBean?>()?.let {
                        _commentsLiveData.value = Pair(episodeId!!, it.total)
                    }
                }
        }
    }

    /**
     * The like result is attached only to a comment wrap already in mAbsEpisodeWrapList for that
     * episode. If the wrap is not there when the response arrives, the result is dropped and no
     * refresh is posted.
     */
    private fun getEpisodeLike(episodeId: String?) {
        episodeId?.let {
            mComicProviderDelegate.getEpisodeLike(it)
                .compose(RxUtils.asyncTransformer())
                .subscribe {
                    val findResult = mAbsEpisodeWrapList.find { it is EpisodeCommentWrap && it.episodeId == episodeId }
                    if (findResult != null) {
                        (findResult as? EpisodeCommentWrap)?.likeItem = it
                        _refreshLiveData.value = it
                    }
                }
        }
    }

    /**
     * Batch-fetches episodes around episodeId. Callers pass order/size 0/1 (getEpisodes), 0/2
     * (refreshPay), 1/2 (previous) and 2/2 (next). Before the caller sees the list, every item
     * gets the comic id, is merged into the cache and has its authStatus backed up.
     */
    private fun getEpisodeList(comicId: String, episodeId: String, targetIndex: Int, round: Int): Observable<List<EpisodeItem>> {
        return Observable.create<List<EpisodeItem>> { emitter ->
            val getParams = AcgHttpUtil.getCommonParams()
            getParams["comicId"] = comicId
            getParams["episodeId"] = episodeId
            getParams["order"] = targetIndex.toString()
            getParams["size"] = round.toString()
            try {
                val execute = mCartoonServer.batchReadCatalog(getParams).execute()
                val bean: ComicServerBean<CatalogBatchReadBean?>? = execute.body()
                bean?.let {
                    // Every response body with a code is passed to the discontinue monitor before
                    // the code is checked.
                    DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, it.code, it.msg)

                    // The message is empty on success. Every branch still ends in the warning log
                    // below, so the response code, data and msg are logged whenever a body is
                    // present.
                    val message: String =
                    // code 为 A00001 且 data 为 null 则返回失败的信息
                        if (it.code == "A00001") {
                            it.data?.let { catalogBatchReadBean ->
                                catalogBatchReadBean.episodes?.let {
                                    // The tip info is stamped with the comic id before it is
                                    // cached and posted, and the cache entry is overwritten even
                                    // when tipInfo is null.
                                    if (catalogBatchReadBean.tipInfo != null) {
                                        catalogBatchReadBean.tipInfo.comicId = comicId
                                    }
                                    FunInfoTipsCache.cacheTipInfo[comicId] = catalogBatchReadBean.tipInfo
                                    EventBus.getDefault()
                                        .post(ValueHolder(64, catalogBatchReadBean))
                                }
                                // 发送数据
                                emitter.onNext(catalogBatchReadBean.episodes)
                                emitter.onComplete()
                                ""
                            }
                                ?: "getCompleteEpisodes($comicId${"_"}$episodeId${"_"}$round).failed(responseBody): ".also {
                                    emitter.onError(Exception("getCompleteEpisodes no data"))
                                }
                        } else if (it.code == "E00006") {
                            // E00006 is raised as an ApiException carrying that code, which
                            // getEpisodes checks to redirect to a target episode.
                            emitter.onError(ApiException("E00006", "", ""))
                            "getCompleteEpisodes($comicId${"_"}$episodeId${"_"}$round).removed"
                        } else {
                            "getCompleteEpisodes($comicId${"_"}$episodeId${"_"}$round).failed(code): ".also {
                                emitter.onError(Exception("getCompleteEpisodes no data"))
                            }
                        }
                    AcgLog2.w(
                        SwitcherViewModel.TAG,
                        message + "bean.code = " + it.code + " bean.data = " + it.data + " bean.message = " + it.msg
                    )
                }
                    ?: "getCompleteEpisodes($comicId${"_"}$episodeId${"_"}$round).failed(http): ".also {
                        // Reached when the response has no body. The stream fails with the same
                        // generic exception as a code failure.
                        AcgLog2.w(SwitcherViewModel.TAG, it + "responseBody = " + execute.body())
                        emitter.onError(Exception("getCompleteEpisodes no data"))
                    }
            } catch (e: Exception) {
                AcgLog2.logThrowable(SwitcherViewModel.TAG, e)
                // Network or parsing exceptions end the stream through onError instead of being
                // thrown.
                emitter.onError(e)
            }
        }
            .doOnNext {
                // The catalog items are stamped with the requested comic id here, and later code
                // such as changeHistory and postLikeStatus reads it.
                it.forEach { item ->
                    item.comicsId = comicId
                }
            }
            .doOnNext {
                it.forEach { episodeItem ->
                    val savedItem = mEpisodeHeightMap[episodeItem.episodeId]
                    // A cached episode is replaced only when the new copy has more pictures.
                    // Example: a cached copy with 0 pictures is replaced by one with 20, but a
                    // copy with the same number of pictures keeps the old one.
                    if (savedItem == null) {
                        mEpisodeHeightMap[episodeItem.episodeId] = episodeItem
                    } else {
                        if ((savedItem.pictureItems?.size ?: 0) < (episodeItem.pictureItems?.size ?: 0)) {
                            mEpisodeHeightMap[episodeItem.episodeId] = episodeItem
                        }
                    }
                }
            }
            .doOnNext {
                // Runs after the cache merge, so the backup reflects the authStatus of the freshly
                // received items even when the cached copy was kept.
                backupPayStatus(it)
            }
    }

    /**
     * 获取相关推荐内容
     */
    private fun getRelatedRecommend(targetIndex: Int, chapterLiveData: MutableLiveData<List<AbsEpisodeWrap>?>) {
        // Posts null and requests nothing when the comic detail has no comic id.
        val comicId = mDetail?.comicId
        if (comicId.isNullOrEmpty()) {
            chapterLiveData.value = null
            return
        }
        Observable.create<List<RelatedRecommendBean>> { emitter ->
            val getParams = AcgHttpUtil.getCommonParams()
            getParams["id"] = mDetail!!.comicId
            getParams["scenarioId"] = "101"
            try {
                val execute = mCartoonServer.getRelatedRecommend(getParams).execute()
                val listBeanBaseBean = execute?.body()
                // A missing response, a non-200 HTTP code, a body code other than A00000 or null
                // data all fail the stream with a plain Exception.
                if (execute == null || execute.code() != 200 || listBeanBaseBean == null || listBeanBaseBean.code != "A00000" || listBeanBaseBean.data == null) {
                    emitter.onError(Exception())
                } else {
                    emitter.onNext(listBeanBaseBean.data)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                AcgLog2.logThrowable(e)
                emitter.onError(e)
            }
        }
            .doOnNext {
                // Each recommendation gets its position in the returned list.
                it.forEachIndexed { index, relatedRecommendBean ->
                    relatedRecommendBean?.position = index
                }
            }
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<List<RelatedRecommendBean>> {
                override fun onError(e: Throwable) {
                    // Reset to 0 so a later call can request the recommendations again.
                    mIndexEpisodeArray.put(targetIndex, 0)
                }

                override fun onSubscribe(d: Disposable) {
                    // Marked loading so canReturnEpisode blocks repeat requests while this one
                    // runs.
                    mIndexEpisodeArray.put(targetIndex, 1)
                }

                override fun onNext(relatedRecommendBeans: List<RelatedRecommendBean>) {
                    if (relatedRecommendBeans.isNotEmpty()) {
                        // A non-empty result is appended as one recommend wrap and posted as a
                        // single-item list on the same LiveData used for next episodes.
                        mIndexEpisodeArray.put(targetIndex, 2)
                        val wrap = EpisodeRecommendWrap(relatedRecommendBeans)
                        mAbsEpisodeWrapList.add(wrap)
                        chapterLiveData.value = listOf(wrap)
                    } else {
                        // An empty list posts null and resets the state, so the request may be
                        // retried.
                        chapterLiveData.value = null
                        mIndexEpisodeArray.put(targetIndex, 0)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 获取目标章节id针对特殊跳转
     */
    private fun getTargetEpisodeId(episodeId: String?) {
        // Resolves a replacement episode id and reloads through getEpisodes. Failure posts null on
        // the seek LiveData, as other seek failures do.
        val params = AcgHttpUtil.getCommonParams()
        params["comicId"] = getComicId()
        params["episodeId"] = episodeId
        val observable = AcgHttpUtil.callForData(mCartoonServer.getTargetEpisodeId(params))
            .compose(RxUtils.asyncTransformer())
        observable.subscribe(object : Observer<TargetEpisodeIDBean> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                _seekEpisodeLiveData.value = null
            }

            override fun onNext(t: TargetEpisodeIDBean) {
                getEpisodes(t.target)
            }

        })
    }

    /**
     * Appends the episode after episodeId. It stops when the current episode is unknown or paid,
     * or when the target index is invalid, loading or loaded. At the end it shows recommendations,
     * otherwise it uses the cache or fetches.
     */
    private fun loadNextEpisode(episodeId: String?) {
        if (episodeId.isNullOrEmpty()) {
            return
        }
        val currentEpisodeItem = findEpisodeById(episodeId)
        if (currentEpisodeItem?.isNeedPay() == true) {
            return
        }
        // An unknown current episode yields -1, which canReturnEpisode rejects.
        val targetIndex = (if (currentEpisodeItem == null) -1 else currentEpisodeItem.episodeIndex + 1)
        if (!canReturnEpisode(targetIndex)) {
            return
        }
        // Recommendations replace the next episode when the target index equals episodeCount + 1
        // or the current episode is the last one. Example: with episodeCount 10, target 11
        // matches. Without a detail the compared value is -1, and a negative target never gets
        // this far.
        if (targetIndex == (mDetail?.let { it.episodeCount + 1 } ?: -1) || isLastEpisode(currentEpisodeItem)) {
            // 最后一章获取相关推荐
            getRelatedRecommend(targetIndex, _nextEpisodeWrapListLiveData)
            return
        }
        val findEpisodeItems = findNextEpisodeWrapListForCache(targetIndex)
        if (findEpisodeItems != null) {
            mAbsEpisodeWrapList.addAll(findEpisodeItems)
            _nextEpisodeWrapListLiveData.value = findEpisodeItems
            return
        }

        // After the fetch the cache is searched again by index. Only a batch that contains the
        // target index produces wraps.
        getEpisodeList(getComicId(), episodeId, 2, 2)
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<List<EpisodeItem>> {
                override fun onError(e: Throwable) {
                    _nextEpisodeWrapListLiveData.value = null
                    mIndexEpisodeArray.put(targetIndex, 0)
                }

                override fun onSubscribe(d: Disposable) {
                    mIndexEpisodeArray.put(targetIndex, 1)
                }

                override fun onNext(t: List<EpisodeItem>) {
                    findNextEpisodeWrapListForCache(targetIndex)?.let {
                        mAbsEpisodeWrapList.addAll(it)
                        _nextEpisodeWrapListLiveData.value = it
                    }
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Mirror of loadNextEpisode for the preceding episode. It has no recommendation branch, and
     * its wraps are inserted at the front of the list.
     */
    private fun loadPreviousEpisode(episodeId: String?) {
        if (episodeId.isNullOrEmpty()) {
            return
        }
        val currentEpisodeItem = findEpisodeById(episodeId)
        if (currentEpisodeItem?.isNeedPay() == true) {
            return
        }
        // Example: a current index of 0 gives -1, so nothing is loaded before the first episode.
        val targetIndex = (if (currentEpisodeItem == null) -1 else currentEpisodeItem.episodeIndex - 1)
        if (!canReturnEpisode(targetIndex)) {
            return
        }
        val findEpisodeItems = findPreEpisodeWrapListForCache(targetIndex)
        if (findEpisodeItems != null) {
            mAbsEpisodeWrapList.addAll(0, findEpisodeItems)
            _previousEpisodeWrapListLiveData.value = findEpisodeItems
        } else {
            // Order 1 instead of 2 is passed for the backward batch. The cache is checked again by
            // index afterwards.
            getEpisodeList(getComicId(), episodeId, 1, 2)
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<List<EpisodeItem>> {
                    override fun onError(e: Throwable) {
                        _previousEpisodeWrapListLiveData.value = null
                        mIndexEpisodeArray.put(targetIndex, 0)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mIndexEpisodeArray.put(targetIndex, 1)
                    }

                    override fun onNext(t: List<EpisodeItem>) {
                        findPreEpisodeWrapListForCache(targetIndex)?.let {
                            mAbsEpisodeWrapList.addAll(0, it)
                            _previousEpisodeWrapListLiveData.value = it
                        }
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Starts loading the next episode and returns it only if it is already cached. Null means the
     * current episode is the last one or the next one has not arrived yet.
     */
    private fun scrollToNextEpisode(episodeId: String?): EpisodeItem? {
        loadNextEpisode(episodeId)
        // Compares against the detail's last episode id, so no neighbour is returned past the end
        // even when the cache holds more items.
        if (episodeId == mDetail?.lastEpisodeId) {
            return null
        }
        val findResult = findEpisodeById(episodeId)
        val targetIndex = if (findResult == null) -1 else findResult.episodeIndex + 1
        return mEpisodeHeightMap.values.find { it.episodeIndex == targetIndex }
    }

    /**
     * Backward counterpart: returns the cached previous episode, or null at the first episode or
     * when it is not cached yet.
     */
    private fun scrollToPreviousEpisode(episodeId: String?): EpisodeItem? {
        loadPreviousEpisode(episodeId)
        if (episodeId == mDetail?.firstEpisodeId) {
            return null
        }
        val findResult = findEpisodeById(episodeId)
        val targetIndex = if (findResult == null) -1 else findResult.episodeIndex - 1
        return mEpisodeHeightMap.values.find { it.episodeIndex == targetIndex }
    }

    private fun seekEpisodeItem(episodeItem: EpisodeItem) {
        // Goes through the setter, so a new episode id triggers like and comment requests for a
        // free episode.
        mCurrentEpisodeItem = episodeItem
        mIndexEpisodeArray.put(episodeItem.episodeIndex, 2)
        // A seek drops every wrap on screen and starts over with just this episode.
        mAbsEpisodeWrapList.clear()
        convertEpisodeItem(episodeItem)?.let {
            mAbsEpisodeWrapList.addAll(it)
        }
        // A copy is posted, so later prepends and appends do not change the list the observer
        // received.
        _seekEpisodeLiveData.value = mAbsEpisodeWrapList.toList()
    }

    /**
     * 发表评论之后添加到列表
     */
    fun addComment(episodeId: String?, intent: Intent?) {
        // With no intent nothing is stored and no refresh is posted. With an intent, the refresh
        // is posted even if no comment wrap for the episode is in the list.
        if (episodeId.isNullOrEmpty()) {
            return
        }
        intent?.let {
            mAbsEpisodeWrapList.find { it is EpisodeCommentWrap && it.episodeId == episodeId }?.let {
                (it as EpisodeCommentWrap).intent = intent
            }
            _refreshLiveData.value = intent
        }
    }

    fun allAbsEpisodeWrap(): List<AbsEpisodeWrap> {
        // Returns the live internal list, not a copy, so callers see later insertions and
        // removals.
        return mAbsEpisodeWrapList
    }

    fun changeCollect(isCollect: Boolean) {
        // Repeating the current value neither touches the wraps nor posts a refresh.
        if (mIsCollected == isCollect) {
            return
        }
        mIsCollected = isCollect
        allAbsEpisodeWrap().forEach {
            if (it is EpisodeCommentWrap) {
                it.isCollected = mIsCollected
            }
        }
        _refreshLiveData.value = isCollect

    }

    /**
     * 历史状态变更处理
     */
    fun changeHistory(episodeItem: EpisodeItem?) {
        // Paid episodes never move the history position. A history record is created on the first
        // free episode if none exists yet.
        if (episodeItem == null || episodeItem.isNeedPay()) {
            return
        }
        if (mAcgHistoryItemData == null) {
            mAcgHistoryItemData = AcgHistoryItemData().apply {
                comicId = episodeItem.comicsId
            }
        }
        // Re-entering the same chapter keeps its saved page. Moving to another chapter resets the
        // page to 1.
        if (mAcgHistoryItemData?.currentChapterId == episodeItem.episodeId) {
            return
        }
        mAcgHistoryItemData?.apply {
            currentChapterId = episodeItem.episodeId
            readImageIndex = 1
        }
    }

    fun findEpisodeById(episodeId: String?): EpisodeItem? {
        return mEpisodeHeightMap.values.find { it.episodeId == episodeId }
    }

    /**
     * 生成要保存的历史记录
     */
    fun getAcgHistoryItemForDB(): AcgHistoryItemData? {
        // No record is produced while the current episode is paid and is also the chapter the
        // history points at.
        if (mCurrentEpisodeItem?.isNeedPay() == true && mCurrentEpisodeItem!!.episodeId == mAcgHistoryItemData?.currentChapterId) {
            return null
        }
        if (mAcgHistoryItemData == null) {
            mAcgHistoryItemData = AcgHistoryItemData()
        }
        mAcgHistoryItemData!!.apply {
            userId = UserInfoModule.getUserId()
            mDetail?.let {
                type = if ("2" == it.comicSource)
                    AcgBizType.COMMUNITY_COMIC
                else
                    AcgBizType.COMIC
                author = it.authorsName
                title = it.title
                coverUrl = it.pic
                // The latest chapter id is taken from the detail's last update order, not from an
                // episode id.
                latestChapterId = it.lastUpdateEpisodeOrder.toString()
                latestChapterTitle = ""
                finishState = it.serializeStatus
                episodesTotalCount = it.episodeCount.toString()
                mComicExt = AcgHistoryComicExt(
                    it.pic,
                    it.brief,
                    it.comicId,
                    "" + it.circleId,
                    it.title,
                    if (it.comicTags?.isEmpty() != false) "" else it.comicTags.toString().replace("[", "").replace("]", ""),
                    "0",
                    it.authorsName
                )
            }

            mCurrentEpisodeItem?.let {
                if (!it.isNeedPay()) {
                    currentChapterId = it.episodeId
                    // The chapter title is the 1-based index. Example: episodeIndex 0 is stored as
                    // "1".
                    currentChapterTitle = (it.episodeIndex + 1).toString()
                    chapterTitle = it.episodeTitle
                    // Uses the last page order reported by onPageOrderChange, or 1 if none was
                    // reported.
                    readImageIndex = pageOrderChangeLiveData.value ?: 1
                }
            }
        }
        return mAcgHistoryItemData
    }

    fun getAuthStatusBackup(episodeId: String?): Int {
        // Episodes not seen in any fetch report 1.
        return mAuthStatusBackupMap[episodeId] ?: 1
    }

    /**
     * A cached episode is shown at once without a request, after the load states are cleared.
     * Otherwise one episode is fetched and shown, and every cache is cleared on subscription.
     */
    fun getEpisodes(episodeId: String?) {
        val findResult = findEpisodeById(episodeId)
        if (findResult != null) {
            mIndexEpisodeArray.clear()
            seekEpisodeItem(findResult)
            return
        }

        val comicId = getComicId()
        getEpisodeList(comicId, episodeId ?: "", 0, 1)
            .compose(RxUtils.asyncTransformer())
            .doOnNext {
                // When the history has no chapter yet, the first fetched episode becomes the
                // history chapter.
                if (mAcgHistoryItemData?.currentChapterId.isNullOrEmpty()) {
                    if (mAcgHistoryItemData != null && it.isNotEmpty()) {
                        mAcgHistoryItemData!!.currentChapterId = it[0].episodeId
                    }
                }
            }
            .subscribe(object : Observer<List<EpisodeItem>> {
                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        // E00006 leads to the target-episode lookup and does not post null, so the
                        // seek observer waits for that lookup's result.
                        if (e.errorCode == "E00006") {
                            // 章节已下架，查询目标章节
                            getTargetEpisodeId(episodeId)
                            return
                        }
                    }
                    _seekEpisodeLiveData.value = null
                }

                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs before the request body, so these clears happen before
                    // getEpisodeList's doOnNext refills the cache with the new batch.
                    mEpisodeHeightMap.clear()
                    mAuthStatusBackupMap.clear()
                    mIndexEpisodeArray.clear()
                }

                override fun onNext(it: List<EpisodeItem>) {
                    // Seeks only if the batch contains the requested id. Otherwise nothing is
                    // posted.
                    val findResult = it.find { it.episodeId == episodeId }
                    if (findResult != null) {
                        seekEpisodeItem(findResult)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    fun getHtFromEpisode(episodeItem: EpisodeItem?): String {
        // Maps the benefit type to a code. Example: type 0 with bossStatus 2 gives "5", types 1
        // and 4 give "6", type 2 gives "7", and anything else, including a null item, gives "0".
        val ht: Int = when (episodeItem?.memberBenefitType) {
            0 -> {
                if (episodeItem!!.bossStatus == 2) {
                    5
                } else {
                    0
                }
            }
            1, 4 -> 6
            2 -> 7
            else -> 0
        }
        return ht.toString()
    }

    fun historyReadIndex(): Int {
        // Returns the saved page only when the history points at the current episode. Otherwise
        // the saved page is reset to 1 as a side effect.
        return if (mAcgHistoryItemData?.currentChapterId == mCurrentEpisodeItem?.episodeId) {
            mAcgHistoryItemData?.readImageIndex ?: 1
        } else {
            mAcgHistoryItemData?.readImageIndex = 1
            1
        }
    }

    fun isFirstEpisode(episodeItem: EpisodeItem?): Boolean {
        return episodeItem?.run {
            episodeId == mDetail?.firstEpisodeId
        } ?: false
    }

    fun isLastEpisode(episodeItem: EpisodeItem?): Boolean {
        return episodeItem?.run {
            episodeId == mDetail?.lastEpisodeId
        } ?: false
    }

    fun isWithdraw(): Boolean {
        // preLoadEpisode stops all neighbour loading while this returns true.
        return mDetail?.onlineStatus == 10
    }

    /**
     * 阅读页码变化
     */
    fun onPageOrderChange(pageOrder: Int) {
        _pageOrderChangeLiveData.value = pageOrder
        // The LiveData always gets the page, but the history page is updated only for an episode
        // known to be free. A null current episode leaves the history unchanged.
        if (mCurrentEpisodeItem?.isNeedPay() == false) {
            mAcgHistoryItemData?.readImageIndex = pageOrder
        }
    }

    fun postLikeStatus(isLike: Boolean): LiveData<Boolean> {
        // Each call returns a new LiveData. It never receives a value when there is no current
        // episode or when the error code is E00032.
        val liveData = MutableLiveData<Boolean>()
        mCurrentEpisodeItem?.let { currentEpisodeItem ->
            val episodeId = currentEpisodeItem.episodeId
            mComicProviderDelegate.getUserEpisodeLike(episodeId, "EPISODE", if (isLike) 1 else 0)
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<ComicReaderEpisodeUserLikeBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(it: ComicReaderEpisodeUserLikeBean) {
                        // The like result is broadcast with the current episode's comic id and the
                        // count returned by the server.
                        EventBus.getDefault().post(
                            ValueHolder(
                                59, DetailedItem(
                                    currentEpisodeItem.comicsId,
                                    it.episodeId,
                                    it.total,
                                    if (isLike) 1 else 0
                                )
                            )
                        )
                        liveData.value = true
                    }

                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            if (e.errorCode == "E00032") {
                                return
                            }
                        }
                        liveData.value = false
                    }
                })
        }

        return liveData
    }

    /**
     * 预加载前一章或后一章
     */
    fun preLoadEpisode(episodeId: String?, isPrevious: Boolean) {
        if (isWithdraw()) {
            return
        }
        if (isPrevious) {
            loadPreviousEpisode(episodeId)
        } else {
            loadNextEpisode(episodeId)
        }
    }

    fun refreshPay(episodeId: String?) {
        // Only an episode already in the cache is refreshed. Its entry is removed first so the
        // refetched copy is stored no matter how many pictures it has.
        val findEpisodeItem = findEpisodeById(episodeId)
        if (findEpisodeItem != null) {
            mEpisodeHeightMap.remove(findEpisodeItem.episodeId)
            getEpisodeList(getComicId(), episodeId!!, 0, 2)
                .doOnNext {
                    // Null first, because the setter ignores an assignment with the same episode
                    // id. This way the like and comment requests run again for the refreshed item.
                    mCurrentEpisodeItem = null
                    mCurrentEpisodeItem = findEpisodeById(episodeId)
                    mAcgHistoryItemData?.apply {
                        currentChapterId = mCurrentEpisodeItem?.episodeId
                        readImageIndex = 1
                    }
                }
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<List<EpisodeItem>> {
                    override fun onError(e: Throwable) {
                        _payLiveData.value = null
                        mIndexEpisodeArray.put(findEpisodeItem.episodeIndex, 0)
                    }

                    override fun onNext(t: List<EpisodeItem>) {
                        // The episode's old wraps are removed and the new ones are appended at the
                        // end of the list, and only the new wraps are posted.
                        mAbsEpisodeWrapList.removeAll { it.episodeId == episodeId }
                        mCurrentEpisodeItem?.let {
                            mIndexEpisodeArray.put(it.episodeIndex, 2)
                            convertEpisodeItem(it)?.let { episodeWrapList ->
                                mAbsEpisodeWrapList.addAll(episodeWrapList)
                                _payLiveData.value = episodeWrapList
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        mIndexEpisodeArray.put(findEpisodeItem.episodeIndex, 1)
                    }
                })
        }
    }

    fun scrollTo(isPrevious: Boolean) {
        // Posts the adjacent cached episode, or null when there is none yet. The matching load is
        // started as a side effect.
        _scrollLiveData.value = if (isPrevious) scrollToPreviousEpisode(mCurrentEpisodeItem?.episodeId) else scrollToNextEpisode(mCurrentEpisodeItem?.episodeId)
    }

    fun updateCloudConfig(bean: CloudConfigBean?) {
        mCloudConfigBean = bean
        // A null config is stored, but existing wraps keep their old config and no refresh is
        // posted.
        if (bean != null) {
            mAbsEpisodeWrapList.forEach {
                if (it is EpisodeCommentWrap) {
                    it.cloudConfigBean = bean
                }
            }
            _refreshLiveData.value = bean
        }
    }
}
