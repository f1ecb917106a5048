/*
 * Fetches, on the io scheduler, the member-first catalog of one comic and the member-only
 * recommendation list, then zips them into a single pair for the reader's recommend panel. Both
 * sources turn failures into empty values, so the zipped stream emits a pair rather than an error.
 * getRecommend skips both calls for monthly members or when neither flag is set.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.componentmodel.pay.ComicEpisode
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendListBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class RecommendViewModel : BaseViewModel() {
    /**
     * Created on first use with the current player core id.
     */
    private val mApiCartoonServer by lazy { AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId()) }


    private fun getMemberFirstCatalog(comicId: String): Observable<List<ComicEpisode>> {
        return Observable.create<List<ComicEpisode>> {
            val params = AcgHttpUtil.getCommonParams().apply {
                put("comicId", comicId)
            }
            // A blocking execute call, which runs on the io thread because of the subscribeOn
            // below.
            val response = mApiCartoonServer.getMemberOnlyCatalog(params).execute()
            // Copies only id, title, cover and order into new ComicEpisode objects.
            val bean = response.body()?.data?.allCatalog?.comicEpisodes?.map {
                ComicEpisode().apply {
                    this.episodeId = it.episodeId
                    this.episodeTitle = it.episodeTitle
                    this.episodeCover = it.episodeCover
                    this.episodeOrder = it.episodeOrder
                }
            }?.toList()
            // An empty catalog becomes an error, which onErrorReturn turns back into an empty
            // list.
            if (bean?.isEmpty() == true) {
                it.onError(NullPointerException())
            } else {
                it.onNext(bean ?: null!!)
                it.onComplete()
            }
        }.onErrorReturn { emptyList() }.subscribeOn(Schedulers.io())
    }

    private fun getRecommendBooksForFunOnly(): Observable<CReaderPayFunOnlyRecommendListBean> {

        return Observable.create<CReaderPayFunOnlyRecommendListBean> {
            // Becomes Unit only when the response data was present, since onComplete returns Unit
            // inside apply; null means nothing was emitted, so the stream errors and onErrorReturn
            // substitutes an empty bean.
            var values: Unit? = null
            mApiCartoonServer.getMemberOnlyRecommendList(AcgHttpUtil.getCommonParams()).execute()?.body()?.data?.apply {
                it.onNext(this)
                values = it.onComplete()
            }
            if (values == null) {
                it.onError(NullPointerException())
            }

        }.onErrorReturn { CReaderPayFunOnlyRecommendListBean() }.subscribeOn(Schedulers.io())
    }

    fun getRecommend(
        comicId: String,
        isFunOnly: Boolean,
        isPrior: Boolean
    ): Observable<Pair<List<ComicEpisode>, CReaderPayFunOnlyRecommendListBean>> {
        // For example, a non-monthly member reading a fun-only episode gets both requests, while a
        // monthly member always gets the empty pair, emitted synchronously on subscription.
        return if (!UserInfoModule.hasMonthlyMember() && (isFunOnly || isPrior)) {
            Observable
                .zip(getMemberFirstCatalog(comicId),
                    getRecommendBooksForFunOnly(),
                    BiFunction { first, second -> first to second })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { add(it) }
        } else {
            Observable.just(listOf<ComicEpisode>() to CReaderPayFunOnlyRecommendListBean())
        }
    }
}
