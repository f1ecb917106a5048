/*
 * Loads the user's skin list through SkinManager and splits it into obtained and not-obtained
 * skins, with a built-in default entry placed first. It publishes the results through two LiveData
 * streams. requestMainData rebuilds availableList and unavailableList and posts to mainData.
 * requestMergeData then updates the isGet and isUsed flags of those same bean objects in place and
 * posts to mergeData, so it depends on a full load having run first. Both mark the default entry
 * in use only when no obtained skin is, and the last two methods pass a chosen skin to
 * ActionManager or to a March route.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.acg.runtime.skin.SkinManager
import com.iqiyi.acg.usercenter.utils.SkinListMerger
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MineThemeViewModel : BaseDecorateListViewModel<HeadFrameBean>() {
    /**
     * Raw list from the last successful full load; it is set to null when a new full load
     * subscribes, and requestMergeData posts it again after updating its beans in place.
     */
    var skinInfoBeans: List<SkinInfoBean>? = null

    /**
     * Obtained skins, headed by the default entry after a full load; requestMergeData reads
     * element 0 directly and assumes that entry is there.
     */
    var availableList: MutableList<SkinInfoBean> = ArrayList()
    var unavailableList: MutableList<SkinInfoBean> = ArrayList()

    val mainData = MutableLiveData<Resource<List<SkinInfoBean>>>()
    val mergeData = MutableLiveData<Resource<List<SkinInfoBean>>>()

    /**
     * Only the first full load posts a loading state, so later reloads keep showing the previous
     * data until the new result arrives.
     */
    var isFirstLoad = true

    /**
     * Builds the built-in theme with id -1, always marked obtained (1); it is marked in use (1)
     * only if SkinManager's current skin id is -1, otherwise 2.
     */
    fun createDefaultTheme(): SkinInfoBean {
        val defaultSkinThemeBean = SkinInfoBean()
        defaultSkinThemeBean.setSkinId(-1L)
        defaultSkinThemeBean.setSkinName("默认主题")
        defaultSkinThemeBean.setIsGet(1)
        defaultSkinThemeBean.setIsUsed(if (SkinManager.getInstance().currentSkinId == -1L) 1 else 2)
        defaultSkinThemeBean.viewHolderType = 3
        return defaultSkinThemeBean
    }

    fun createUrlsData(item: SkinInfoBean?) {
        if (item != null) {
            // Rebuilding instead of appending keeps the list at four entries when the same bean
            // goes through several loads.
            if (item.skinPreviewUrls == null) {
                item.skinPreviewUrls = ArrayList<String>()
            } else {
                item.skinPreviewUrls.clear()
            }

            item.skinPreviewUrls.add(item.skinPreviewUrl1)
            item.skinPreviewUrls.add(item.skinPreviewUrl2)
            item.skinPreviewUrls.add(item.skinPreviewUrl3)
            item.skinPreviewUrls.add(item.skinPreviewUrl4)
        }
    }

    override fun requestMainData(selectType: Int) {
        if (!UserInfoModule.isLogin()) {
            // When not logged in, an error without data is reported at once; value is set
            // directly, so this call must come from the main thread.
            mainData.value = Resource.errorWithData(null)
            return
        }

        SkinManager.getInstance().getSkinList()
                .map { skinInfoBeans1: List<SkinInfoBean> ->
                    availableList.clear()
                    unavailableList.clear()

                    // The default entry goes first so that index 0 can be set after the loop.
                    availableList.add(createDefaultTheme())

                    //没有正在使用的已获得皮肤时，默认主题为使用中
                    var isMine = true

                    for (bean in skinInfoBeans1) {
                        createUrlsData(bean)
                        bean.viewHolderType = 3
                        if (bean.getIsGet() == 1) {
                            availableList.add(bean)

                            if (bean.getIsUsed() == 1) {
                                isMine = false
                            }

                        } else {
                            unavailableList.add(bean)
                        }
                    }
                    // For example, obtained skins with isUsed 2 and 2 leave isMine true, so the
                    // default becomes 1; one obtained skin with isUsed 1 makes it 2.
                    if (isMine) {
                        availableList[0].setIsUsed(1)
                    } else {
                        availableList[0].setIsUsed(2)
                    }

                    skinInfoBeans1
                }.subscribe(object : Observer<List<SkinInfoBean>> {
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // Clearing the previous result means a merge that runs during this load
                        // posts null instead of the old list.
                        skinInfoBeans = null
                        if (isFirstLoad) {
                            mainData.postValue(Resource.loading())
                        }
                        isFirstLoad = false
                    }

                    override fun onNext(skinInfoBeans: List<SkinInfoBean>) {
                        this@MineThemeViewModel.skinInfoBeans = skinInfoBeans
                        // The posted list is the raw one and does not contain the default entry.
                        mainData.postValue(Resource.success(this@MineThemeViewModel.skinInfoBeans))
                    }

                    override fun onError(e: Throwable) {
                        mainData.postValue(Resource.error(e))
                    }

                    override fun onComplete() {

                    }

                })
    }

    fun requestMergeData() {
        if (!UserInfoModule.isLogin()) {
            mainData.value = Resource.errorWithData(null)
            return
        }

        SkinManager.getInstance().getSkinList()
                .map { integrateSkinList: List<SkinInfoBean> ->

                    val availableList = ArrayList<SkinInfoBean>()
                    // These local lists shadow the fields; they only feed SkinListMerger and
                    // decide isMine.
                    val unAvailableList = ArrayList<SkinInfoBean>()

                    var isMine = true

                    //筛选可用与不可用的皮肤列表
                    for (bean in integrateSkinList) {
                        if (bean.getIsGet() == 1) {
                            availableList.add(bean)
                            if (bean.getIsUsed() == 1) {
                                isMine = false
                            }

                        } else {
                            unAvailableList.add(bean)

                        }
                    }

                    //同步皮肤列表
                    val map = SkinListMerger.mergeSkins(availableList, unAvailableList)

                    for (bean in this@MineThemeViewModel.availableList) {
                        // Each merged bean is looked up by skin id, and only its isGet and isUsed
                        // are copied onto the existing bean; no bean moves between the field
                        // lists.
                        val skinInfoBean1 = map[bean.getSkinId()]
                        if (skinInfoBean1 != null) {
                            bean.setIsGet(skinInfoBean1.getIsGet())
                            bean.setIsUsed(skinInfoBean1.getIsUsed())
                        }

                    }

                    // This is the field list; the local list is spelled unAvailableList.
                    for (bean in unavailableList) {
                        val skinInfoBean1 = map[bean.getSkinId()]
                        if (skinInfoBean1 != null) {
                            bean.setIsGet(skinInfoBean1.getIsGet())
                            bean.setIsUsed(skinInfoBean1.getIsUsed())
                        }
                    }

                    if (isMine) {
                        // This assumes a full load has already put the default entry at index 0;
                        // on an empty list the access throws and the error goes to the empty
                        // onError.
                        this@MineThemeViewModel.availableList[0].setIsUsed(1)
                    } else {
                        this@MineThemeViewModel.availableList[0].setIsUsed(2)
                    }

                    integrateSkinList
                }.subscribe(object : Observer<List<SkinInfoBean>> {
                    override fun onSubscribe(d: Disposable) {
                        // No loading is posted, so mainData keeps the last full load's result while
                        // the beans are merged in place.
                        add(d)
                    }

                    override fun onNext(integrateResult: List<SkinInfoBean>) {
                        // Posts the field list from the last full load, whose beans were just
                        // updated, rather than the list emitted here; it is null if no full load
                        // has finished.
                        mergeData.postValue(Resource.success(this@MineThemeViewModel.skinInfoBeans))
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })
    }


    fun setCurrentTheme(context: Context, skinInfoBean: SkinInfoBean?) {
        val actionManager = ActionManager.getInstance()
        val c5Router = ClickEventBean()
        c5Router.eventType = "6032"
        val eventParamBean = ClickEventBean.EventParamBean()
        if (skinInfoBean != null) {
            eventParamBean.skinId = skinInfoBean.getSkinId()
            // A missing md5, size or url becomes an empty string; with a null skin, the parameter
            // bean is sent with its own default values.
            eventParamBean.skinPackageMd5 = (skinInfoBean.getSkinPackageMd5() ?: "")
            eventParamBean.skinPackageSize = skinInfoBean.getSkinPackageSize() ?: ""
            eventParamBean.skinPackageUrl = skinInfoBean.getSkinPackageUrl() ?: ""
            eventParamBean.skinVersion = skinInfoBean.getSkinVersion()
        }
        c5Router.eventParam = eventParamBean
        actionManager.execRouter(context, c5Router)
    }

    fun gotoThemeDetail(context: Context, skinInfoBean: SkinInfoBean?){
        // Opens the theme detail route and passes the skin, which may be null, as a Serializable
        // under extra_data.
        val request = March.newRequest("user_center_component", context, "decorate_list_theme_detail")
        val params = Bundle()
        params.putSerializable("extra_data", skinInfoBean)
        request.setParams(params).build().execute()
    }

}
