/*
 * Holds the state of a half-screen player page as LiveData streams for the UI, and decides which
 * episode is playing. setVideoDetail is the entry point: it publishes the detail bean, records the
 * anime id and the incoming episode id, and then picks an episode from the detail's episode list.
 * If that list yields nothing, it falls back to the collection tab whose id matches the anime id.
 * The chosen episode has isPlay set in its list and replaces episodeId, which likeOrNot and
 * queryLikeStatus then reuse, with like results arriving through the VideoLikeListener callbacks.
 * Control config and short-video collections are fetched asynchronously and published when they
 * return.
 */
package com.iqiyi.dataloader.beans.video

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.video.control.VideoListener
import com.iqiyi.dataloader.apis.VideoService
import com.iqiyi.dataloader.providers.VideoProviderDelegate
import com.iqiyi.dataloader.providers.cloudconfig.ControlConfigProvider
import com.iqiyi.dataloader.providers.video.VideoLikeListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HalfPlayViewModel : BaseViewModel(), VideoLikeListener {
    /**
     * Built once per view model against the home base URL, and used only by
     * getShortVideoCollectionByPage.
     */
    private val mApiVideoServer: VideoService = AcgApiFactory.createApi(VideoService::class.java, URLConstants.BASE_URL_HOME())

    private val _videoDetailLiveData = MutableLiveData<VideoDetailBean>()

    /**
     * Keeps only the first element of the last pair passed to setEpisodeItemViewType.
     */
    private var currentEpisodeViewType = EpisodeModel.VIEW_TYPE_TITLE

    /**
     * Pairs an episode view type with the collection tab it applies to; the tab may be null.
     */
    private val _episodeViewTypeLiveData = MutableLiveData<Pair<Int, VideoDetailBean.CollectionTabBean?>>()

    private val _episodeModelLiveData = MutableLiveData<EpisodeModel>()

    private val _selectedTabLiveData = MutableLiveData<VideoDetailBean.CollectionTabBean?>()

    private val _collectionStateLiveData = MutableLiveData<Boolean>()

    private val _funInteractLiveData = MutableLiveData<List<FunInteract.ResultBean>?>()

    /**
     * First is the liked state after the latest successful callback, second is the like count
     * reported with it.
     */
    private val _likeLiveData = MutableLiveData<Pair<Boolean, Long>>()

    private val _videoStateLiveData = MutableLiveData<Boolean>()

    private val _shortVideoCollectionLiveData = MutableLiveData<ShortVideoCollectionBean?>()

    private val _shortVideoEpisodeLiveData = MutableLiveData<ShortVideoBean>()

    private val _controlConfigLiveData = MutableLiveData<ControlConfig>()

    val controlConfigLiveData: LiveData<ControlConfig>
        get() = _controlConfigLiveData

    /**
     * Set by setVideoDetail and then overwritten by setCurrentEpisodeModel with the chosen
     * episode's entity_id; null, empty or "0" counts as invalid.
     */
    var episodeId: String? = null
    var videoQipuId: String? = null
    var iVideoFun: VideoListener? = null

    /**
     * Null until setShortVideoEpisodeLiveData has been called.
     */
    val shortVideoBean: ShortVideoBean?
        get() = _shortVideoEpisodeLiveData.value

    /**
     * 根据videoDetailBean选择当前播放的剧集以及选中的collectionTab
     */
    private fun choicePlayData(videoDetailBean: VideoDetailBean?) {
        // A null detail leaves the episode and tab streams untouched, although setVideoDetail has
        // already published the null detail.
        videoDetailBean?: return
        val episodeList = videoDetailBean.episodes
        val episodeModel = chooseEpisodeModel(videoDetailBean, episodeList)
        val collectionTabBean = videoDetailBean.findCollectionTabByAnimeId(videoDetailBean.animeId)
        // When no tab matches the anime id, the previously selected tab stays published instead of
        // being cleared.
        collectionTabBean?.let { setSelectedCollectionTab(collectionTabBean) }
        // A null result is ignored here, so the earlier episode stays published and episodeId
        // keeps the value passed to setVideoDetail.
        setCurrentEpisodeModel(episodeModel)
    }

    /**
     * Returns null without touching any flags when the detail has no tabs, no tab was found, or
     * the tab's episode list is empty.
     */
    private fun chooseEpisodeFromCollectionTab(videoDetailBean: VideoDetailBean, collectionTabBean: VideoDetailBean.CollectionTabBean?): EpisodeModel? {
        if (CollectionUtils.isEmpty(videoDetailBean.collectionTabList) ||
                collectionTabBean == null ||
                CollectionUtils.isEmpty(collectionTabBean.episodeList)) {
            return null
        }
        val epiosdeList = collectionTabBean.episodeList
        // All flags are cleared first so that only one episode in the tab ends up marked.
        for (model in epiosdeList) {
            model.isPlay = false
        }
        // Example: with tab episodes A, B, C and animeId B, B is marked and returned; with animeId
        // X, none matches and A is marked and returned instead.
        val episodeModel = epiosdeList.firstOrNull { it.entity_id == videoDetailBean.animeId }
        episodeModel?.isPlay = true
        return episodeModel ?: epiosdeList.firstOrNull()?.apply { isPlay = true }
    }

    private fun chooseEpisodeModel(videoDetailBean: VideoDetailBean, episodeList: List<EpisodeModel>): EpisodeModel? {
        // Both branches reset isPlay on every entry of episodeList before marking a choice.
        val episodeModel = if (isCurrentEpisodeIdInValid()) { //播放器传的片单数据有问题时
            chooseEpisodeWhenPlayDataInvalid(episodeList, videoDetailBean)
        } else { //播放器传的片单数据有效时
            chooseEpisodeWhenPlayDataValid(episodeList)
        }
        // The fallback runs only when the detail list produced nothing, for example when episodeId
        // is absent from it or the list is empty.
        return episodeModel ?: chooseEpisodeFromCollectionTab(videoDetailBean, videoDetailBean.findCollectionTabByAnimeId(videoDetailBean.animeId))
    }

    private fun chooseEpisodeWhenPlayDataInvalid(episodeList: List<EpisodeModel>, videoDetailBean: VideoDetailBean): EpisodeModel? {
        // The index is the position of the first "ONLINE" episode.
        var needPlayIndex = episodeList.indexOfFirst { it.available_status == "ONLINE" }
        // When every episode is offline no index is found and it falls back to 0. An empty
        // list also lands here, marks nothing and returns null.
        if (needPlayIndex < 0) { //全部剧集都不可播时，直接找第一个播放
            needPlayIndex = 0
        }
        var episodeModel: EpisodeModel? = null
        // Example: statuses OFFLINE, ONLINE, ONLINE give needPlayIndex 1, so only the second entry
        // is marked and returned.
        episodeList.forEachIndexed { index, model ->
            if (index == needPlayIndex) {
                model.isPlay = true
                episodeModel = model
            } else {
                model.isPlay = false
            }
        }
        episodeModel?.let {
            // Only a list holding a single preview entry copies the detail-level download
            // permission onto that entry; otherwise isDownloadAllowed keeps its parsed value.
            if (episodeList.size == 1 && episodeList[0].isPreview) {//如果只有一集并且这一集是彩蛋类型,告诉当前片单支不支持下载
                episodeModel!!.isDownloadAllowed = videoDetailBean.isDownloadAllowed
            }
        }
        return episodeModel
    }

    private fun chooseEpisodeWhenPlayDataValid(episodeList: List<EpisodeModel>): EpisodeModel? {
        var episodeModel: EpisodeModel? = null
        for (model in episodeList) {
            // Matching uses string equality with episodeId; if ids repeat, every match is marked
            // but the last one is returned.
            if (model.entity_id == episodeId) {
                model.isPlay = true
                episodeModel = model
            } else {
                model.isPlay = false
            }
        }
        return episodeModel
    }

    /**
     * Null, an empty string and the literal "0" all mean that no usable episode id was passed in.
     */
    private fun isCurrentEpisodeIdInValid() = episodeId.isNullOrEmpty() || episodeId == "0"

    fun changeCollectionState(qipuId: String?, collection: Boolean) {
        // A null id drops the update; the id itself is not stored.
        if (qipuId != null) {
            _collectionStateLiveData.value = collection
        }
    }

    fun changeVideoState(isPlaying: Boolean) {
        _videoStateLiveData.value = isPlaying
    }

    fun collectionStateLiveData(): LiveData<Boolean> = _collectionStateLiveData

    fun episodeItemViewTypeLiveData(): LiveData<Pair<Int, VideoDetailBean.CollectionTabBean?>> = _episodeViewTypeLiveData

    fun episodeModelLiveData(): LiveData<EpisodeModel> = _episodeModelLiveData

    fun funInteractLiveData(): LiveData<List<FunInteract.ResultBean>?> = _funInteractLiveData

    /**
     * Only onNext publishes, so an error leaves the previous config in place; note that the
     * provider takes rpage first, then albumid, then tvid.
     */
    fun getControlConfig(albumid: String = "", tvid: String, rpage: String) {
        ControlConfigProvider.getInstance()
                .fetchControlConfigType3(rpage, albumid, tvid)
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<ControlConfig> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ControlConfig) {
                        this@HalfPlayViewModel._controlConfigLiveData.value = t
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    fun getShortVideoCollection(collectionId: String, userId: String? = "") {
        // Passes page number and size as 0, so neither paging parameter is sent.
        getShortVideoCollectionByPage(collectionId, userId)
    }

    fun getShortVideoCollectionByPage(collectionId: String, currentUid: String? = "", pageNo: Int = 0, pageSize: Int = 0) {
        val commonParams = AcgHttpUtil.getCommonParams()
        commonParams["collectionId"] = collectionId
        // Zero means the parameter is omitted, so page 0 can never be requested explicitly.
        if (pageNo != 0)
            commonParams["pageNo"] = "$pageNo"
        if (pageSize != 0)
            commonParams["pageSize"] = "$pageSize"
        // A null or empty user id is sent as an empty string.
        AcgHttpUtil.callForData(mApiVideoServer.getShortVideoCollection(commonParams, if (currentUid.isNullOrEmpty()) "" else currentUid))
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<ShortVideoCollectionBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                // Failures publish null, so observers can tell the request ended without data.
                setShortVideoCollectionLiveData(null)
            }

            override fun onNext(shortVideoCollectionBean: ShortVideoCollectionBean) {
                if (CollectionUtils.isNotEmpty(shortVideoCollectionBean.content)) {
                    // Renumbers order 1-based in list order, overwriting any incoming values;
                    // three items become 1, 2, 3.
                    var index = 0
                    shortVideoCollectionBean.content.forEach { it.order = ++index }
                }
                setShortVideoCollectionLiveData(shortVideoCollectionBean)
            }

            override fun onComplete() {
            }
        })
    }

    fun likeLiveData(): LiveData<Pair<Boolean, Long>> = _likeLiveData

    /**
     * Targets the current videoQipuId and episodeId; the outcome arrives on this instance through
     * the listener callbacks below.
     */
    fun likeOrNot(rpage: String?, like: Boolean) {
        VideoProviderDelegate.getInstance(AppGlobals.appContext)
                .likeEpisode(videoQipuId, episodeId, rpage, like, this)
    }

    /**
     * Failure callbacks leave _likeLiveData unchanged.
     */
    override fun onDisLikeFailed(videoId: String?, episodeId: String?, e: Throwable?) {
    }

    override fun onDisLikeSuccess(videoId: String?, episodeId: String?, likeCount: Long) {
        _likeLiveData.value = Pair(false, likeCount)
    }

    /**
     * Reports the queried state as is, unlike the success callbacks, which hard-code the liked
     * flag.
     */
    override fun onGetLikeStatus(videoId: String, episodeId: String, like: Boolean, likeCount: Long) {
        _likeLiveData.value = Pair(like, likeCount)
    }

    override fun onLikeFailed(videoId: String?, episodeId: String?, e: Throwable?) {
    }

    override fun onLikeSuccess(videoId: String?, episodeId: String?, likeCount: Long) {
        _likeLiveData.value = Pair(true, likeCount)
    }

    fun queryLikeStatus() {
        val videoId = videoQipuId
        val episodeId = this.episodeId
        // The query is skipped silently when either id is missing, so nothing is published.
        if (!videoId.isNullOrEmpty() && !episodeId.isNullOrEmpty()) {
            VideoProviderDelegate.getInstance(AppGlobals.appContext)
                    .queryEpisodeLikeStatus(videoId, episodeId, this)
        }
    }

    fun selectedTabLiveData(): LiveData<VideoDetailBean.CollectionTabBean?> = _selectedTabLiveData

    fun setCurrentEpisodeModel(episodeModel: EpisodeModel?) {
        // Null is ignored; otherwise episodeId follows the chosen episode, so later like calls
        // target it.
        episodeModel?.let {
            episodeId = episodeModel.entity_id
            _episodeModelLiveData.value = episodeModel
        }
    }

    fun setEpisodeItemViewType(episodeViewType: Pair<Int, VideoDetailBean.CollectionTabBean?>) {
        // The field keeps only the view type, while the stream receives the whole pair.
        currentEpisodeViewType = episodeViewType.first
        _episodeViewTypeLiveData.value = episodeViewType
    }

    fun setFunInteract(list: List<FunInteract.ResultBean>?) {
        _funInteractLiveData.value = list
    }

    fun setSelectedCollectionTab(collectionTabBean: VideoDetailBean.CollectionTabBean?) {
        _selectedTabLiveData.value = collectionTabBean
    }

    fun setShortVideoCollectionLiveData(shortVideoCollectionBean: ShortVideoCollectionBean?) {
        _shortVideoCollectionLiveData.value = shortVideoCollectionBean
    }

    fun setShortVideoEpisodeLiveData(shortVideoBean: ShortVideoBean) {
        _shortVideoEpisodeLiveData.value = shortVideoBean
    }

    fun setVideoDetail(videoDetailBean: VideoDetailBean?, entity_id: String?) {
        // The detail is published before the episode selection runs, so its observers are notified
        // before those of the episode and tab.
        _videoDetailLiveData.value = videoDetailBean
        videoQipuId = videoDetailBean?.animeId
        // Must be set before choicePlayData, because chooseEpisodeModel reads episodeId to choose
        // its branch.
        episodeId = entity_id
        choicePlayData(videoDetailBean)
    }

    fun shortVideoCollectionLiveData(): LiveData<ShortVideoCollectionBean?> = _shortVideoCollectionLiveData

    fun shortVideoEpisodeLiveData(): LiveData<ShortVideoBean> = _shortVideoEpisodeLiveData

    fun videoDetailLiveData(): LiveData<VideoDetailBean> = _videoDetailLiveData

    /**
     * Mirrors the last value passed to changeVideoState.
     */
    fun videoStateLiveData(): LiveData<Boolean> = _videoStateLiveData
}
