/*
 * Loads the user's comment backgrounds and switches which one is in use, publishing each request's
 * loading, success and error states through LiveData. requestMainData fetches the list, which is
 * split into owned and unowned entries, with a built-in default entry put first among the owned
 * ones. changeCommentBgUseStatus sends the change, updates the locally selected entry, reloads the
 * list, and after a community-info refresh posts a sticky EventBus event carrying the selection.
 * Each subscription is registered with the base ViewModel through add and taken out by remove on
 * error.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.dataloader.apis.DecorateApi
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class CommentBackgroundViewModel : BaseDecorateListViewModel<HeadFrameBean>() {
    /**
     * Created on first use by the API factory, keyed by the player core id.
     */
    private val mApiDecorateServer: DecorateApi by lazy {
        AcgApiFactory.createApi(DecorateApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    /**
     * Assigned in onSubscribe; as a lateinit it throws if read before the first request
     * subscribes.
     */
    lateinit var commentBgListDisposable: Disposable
    lateinit var commentBgChangeDisposable: Disposable
    /**
     * Owned entries, rebuilt on every list response, with the default entry at index 0.
     */
    var getList = arrayListOf<CommentBgInfoBean>()
    /**
     * Entries not available to the user, rebuilt on every list response.
     */
    var unGetList = arrayListOf<CommentBgInfoBean>()
    var currentSelectedType = 0
    val selectedBgLiveData = MutableLiveData<CommentBgInfoBean?>()
    /**
     * Entry the user picked; list responses swap in the fresh object with the same id, and the
     * change request toggles its flags.
     */
    var currentSelectedInfo: CommentBgInfoBean? = null
    private val _commentBgChangeLiveData = MutableLiveData<Resource<Boolean?>>()
    val bgChangeLiveData: LiveData<Resource<Boolean?>> get() = _commentBgChangeLiveData
    private val _commentBgListLiveData = MutableLiveData<Resource<List<CommentBgInfoBean?>?>>()
    val commentBgListLiveData: LiveData<Resource<List<CommentBgInfoBean?>?>>
        get() = _commentBgListLiveData

    private fun getCommentBgList() {
        var requestMap: HashMap<String, String> = AcgHttpUtil.getCommonParams()
        AcgHttpUtil.callForData(mApiDecorateServer.fetchCommentBgList(requestMap))
            .compose(RxUtils.asyncTransformer())
            .map {
                // Every server item is tagged view holder type 1, the same type the default entry
                // gets.
                it.onEach {
                    it.viewHolderType = 1
                }
            }
            .subscribe(object : Observer<List<CommentBgInfoBean>?> {
                override fun onSubscribe(d: Disposable) {
                    commentBgListDisposable = d
                    add(commentBgListDisposable)
                    // Loading is posted as soon as the request subscribes, before any result
                    // arrives.
                    _commentBgListLiveData.value = Resource.loading()
                }

                override fun onNext(t: List<CommentBgInfoBean>) {
                    // Both lists are cleared so that a reload replaces their contents instead of
                    // appending.
                    getList.clear()
                    unGetList.clear()
                    var commentBackgroundUsed = false
                    t.forEach {
                        // Swapping in the server's object with the same id keeps the selection's
                        // flags current; with no matching id the old object stays.
                        if (currentSelectedInfo?.id == it.id) currentSelectedInfo = it
                        if (it.available) {
                            // Only owned entries count here, so an unowned entry marked used does
                            // not stop the default from being marked used.
                            if (!commentBackgroundUsed && it.used) commentBackgroundUsed = true
                            getList.add(it)
                        } else {
                            unGetList.add(it)
                        }
                    }
                    // the default entry is marked used when no owned background is in use
                    getList.add(0, createDefaultCommentBg(!commentBackgroundUsed))
                    // Republished only when something is selected; a null selection leaves
                    // selectedBgLiveData unchanged.
                    currentSelectedInfo?.apply {
                        selectedBgLiveData.value = currentSelectedInfo!!
                    }
                    // The success value is the full server list t, not the split lists; the split
                    // is read from getList and unGetList.
                    _commentBgListLiveData.value = Resource.success(t)
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    // The disposable is removed only on error; onComplete leaves it registered.
                    remove(commentBgListDisposable)
                    _commentBgListLiveData.value = Resource.error(e)
                }
            })
    }

    /**
     * Id -1 and isDefault true mark this built-in entry; used comes from the caller, and selected
     * starts false.
     */
    fun createDefaultCommentBg(used: Boolean = false): CommentBgInfoBean {
        return CommentBgInfoBean(
            -1, "\u9ed8\u8ba4\u65e0\u6302\u4ef6", null, null,
            null, null, null, true, used, isDefault = true, selected = false
        ).apply {
            viewHolderType = 1
        }
    }

    /**
     * id and type are sent as strings; the local flags below change for any emitted result, true
     * or false.
     */
    fun changeCommentBgUseStatus(id: Int, type: Int) {
        var requestMap: HashMap<String, String> = AcgHttpUtil.getCommonParams()
        AcgHttpUtil.callForResult(
            mApiDecorateServer.changeCommentBg(
                requestMap,
                id.toString(),
                type.toString()
            )
        )
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<Boolean?> {
                override fun onSubscribe(d: Disposable) {
                    commentBgChangeDisposable = d
                    add(commentBgChangeDisposable)
                    _commentBgChangeLiveData.value = Resource.loading()
                }

                override fun onNext(t: Boolean) {
                    currentSelectedInfo?.apply {
                        // Choosing the default always leaves it used and not selected.
                        if (isDefault) {
                            used = true
                            selected = false
                        } else {
                            // Toggles use. An entry that was used becomes unused and unselected,
                            // and the selection falls back to a new default marked used; an unused
                            // entry becomes used and selected.
                            used = !used
                            selected = used
                            currentSelectedInfo = if (used) currentSelectedInfo else {
                                createDefaultCommentBg(true)
                            }
                        }

                    }
                    // The reload rebuilds both lists and republishes the selection through
                    // selectedBgLiveData.
                    getCommentBgList()
                    UserInfoModule.refreshCommunityInfo(object : IUserInfoUpdateListenerListener {
                        override fun onUserInfoChanged(
                            isChanged: Boolean,
                            oldUserInfo: AcgUserInfo?,
                            newUserInfo: AcgUserInfo?
                        ) {
                            // Posted sticky only once the user-info refresh reports back, carrying
                            // the selection as it is at that moment; a refresh error posts
                            // nothing.
                            EventBus.getDefault().postSticky(ValueHolder(67, currentSelectedInfo))
                        }

                        override fun onError(e: Throwable?) {

                        }
                    })
                    // Success is posted right away, before the list reload and the user-info
                    // refresh finish.
                    _commentBgChangeLiveData.value = Resource.success(t)
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    remove(commentBgChangeDisposable)
                    _commentBgChangeLiveData.value = Resource.error(e)
                }
            })
    }


    /**
     * Stores the type in currentSelectedType, then fetches the list.
     */
    override fun requestMainData(selectType: Int) {
        currentSelectedType = selectType
        getCommentBgList()
    }
}
