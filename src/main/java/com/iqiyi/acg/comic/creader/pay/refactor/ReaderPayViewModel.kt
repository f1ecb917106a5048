/*
 * Decides whether the current comic episode needs payment and runs the matching flow, publishing
 * progress through a LiveData of Resource<Int>. checkCatalogState fetches the catalog entry and
 * the episode price info in parallel and merges them. From the merged catalog it picks a payment
 * state: no purchase, auto-buy through submitDesignateOrder, or loading a pay strategy. Results
 * land in shared mutable fields (catalogNBean, strategyBean, funActivityInfo, comicCatalogPayBean)
 * that the view reads back through helpers such as balanceEnough and getFunFc. comicId and
 * episodeId must be set before checkCatalogState runs, and a login with changed user info re-runs
 * it automatically.
 */
package com.iqiyi.acg.comic.creader.pay.refactor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.componentmodel.pay.ComicEpisode
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.AppInitializer
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.AccountInfoData
import com.iqiyi.dataloader.beans.ComicCatalogPayBean
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean
import com.iqiyi.acg.biz.cartoon.model.EpisodeIds
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ReaderPayViewModel : BaseViewModel() {

    companion object {
        const val TAG = "ReaderPayViewModel"
        /**
         * These are the Int payloads carried inside Resource on the state LiveData; getPayStrategy
         * emits RESULT_CANCEL under Resource.noMore to tell the view to show the strategy.
         */
        const val RESULT_SUCC = 1
        const val RESULT_CANCEL = 0
        const val RESULT_FAIL = -1

        //0表示未进行购买; 1表示自动购买; 2表示不满足自动购买条件，走payStrategy流程
        const val PAYMENT_NO = 0
        const val PAYMENT_AUTO = 1
        const val PAYMENT_STRATEGY = 2
    }

    /**
     * Both ids must be non-empty before checkCatalogState, or it posts an error instead of
     * querying.
     */
    @JvmField
    var comicId: String = ""
    @JvmField
    var episodeId: String = ""
    var autoBuy: Boolean = true
    /**
     * This is set inside the checkCatalogState chain before the chosen flow starts, so it reflects
     * the last decision even if that flow later fails.
     */
    var paymentState = PAYMENT_NO

    // 自动购买信息
    @JvmField
    var catalogNBean: ComicPagedCatalogNBean? = null
    // 自动购买结果
    var comicCatalogPayBean: ComicCatalogPayBean? = null

    @JvmField
    var strategyBean: ComicEpisodeStrategyBean? = null

    //超前点信息
    @JvmField
    var funActivityInfo: ComicEpisodeStrategyBean.FunActivityInfo? = null

    var memberFirstEpisodes: List<ComicEpisode>? = null

    /**
     * The API is created on first use, so building the ViewModel makes no network object until a
     * request runs.
     */
    private val mApiCartoonServer by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * This receives success(null) when a check starts, then the flow result, then errors from
     * payFail or the chain, and noMore(null) after an account refresh.
     */
    private val _stateLiveData: MutableLiveData<Resource<Int>> = MutableLiveData()

    private val _firstLookData: MutableLiveData<List<ComicEpisode>?> = MutableLiveData()

    private val _hasRecommendLiveData: MutableLiveData<String?> = MutableLiveData()

    /**
     * The listener is keyed by TAG, so onCleared can remove it by the same key.
     */
    init {
        UserInfoModule.addUserInfoListener(TAG, object : IUserInfoChangedListener {
            override fun onUserInfoChanged(changed: Boolean, oldInfo: AcgUserInfo?, newInfo: AcgUserInfo?) {
                if (changed && newInfo?.isLogin == true) {
                    //登录后切换用户的时候，走一次自动购买、查结果的流程
                    checkCatalogState()
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()

        UserInfoModule.removeUserInfoListener(TAG)
    }

    /**
     * This is a blocking request inside Observable.create on the io scheduler; the emitter
     * completes only after the nested strategy call finishes.
     */
    private fun autoBuy(): Observable<Resource<Int>> {
        return Observable.create<Resource<Int>> {

            //自动购买，从服务端取数据
            val res = mApiCartoonServer.submitDesignateOrder(AcgHttpUtil.getCommonParams(),
                comicId, "catalog", -1, 1,
                EpisodeIds(episodeId), 1, AppInitializer.getExportKey()).execute()
            // A null response or body gives a null code, which falls to the else branch and errors
            // with NullPointerException.
            when (res?.body()?.code) {
                // 购买成功
                "A00000" -> {
                    comicCatalogPayBean = res.body()?.data
                    it.onNext(Resource.success(RESULT_SUCC))
                    it.onComplete()
                }
                //E00011 -> 走payStrategy流程
                "E00011" -> {
                    // The server refused the auto-buy, so the strategy result is forwarded as this
                    // observable's own result, normally noMore(RESULT_CANCEL).
                    getPayStrategy().subscribe({ resourceInt ->
                        it.onNext(resourceInt)
                        it.onComplete()
                    }, { e ->
                        it.onError(e)
                    })
                }
                else -> it.onError(NullPointerException())
            }
        }.subscribeOn(Schedulers.io())

    }

    /**
     * This fetches one catalog entry (size 1, order 2, index 0) for episodeId and caches it in
     * catalogNBean through doOnNext.
     */
    private fun getComicCatalog(): Observable<ComicPagedCatalogNBean> {
        return Observable.create<ComicPagedCatalogNBean> { emitter ->

            // 从服务端取数据
            val map = AcgHttpUtil.getCommonParams().apply {
                put("comicId", comicId)
                put("episodeId", episodeId)
                put("episodeIndex", "0")
                put("order", "2")
                put("size", "1")
            }
            val res = mApiCartoonServer.getComicCatalog(map).execute()
            res?.body()?.data?.let {
                emitter.onNext(it)
                emitter.onComplete()
            } ?: emitter.onError(NullPointerException())

        }.doOnNext {
            // This runs on the io thread after the onSubscribe reset in checkCatalogState, so the
            // reset cannot overwrite the fresh value.
            catalogNBean = it
        }.subscribeOn(Schedulers.io())
    }

    /**
     * This loads price and membership flags for the episode and stores funActivityInfo as a side
     * effect before emitting.
     */
    private fun getCompleteEpisodes(): Observable<EpisodeItem> {
        return Observable.create<EpisodeItem> { emitter ->

            val map = AcgHttpUtil.getCommonParams().apply {
                put("comicId", comicId)
                put("episodeId", episodeId)
                put("order", "2")
                put("size", "1")
            }

            try {
                val res = mApiCartoonServer.batchReadCatalog(map).execute()

                // The value is stored even when no episode follows, so it can be set while the
                // stream falls back to an empty item.
                funActivityInfo = res?.body()?.data?.funActivityInfo

                // If the episode list is empty, get(0) throws, and the catch below turns that into
                // the same error path as a null result.
                res?.body()?.data?.episodes?.get(0)?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                } ?: emitter.onError(NullPointerException())

            } catch (e: Exception) {
                e?.printStackTrace()
                emitter.onError(NullPointerException())
            }

        }.onErrorReturn {
            EpisodeItem()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * For a logged-in user, a valid strategy is stored in strategyBean and the result is mapped to
     * noMore(RESULT_CANCEL). A logged-out user gets the same result with no request.
     */
    private fun getPayStrategy(): Observable<Resource<Int>> {
        // 如果未登录, 跳过获取策略
        return if (UserInfoModule.isLogin()) {
            Observable.create<ComicEpisodeStrategyBean> { emitter ->
                val map = AcgHttpUtil.getCommonParams().apply {
                    put("comicId", comicId)
                    put("episodeId", episodeId)
                    put("interfaceCode", "b0b369f92415ce9f")
                    put("cid", "2")
                }
                val res = mApiCartoonServer.getEpisodeStrategy(map).execute()
                res?.body()?.data?.let {
                    if (isStrategyValid(it)) {
                        emitter.onNext(it)
                        emitter.onComplete()
                    } else {
                        emitter.onError(NullPointerException())
                    }
                } ?: emitter.onError(NullPointerException())

            }.doOnSubscribe {
                //发起请求前清空item数据
                strategyBean = null
            }.doOnNext {
                // strategyBean was cleared in doOnSubscribe, so after a failed request it stays
                // null instead of keeping an older strategy.
                strategyBean = it
            }.map {
                Resource.noMore(RESULT_CANCEL)
            }
            .subscribeOn(Schedulers.io())
        } else {
            Observable.just(Resource.noMore(RESULT_CANCEL))
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * A strategy counts as valid only when it has at least one pay_strategy and at least one
     * account, because the helpers below read index 0 of both.
     */
    private fun isStrategyValid(strategyBean: ComicEpisodeStrategyBean?): Boolean {
        return when {
            strategyBean == null -> false
            CollectionUtils.isEmpty(strategyBean.pay_strategy) -> false
            CollectionUtils.isEmpty(strategyBean.account) -> false
            else -> true
        }
    }

    /**
     * This compares the first account's remain with the first strategy price, using 0 when either
     * is missing.
     */
    fun balanceEnough(): Boolean {
        val remain = strategyBean?.account?.get(0)?.remain ?: 0
        val price = strategyBean?.pay_strategy ?.get(0)?.price ?: 0
        // The remainder must strictly exceed the price, so remain 10 with price 10 gives false; a
        // zero price always gives true.
        return remain > price || java.lang.Double.compare(price.toDouble(), 0.0) == 0
    }

    /**
     * Runs the full check: it resets state, fetches and merges the data, chooses a payment state
     * and runs the matching flow, with all results posted to the state LiveData.
     */
    fun checkCatalogState() {
        if (comicId.isEmpty() || episodeId.isEmpty()) {
            _stateLiveData.value = Resource.error(NullPointerException())
        }else {
            // Both requests run in parallel, and the zip waits for both before merging.
            Observable.zip(getComicCatalog(), getCompleteEpisodes(),
                BiFunction<ComicPagedCatalogNBean, EpisodeItem, ComicPagedCatalogNBean> { bean, episodeItem ->
                    bean.allCatalog?.comicEpisodes?.forEach {
                        // Every catalog episode takes its price and membership flags from the
                        // single episode item, which is empty with default values if its request
                        // failed.
                        it.episodePrice = episodeItem.episodePrice
                        it.isFunMemberOnly = episodeItem.isFunMemberOnly
                        it.memberDiscount = episodeItem.memberDiscount
                    }
                    bean
                })
                .map {
                    // The branches are checked in order: monthly-member free read, then
                    // wait-to-read unlock, then auth status "3"; anything else needs no purchase.
                    when {
                        //大会员白嫖
                        it.allCatalog?.comicMonthlyMemberFreeRead == 1 -> PAYMENT_NO

                        //等待阅读
                        it.allCatalog?.comicEpisodes?.get(0)?.comicWaitReadUnlocked == true -> PAYMENT_NO

                        // Example: with comicAutoBuy 1, isFunMemberOnly 1 and
                        // monthlyMemberBenefitType 2, a monthly member gets PAYMENT_AUTO and
                        // others get PAYMENT_STRATEGY. A null benefit type also counts as non-zero
                        // here.
                        it.allCatalog?.comicEpisodes?.get(0)?.episodeAuthStatus == "3" -> {
                            //自动购买需要满足以下条件：
                            //1 comicAutoBuy == 1
                            //2 有会员权益的超前点章节，需要是大会员
                            val episode = it.allCatalog?.comicAutoBuy
                            when {
                                //1
                                episode != 1 -> PAYMENT_STRATEGY

                                //2，不满足条件则走payStrategy
                                it.allCatalog?.comicEpisodes?.get(0)?.monthlyMemberBenefitType != 0
                                        && it.allCatalog?.comicEpisodes?.get(0)?.isFunMemberOnly == 1 -> {
                                    // This checks live membership at decision time, so the result
                                    // depends on user info loaded before the check.
                                    if (UserInfoModule.hasMonthlyMember()) {
                                        PAYMENT_AUTO
                                    } else {
                                        PAYMENT_STRATEGY
                                    }
                                }

                                else -> PAYMENT_AUTO
                            }

                        }

                        else -> PAYMENT_NO
                    }

                }.flatMap {
                    // This runs on the io thread once per check, before the chosen flow is
                    // subscribed.
                    paymentState = it
                    when (it) {
                        PAYMENT_NO -> Observable.just(Resource.success(RESULT_SUCC))
                        PAYMENT_AUTO -> {
                            autoBuy()
                        }
                        else -> {
                            getPayStrategy()
                        }
                    }

                }
                .compose(RxUtils.asyncTransformer()).subscribe(object : Observer<Resource<Int>> {
                    override fun onComplete() {}

                    // This runs on subscription, before any request returns, so observers first
                    // see success(null) and a cleared catalog.
                    override fun onSubscribe(d: Disposable) {
                        add(d)

                        // Clearing this keeps comicEpisode, isFirstLook and getFunFc from reading
                        // the previous episode while the new catalog loads.
                        catalogNBean = null
                        _stateLiveData.value = Resource.success(null)
                    }

                    override fun onNext(t: Resource<Int>) {
                        _stateLiveData.value = t
                    }

                    override fun onError(e: Throwable) {
                        _stateLiveData.value = Resource.error(e)
                    }

                })
        }
    }

    /**
     * This is true when the first strategy price is zero, or when the strategy or price is
     * missing, since the value then defaults to 0.
     */
    fun payByEpisodeCard(): Boolean {
        val bean = strategyBean?.pay_strategy?.get(0)?.price ?: 0
        return java.lang.Double.compare(bean.toDouble(), 0.0) == 0
    }

    /**
     * The caller reports the outcome of a purchase started elsewhere; any stored purchase result
     * is dropped and the server code and message are forwarded.
     */
    fun payFail(code: String, msg: String) {
        comicCatalogPayBean = null
        _stateLiveData.value = Resource.error(code, msg)
    }

    /**
     * This stores the purchase result from an external payment and posts the same success value
     * that auto-buy emits.
     */
    fun paySucc(payBean: ComicCatalogPayBean?) {
        comicCatalogPayBean = payBean
        _stateLiveData.value = Resource.success(RESULT_SUCC)
    }

    fun episodeTitle(title: String?) {
        _hasRecommendLiveData.value = title
    }

    fun firstLookData(data: List<ComicEpisode>?) {
        _firstLookData.value = data
    }

    fun getFirstLookData(): MutableLiveData<List<ComicEpisode>?> {
        return _firstLookData
    }

    fun getHasRecommendLiveData(): LiveData<String?> {
        return _hasRecommendLiveData
    }

    fun getStateLiveData(): LiveData<Resource<Int>> {
        return _stateLiveData
    }

    /**
     * This refreshes the balance and only has an effect when a strategy is already loaded; errors
     * are ignored.
     */
    fun getAccountData() {

        mApiCartoonServer.getAccountInfo(AcgHttpUtil.getCommonParams())
            .compose(RxUtils.asyncTransformer()).subscribe(object : Observer<ComicServerBean<AccountInfoData>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(comicServerBean: ComicServerBean<AccountInfoData>) {
                    strategyBean?.let {
                        // The account list is replaced only when the first remainder differs, with
                        // missing values compared as 0.
                        if ((comicServerBean.data?.account?.get(0)?.remain ?: 0) != (it.account?.get(0)?.remain ?: 0)) {
                            it.account = comicServerBean.data?.account
                        }
                        // This is posted whenever a strategy exists, even if the balance did not
                        // change, so observers can recheck balanceEnough.
                        _stateLiveData.value = Resource.noMore(null)
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }


    /* 獲取目錄中的第一個章節 */
    val comicEpisode: ComicPagedCatalogNBean.ComicEpisode?  get() {
        // This reads the cached catalog, so it is null before the first catalog load and right
        // after each reset in checkCatalogState.
        val episodes = catalogNBean?.allCatalog?.comicEpisodes

        return episodes?.firstOrNull()
    }

    /**
     * A logged-in user gets the activity info from the strategy response, while a logged-out user,
     * for whom no strategy is fetched, gets the value from the episode request.
     */
    fun getFunActivityInfo(): ComicEpisodeStrategyBean.FunActivityInfo? {
        return if(UserInfoModule.isLogin()) strategyBean?.funActivityInfo else funActivityInfo
    }

    /**
     * This is true only when a catalog episode is cached and its monthlyMemberBenefitType is 4.
     */
    fun isFirstLook(): Boolean {
        val episode = comicEpisode ?: return false

        return episode?.monthlyMemberBenefitType == 4
    }
    /**
     * This returns an empty string when no catalog episode is cached. Otherwise isFunMemberOnly 1
     * takes priority over the benefit type, and types 2, 4 and any other value each map to their
     * own fixed code.
     */
    fun getFunFc(): String {
        var functionCoupon = ""
        val episode = catalogNBean?.allCatalog?.comicEpisodes?.get(0)
        if (episode != null) {

            if (episode.isFunMemberOnly == 1) {
                functionCoupon = "bcdfe8cca5b071bc" //超前点
            } else {

                when (episode.monthlyMemberBenefitType) {
                    2 -> functionCoupon = "84a1252cde5a6c77"
                    4 -> functionCoupon = "ab9537413317a8c6" //首看

                    else ->  functionCoupon = "89d8c1c868038c91"
                }

            }
        }

        return functionCoupon
    }
    fun getFunFv(): String {
        return ""
    }

    /**
     * The value holds whatever setTimedTaskType last posted, and it has no initial value until the
     * first call.
     */
    private val _timedTaskTypeLiveData = MutableLiveData<Int>()
    fun setTimedTaskType(taskType: Int) {
        _timedTaskTypeLiveData.value = taskType
    }

    fun timedTaskTypeLiveData(): LiveData<Int> {
        return _timedTaskTypeLiveData
    }
}
