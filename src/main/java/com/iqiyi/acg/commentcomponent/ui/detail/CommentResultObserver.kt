/*
 * Turns a Completable's lifecycle into Resource states on a LiveData. It posts loading when
 * subscribed, and success carrying the comment id on completion.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import androidx.lifecycle.MutableLiveData

import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.runtime.basemodel.Resource

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

internal class CommentResultObserver(val data: MutableLiveData<Resource<String>>, val commentId: String?) : CompletableObserver {
    override fun onComplete() {
        data.value = Resource.success(commentId)
    }

    override fun onSubscribe(d: Disposable) {
        data.value = Resource.loading()
    }

    override fun onError(e: Throwable) {
        if (e is ApiException) {
            // An ApiException with code E00001 still counts as success and posts the same id that
            // onComplete would, while every other error is passed through.
            if (e.errorCode == "E00001") {
                //成功的情况下
                data.value = Resource.success(commentId)
            } else {
                //失败的情况下
                data.value = Resource.error(e)
            }
        } else {
            data.value = Resource.error(e)
        }

    }
}
