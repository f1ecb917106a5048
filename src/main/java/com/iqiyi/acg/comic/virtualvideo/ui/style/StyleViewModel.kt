/*
 * Holds the style screen's state: the defaults read from the intent, the local video info with the
 * direction derived from it, and LiveData streams that the activity observes. getData starts two
 * separate requests for backgrounds and models, whose results land in list LiveData; errors are
 * ignored, so a list stays at its earlier value. Setter methods push single choices into change
 * streams. The direction decides what the style value 4 becomes, so virtualInfo should be set
 * before styleId.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.style

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.api.AcgObserver
import com.iqiyi.acg.config.ServerConfig
import com.iqiyi.acg.comic.virtualvideo.VirtualApi
import com.iqiyi.acg.comic.virtualvideo.VirtualManager
import com.iqiyi.acg.comic.virtualvideo.bean.LocalVirtualVideoInfo
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean
import com.iqiyi.acg.comic.virtualvideo.bean.VideoDirection
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualBackgroundBean
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualModelBean
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel

class StyleViewModel : BaseViewModel() {

    /**
     * These are set by the activity from the intent's bottom index.
     */
    var defBottomSelectIndex = 0
    var defToggle = false

    var virtualInfo: LocalVirtualVideoInfo? = null
        set(value) {
            field = value
            // Direction follows the first picked item; otherwise it is left unchanged
            value?.imageItems?.firstOrNull()?.let {
                direction = VirtualManager.parseVideoDirection(it.path)
            }
        }

    /**
     * This holds the last model passed to setModelBean, and randowModel leaves it out.
     */
    private var mModelBean : VirtualModelBean? = null
    private val _backgroundLiveData = MutableLiveData<List<VirtualBackgroundBean>>()
    private val _modelLiveData = MutableLiveData<List<VirtualModelBean>>()
    /**
     * The API client is created only on the first request.
     */
    private val mApiDelegate = lazy { AcgApiFactory.create(VirtualApi::class.java, ServerConfig.getServerUrl()) }
    val backgroundLiveData: LiveData<List<VirtualBackgroundBean>> = _backgroundLiveData
    val modelLiveData: LiveData<List<VirtualModelBean>> = _modelLiveData

    /**
     * The direction stays vertical until virtualInfo arrives with at least one image item.
     */
    var direction: VideoDirection =
        VideoDirection.VERTICAL

    private val _bgChangeLiveData = MutableLiveData<VirtualBackgroundBean>()
    val bgChangeLiveData: LiveData<VirtualBackgroundBean> = _bgChangeLiveData

    private val _modeChangeLiveData = MutableLiveData<VirtualModelBean>()
    val modeChangeLiveData: LiveData<VirtualModelBean> = _modeChangeLiveData

    private val _pipLiveData = MutableLiveData<Boolean>()
    val pipLiveData: LiveData<Boolean> = _pipLiveData

    private val _styleLiveData = MutableLiveData<Int>()
    val styleChangeLiveData: LiveData<Int> = _styleLiveData

    var styleId: Int? = StyleBean.VERTICAL
        get() = field
        set(value) {
            field = if(value == 4){
                if(direction== VideoDirection.VERTICAL){
                    StyleBean.VERTICAL
                } else {
                    StyleBean.HORIZONTAL
                }
            } else {
                value
            }
            _styleLiveData.value = field
        }


    /**
     * Nothing is done on failure, so the background list stays null if it never loaded.
     */
    private fun getBackground() {
        AcgHttpUtil.call(mApi
            .getBackgrounds(ComicUtilsModule.getCommonRequestParam()))
            .compose(RxUtils.transformer())
            .subscribe(object : AcgObserver<List<VirtualBackgroundBean>?>(){
                override fun onNext(value: List<VirtualBackgroundBean>) {
                    _backgroundLiveData.value = value
                }

                override fun onException(code: String?, message: String?) {
                }
            })
    }

    private val mApi: VirtualApi
        get() = mApiDelegate.value

    private fun getModel() {
        AcgHttpUtil.call(mApi
            .getModels(ComicUtilsModule.getCommonRequestParam()))
            .compose(RxUtils.transformer())
            .subscribe(object : AcgObserver<List<VirtualModelBean>?>(){
                override fun onNext(value: List<VirtualModelBean>) {
                    _modelLiveData.value = value
                }

                override fun onException(code: String?, message: String?) {
                }
            })
    }

    /**
     * The two requests are independent, so the lists may arrive in either order.
     */
    fun getData() {
        getBackground()

        getModel()
    }

    /**
     * Shuffles the models, takes 3, removes the current model, then keeps at most 2. With 5
     * models, if the current one is among the 3 drawn, the other 2 remain; otherwise the first 2
     * are kept. This returns null before the models have loaded, and fewer items when there are
     * fewer than 3 models.
     */
    fun randowModel(): List<VirtualModelBean>? {
        return _modelLiveData.value?.shuffled()?.take(3)?.filter {
            it.id != mModelBean?.id
        }?.take(2)
    }

    fun setBackgroundBean(backgroundBean: VirtualBackgroundBean) {
        _bgChangeLiveData.value = backgroundBean
    }

    /**
     * A null model is allowed; it clears the exclusion and is also emitted to observers.
     */
    fun setModelBean(modelBean: VirtualModelBean?) {
        mModelBean = modelBean
        _modeChangeLiveData.value = modelBean
    }


    fun setPipEnable(enable: Boolean){
        _pipLiveData.value = enable
    }


}
