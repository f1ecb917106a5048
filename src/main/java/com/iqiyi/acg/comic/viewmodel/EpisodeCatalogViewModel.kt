/*
 * Backs a comic's episode catalog view: it loads the comic detail into detailData and works out
 * where reading should resume, publishing that in mainData and passing the resume episode to a
 * preloader. Both paths use one provider created lazily from comicId on first use, so comicId must
 * be assigned before loadDetail or refreshProgress is called. refreshProgress prefers the user's
 * saved reading history and falls back to the first catalog episode when there is none.
 */
package com.iqiyi.acg.comic.viewmodel

import android.util.Pair
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.ComicDetailNBean
import com.iqiyi.dataloader.beans.cache.ComicCatalog
import com.iqiyi.dataloader.preload.PreloadManager
import com.iqiyi.dataloader.preloader.beans.ComicParamBean
import com.iqiyi.dataloader.providers.ComicProviderDelegate
import com.iqiyi.dataloader.strategy.ComicRequestBuilder
import com.iqiyi.dataloader.utils.HistoryRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class EpisodeCatalogViewModel : BaseViewModel() {

    val mainData = MutableLiveData<Resource<Pair<AcgHistoryItemData?, Array<String?>>>>()
    val detailData = MutableLiveData<Resource<ComicDetailNBean>>()
    var comicId: String? = null
    /**
     * The provider captures comicId on first access, so changing comicId afterwards does not
     * rebuild it.
     */
    private val comicProviderLazy: Lazy<ComicProviderDelegate> =
        lazy { ComicProviderDelegate(AppGlobals.appContext, comicId) }
    val comicProvider: ComicProviderDelegate
        get() = comicProviderLazy.value

    /**
     * Blocks for the first item of a type-1 detail request and casts it. Any exception is printed
     * and mapped to null.
     */
    private fun fetchDetail(): ComicDetailNBean? =
            try {
                comicProvider.getComicDetail(ComicRequestBuilder.create().apply { setType(1) }.build())
                        .blockingFirst() as ComicDetailNBean
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

    fun loadDetail() {
        Observable.create<ComicDetailNBean> { e ->
            val detail = fetchDetail()
            // A null detail is reported as a plain Throwable, which gives detailData an error
            // state after the loading state set in onSubscribe.
            detail?.let {
                e.onNext(it)
                e.onComplete()
            } ?: e.onError(Throwable())
        }
                .compose(RxUtils.asyncTransformer<ComicDetailNBean>())
                .subscribe(object : Observer<ComicDetailNBean> {
                    override fun onSubscribe(d: Disposable) {
                        detailData.value = Resource.loading()
                    }

                    override fun onNext(t: ComicDetailNBean) {
                        detailData.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        detailData.value = Resource.error(e)
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun refreshProgress() {
        HistoryRepository.getInstance()
                .queryHistory(UserInfoModule.getUserId(), comicId)
                .map { itemData ->
                    val list = arrayOfNulls<String>(4)
                    var data: AcgHistoryItemData? = null
                    // Without reading history, fall back to the first episode of the catalog
                    if (CollectionUtils.isEmpty(itemData)) {
                        var catalog: ComicCatalog? = null
                        // The catalog is fetched only when history is empty, blocking inside map.
                        // A fetch failure is printed and treated like an empty catalog.
                        try {
                            catalog = comicProvider.getComicCatalog(null).blockingFirst() as ComicCatalog?
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // With no catalog episodes, all four fields are empty strings and the
                        // history item stays null, so the preload below gets an empty episode id.
                        if (catalog == null || CollectionUtils.isEmpty(catalog.episodeItemList)) {
                            list[0] = ""
                            list[1] = ""
                            list[2] = ""
                            list[3] = ""
                        } else {
                            val item = catalog.episodeItemList[0]
                            list[0] = item.episodeId
                            list[1] = item.episodeOrder.toString() + ""
                            // Starting from the first episode means opening at image index 0. For
                            // an episode with order 1, the array becomes its id, "1", "0" and its
                            // title.
                            list[2] = "0"
                            list[3] = item.episodeTitle
                        }
                    } else {
                        // Only the first history record is used, and it is returned with the array
                        // so observers can read the full history item.
                        data = itemData[0]!!
                        list[0] = data.currentChapterId
                        list[1] = data.currentChapterTitle
                        list[2] = data.readImageIndex.toString() + ""
                        list[3] = data.chapterTitle
                    }
                    Pair(data, list)
                }.compose(RxUtils.asyncTransformer())
                .subscribe(object : Subscriber<Pair<AcgHistoryItemData?, Array<String?>>?> {
                    override fun onSubscribe(s: Subscription) {
                        // Requests a single item, so only the first emission of the history stream
                        // reaches onNext.
                        s.request(1)
                    }

                    override fun onNext(result: Pair<AcgHistoryItemData?, Array<String?>>?) {
                        result?.let {
                            mainData.value = Resource.success(result)
                            val second = result.second
                            // The first array entry, the resume episode id, is what the preloader
                            // receives as JSON together with comicId.
                            val recommendEpisodeId = if (second != null && second.isNotEmpty()) second[0] else ""
                            PreloadManager.dispatch("comic", ComicParamBean(comicId, recommendEpisodeId).toJson())
                        }
                    }

                    // Failures are ignored, so mainData keeps its last value and no preload is
                    // dispatched.
                    override fun onError(t: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

}
