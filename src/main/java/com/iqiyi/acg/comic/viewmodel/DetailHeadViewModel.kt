/*
 * Loads the comic detail and the monthly-benefit price for a detail header, and publishes each as
 * a Resource in its own LiveData. comicProvider has to be assigned before either load method is
 * called, because both dereference it with !!. loadDetail reports loading, success or error on
 * mainData, while loadPriceLimit only ever posts success to priceLimitData.
 */
package com.iqiyi.acg.comic.viewmodel

import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.beans.ComicDetailNBean
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean
import com.iqiyi.dataloader.providers.ComicProviderDelegate
import com.iqiyi.dataloader.strategy.ComicRequestBuilder
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DetailHeadViewModel : BaseViewModel() {
    var comicProvider: ComicProviderDelegate? = null

    val mainData = MutableLiveData<Resource<ComicDetailNBean>>()
    val priceLimitData = MutableLiveData<Resource<ComicPriceLimitTimeBean>>()

    /**
     * Blocks until the provider's detail stream emits its first item for a type-3 request. Any
     * exception, including a failed cast, is printed and turns into null.
     */
    private fun fetchDetail(): ComicDetailNBean? {
        var detail: ComicDetailNBean? = null
        try {
            detail = comicProvider!!.getComicDetail(ComicRequestBuilder.create().apply { setType(3) }.build())
                    .blockingFirst() as ComicDetailNBean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail
    }

    fun loadDetail() {
        Observable.create<ComicDetailNBean> { e ->
            val detail = fetchDetail()
            // A null result becomes a bare Throwable, so observers of mainData see an error state
            // with no message.
            detail?.let {
                e.onNext(it)
                e.onComplete()
            } ?: e.onError(Throwable())
        }
                .compose(RxUtils.asyncTransformer<ComicDetailNBean>())
                .subscribe(object : Observer<ComicDetailNBean> {
                    override fun onSubscribe(d: Disposable) {
                        // The loading state is set at subscription time, before the fetch result
                        // arrives.
                        mainData.value = Resource.loading()
                    }

                    override fun onNext(t: ComicDetailNBean) {
                        mainData.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                        mainData.value = Resource.error(e)
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun loadPriceLimit() {
        // Work runs on the io scheduler and results are delivered on the main thread, where
        // setting a LiveData value is allowed. Errors are dropped, so on failure priceLimitData
        // keeps its previous value, and it never shows a loading state.
        comicProvider!!.monthlyBenefitPrice.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ComicPriceLimitTimeBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: ComicPriceLimitTimeBean) {
                        priceLimitData.value = Resource.success(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

}
