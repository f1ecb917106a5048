package org.velreren.basecore.widget.shakeguide

import android.view.ViewGroup
import com.airbnb.lottie.LottieComposition
import org.json.JSONException

/**
 * Contract for the splash shake guide. Callers supply a container and parameters, then drive
 * display through start, updateTime, pause, resume, dismiss and destroy.
 */
interface ShakeGuide {
    /**
     * 当前广告落位设置需初始化的布局容器
     */
    fun setAdContainer(rootView: ViewGroup)

    /**
     * @param parameters 开屏摇一摇功能所依赖的相关属性
     *  String KEY_LOTTIE_ID = "lottieId"; lottie参数ID
     * String KEY_LITTIE_PATH = "littie_path"; lottie 已经下载完成的资源
     * Map<String, Object>
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun setParameters(parameters: Map<String, Any>?)

    /**
     * @return 获取一个开屏摇一摇 相关属性 的集合
     */
    fun getParameters(): Map<String, Any>?


    fun getLottieComposition(lottieId:String):LottieComposition?
    /**
     * 开始开屏摇一摇的展示和业务数据上报
     */
    fun start()

    fun setShakeCallback(callback: ShakeGuide.ShakeGuideCallback)

    /**
     * 当前时间的一个通知
     */
    fun updateTime(showed: Int)


    /**
     * 执行相关动画隐藏
     */
    fun dismiss()

    /**
     * 是否当前展示
     */
    fun isShowed(): Boolean

    fun destroy()

    fun pause()

    fun resume()

    /**
     * Reports which gesture or tap the user made on the guide.
     */
    interface ShakeGuideCallback {
        fun onShake()

        fun onTwist()

        fun onClick()
    }

}
