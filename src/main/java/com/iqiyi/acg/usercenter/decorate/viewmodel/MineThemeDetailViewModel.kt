/*
 * Backs the theme (skin) screens. loadSkinList gets the skin list from SkinManager, sets view
 * holder type 3 on each entry and posts the list to mainData. loadSkinDetail fetches one skin's
 * detail for a logged-in user into detailData and keeps the bean in data. setCurrentTheme does not
 * switch the skin here; it hands the chosen skin to ActionManager as a click event of type "6032".
 * copyStatusFrom writes into data, so it takes effect only after a detail load has succeeded.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.acg.runtime.skin.SkinManager
import com.iqiyi.dataloader.apis.DecorateApi
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MineThemeDetailViewModel : BaseViewModel() {
    private val mApiDecorateServer by lazy {
        AcgApiFactory.createApi(DecorateApi::class.java, PlayerConfigHelper.getBaseUrl())
    }

    /**
     * Written with postValue, so results can be delivered from any thread.
     */
    val mainData = MutableLiveData<Resource<List<SkinInfoBean>>>()

    val detailData = MutableLiveData<Resource<SkinInfoBean>>()

    var currentSkinId: String? = null

    fun loadSkinList() {
        // No threading transformer is applied here, unlike loadSkinDetail. Because mainData is
        // written with postValue, the thread the results arrive on does not matter.
        SkinManager.getInstance().getSkinList()
                .map {
                    assignViewHolderType(it)
                }
                .subscribe(object : Observer<List<SkinInfoBean>> {
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                    }

                    override fun onError(e: Throwable) {
                        mainData.postValue(Resource.error(e))
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(skinInfoBeans: List<SkinInfoBean>) {
                        mainData.postValue(Resource.success(skinInfoBeans))
                    }

                })
    }

    fun setCurrentTheme(context: Context, skinInfoBean: SkinInfoBean?) {
        ActionManager.getInstance().execRouter(context, ClickEventBean().also { clickEventBean ->
            clickEventBean.eventType = "6032"
            // With a null skinInfoBean the event is still sent, carrying an EventParamBean whose
            // skin fields keep their defaults.
            clickEventBean.eventParam = ClickEventBean.EventParamBean().also {
                if (skinInfoBean != null) {
                    it.skinId = skinInfoBean.skinId
                    // Null package fields become empty strings; skinId and skinVersion are copied
                    // as they are.
                    it.skinPackageMd5 = skinInfoBean.skinPackageMd5 ?: ""
                    it.skinPackageSize = skinInfoBean.skinPackageSize ?: ""
                    it.skinPackageUrl = skinInfoBean.skinPackageUrl ?: ""
                    it.skinVersion = skinInfoBean.skinVersion
                }
            }
        })
    }

    /**
     * Holds the last detail delivered by loadSkinDetail; copyStatusFrom updates its status fields
     * in place.
     */
    var data: SkinInfoBean? = null
    fun loadSkinDetail(skinId: String) {
        // Logged-out users get no request; detailData instead receives a loading resource with
        // null data rather than an error.
        if (UserInfoModule.isLogin()) {
            Observable.create<SkinInfoBean> { emitter ->
                val map = AcgHttpUtil.getCommonParams().also {
                    // Adds skinId to the map returned by getCommonParams before the call is built.
                    it["skinId"] = skinId
                }
                val call = mApiDecorateServer.fetchSkinDetail(map);
                val response = call!!.execute()
                // A missing body or missing data ends the stream with a bare Throwable, which
                // reaches onError as Resource.error.
                response?.body()?.data?.let { data ->
                    emitter.onNext(data)
                    emitter.onComplete()
                } ?: emitter.onError(Throwable())
            }
                    .compose(RxUtils.asyncTransformer())
                    .map {
                        // Returns the bean unchanged, so the map step does not alter the data.
                        passThrough(it)
                    }
                    .subscribe(object : Observer<SkinInfoBean> {
                        override fun onSubscribe(d: Disposable) {
                            add(d)
                        }

                        override fun onError(e: Throwable) {
                            detailData.value = Resource.error<SkinInfoBean>(e)
                        }

                        override fun onComplete() {
                        }

                        override fun onNext(t: SkinInfoBean) {
                            // data is set before detailData, so observers that react to detailData
                            // can already read the new bean from data.
                            data = t
                            detailData.value = Resource.success(t)
                        }
                    })
        } else
            detailData.value = Resource.loading<SkinInfoBean>(null)
    }

    /**
     * Changes each bean in place and returns the same list. For example, a list of four beans
     * comes back as the same four beans, each with viewHolderType 3.
     */
    private fun assignViewHolderType(list: List<SkinInfoBean>): List<SkinInfoBean> {
        return list.apply {
            list.forEach {
                it.viewHolderType = 3
            }
        }
    }

    private fun passThrough(skinInfoBean: SkinInfoBean): SkinInfoBean {
        return skinInfoBean
    }

    fun copyStatusFrom(skinInfoBean: SkinInfoBean) {
        // If no detail has been loaded, data is null and the call does nothing. Only these five
        // status fields are copied; skinId and the package fields keep their values.
        data?.apply {
            status = skinInfoBean.status
            type = skinInfoBean.type
            isGet = skinInfoBean.isGet
            isUsed = skinInfoBean.isUsed
            dressSuitId = skinInfoBean.dressSuitId
        }
    }


}
