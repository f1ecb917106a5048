/*
 * Exposes two server calls for the reader's pay action and publishes the purchase state through
 * LiveData. buyEpisode is the purchase entry point. It starts the order request, whose loading,
 * success and error states go to payLiveData. It also sends the auto-buy preference in parallel,
 * and after the server answers, that preference is written to the first locally stored catalog
 * row. getWaitFreeReadTime instead returns a cold Observable that the caller subscribes to. Every
 * subscription's Disposable is handed to the base class's add.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.AppInitializer
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.acg.biz.cartoon.model.AutoBuyChangeResultBean
import com.iqiyi.dataloader.beans.ComicCatalogPayBean

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ActionViewModel : BaseViewModel() {
    /**
     * Holds the last order outcome; its LOADING state also serves as the in-flight flag that
     * buyEpisode checks to drop repeated taps.
     */
    private val payLiveData: MutableLiveData<Resource<ComicCatalogPayBean>> = MutableLiveData()
    fun getPayResult(): LiveData<Resource<ComicCatalogPayBean>> = payLiveData

    /**
     * Created on first use and shared by all three requests below.
     */
    private val mApiCartoonServer by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    /**
     * Nothing is sent until subscription; the request runs synchronously inside create and emits
     * the single remaining unlock time, then completes.
     */
    fun getWaitFreeReadTime(comicId: String, episodeId: String): Observable<Int> {
        return Observable.create<Int> { emitter ->
            val params = AcgHttpUtil.getCommonParams().apply {
                put("comicId", comicId)
                put("episodeId", episodeId)
            }
            try {
                mApiCartoonServer.run {
                    // A missing response, body or data is turned into a NullPointerException error
                    // so the subscriber always gets a terminal event.
                    saveWaitRead(params).execute()?.body()?.data?.let {
                        emitter.onNext(it.comicWaitReadUnlockRemainTime)
                        emitter.onComplete()
                    } ?: emitter.onError(NullPointerException())
                }
            } catch (e: Exception) {
                // Network or parsing exceptions are reported through onError instead of escaping
                // the create block.
                e.printStackTrace()
                emitter.onError(e)
            }
        }.doOnSubscribe {
            // Registers the subscription with the view model so it can be disposed along with it.
            add(it)
        }.compose(RxUtils.asyncTransformer())
    }

    fun buyEpisode(comicId: String, episodeId: String, autoBuy: Boolean) {
        // A second tap while an order is pending is ignored, so at most one order request runs at
        // a time from this path.
        if (payLiveData.value?.status == Status.LOADING) {
            return
        }
        loadCatalogPayInfo(comicId, episodeId, autoBuy)
        // Fired independently of the order; neither request waits for or depends on the other's
        // result.
        setAutoBuyRemote(comicId, autoBuy)
    }

    /**
     * Pushes the auto-buy choice to the server and mirrors it locally only on a successful
     * response.
     */
    private fun setAutoBuyRemote(comicId: String, autoBuy: Boolean) {
        Observable.create<AutoBuyChangeResultBean> { emitter ->
            sendAutoBuyChange(this, comicId, autoBuy, emitter)
        }.compose(RxUtils.asyncTransformer())
            .subscribe(
                object : Observer<AutoBuyChangeResultBean>{
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                    }

                    // Failures are dropped silently, which leaves the stored local value
                    // unchanged.
                    override fun onError(e: Throwable) = Unit

                    override fun onComplete()  = Unit

                    override fun onNext(t: AutoBuyChangeResultBean) {
                        // Booleans are stored as 1 for on and 0 for off.
                        scheduleSaveAutoBuyLocal(comicId, if (autoBuy) 1 else 0)
                    }

                }
            )
    }

    private fun loadCatalogPayInfo(comicId: String, episodeId: String, autoBuy: Boolean) {
        Observable.create<ComicCatalogPayBean> { emitter ->
            fetchCatalogPayInfo(comicId, episodeId, autoBuy, this, emitter)
        }.compose(RxUtils.asyncTransformer())
            .subscribe(
                object : Observer<ComicCatalogPayBean>{
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // Set in onSubscribe so observers see LOADING before any response, and so
                        // the guard in buyEpisode takes effect.
                        payLiveData.value = Resource.loading()
                    }

                    override fun onError(e: Throwable) {
                        payLiveData.value = Resource.error(e)
                    }

                    override fun onComplete() = Unit

                    override fun onNext(t: ComicCatalogPayBean) {
                        payLiveData.value = Resource.success(t)
                    }
                }
            )
    }

    companion object {
        @JvmStatic
        private fun saveAutoBuyLocal(comicId: String, autoBuy: Int) {
            val dao = CartoonDatabaseManager.getInstance().comicDao
            val catalogs = dao.queryComicCatalogs(comicId)
            // With no stored catalog rows there is nothing to update.
            if (catalogs.size <= 0) return
            // Only the first row returned is changed and written back through insertComicCatalog.
            catalogs[0].autoBuy = autoBuy
            dao.insertComicCatalog(catalogs[0])
        }

        /**
         * Builds the order parameters by overlaying fixed order fields and the chosen ids on the
         * common parameters, then executes the order call synchronously. Exceptions thrown here
         * reach onError through Observable.create.
         */
        @JvmStatic
        private fun fetchCatalogPayInfo(comicId: String, episodeId: String, autoBuy: Boolean, model: ActionViewModel, emitter: ObservableEmitter<ComicCatalogPayBean>) {
            val params = mutableMapOf<String, Any>().apply {
                putAll(AcgHttpUtil.getCommonParams())
                putAll(mapOf(
                    "comicId" to comicId,
                    "episodeId" to episodeId,
                    "orderStrategy" to "1",
                    "field" to "catalog",
                    "testMode" to "0",
                    "couponCount" to "-1",
                    "couponType" to "1",
                    "channel" to AppInitializer.getExportKey(),
                    "auto_buy" to autoBuy
                ))
            }
            model.mApiCartoonServer.run {
                // Only a non-null data payload counts as success; anything else becomes a
                // NullPointerException error.
                submitOrder(params).execute()?.body()?.data?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                } ?: emitter.onError(NullPointerException())
            }
        }

        /**
         * Sends the auto-buy flag as the string "1" or "0" under comic_id and auto_buy.
         */
        @JvmStatic
        private fun sendAutoBuyChange(model: ActionViewModel, comicId: String, autoBuy: Boolean, emitter: ObservableEmitter<AutoBuyChangeResultBean>) {
            val params = AcgHttpUtil.getCommonParams().apply {
                put("comic_id", comicId)
                put("auto_buy", if (autoBuy) "1" else "0")
            }
            model.mApiCartoonServer.run {
                // Unlike the order call, the whole body is emitted, so any non-null body counts as
                // success.
                getAutoBuyStatus(params).execute()?.body()?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                } ?: emitter.onError(NullPointerException())
            }
        }
    }

    private fun scheduleSaveAutoBuyLocal(comicId: String, autoBuy: Int) {
        // Moves the database write off the calling thread; the returned Disposable is not kept.
        Schedulers.io().scheduleDirect {
            saveAutoBuyLocal(comicId, autoBuy)
        }
    }
}
