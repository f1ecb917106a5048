package com.ss.android.dypay.api

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.ss.android.dypay.core.DyPayGlobalState
import com.ss.android.dypay.core.DyPayInternal
import com.ss.android.dypay.utils.DyPayAnimationUtils
import com.ss.android.dypay.utils.DyPayDownloadUtil
import com.ss.android.dypay.utils.safeInstance
import com.ss.android.dypay.utils.toMap

/**
 * desc   :dypay接入方api入口
 */
class DyPay(var activity: Activity?) {
    /**
     * Setters return Companion so calls can be chained, for example
     * DyPay.setAppId(id).setDyPayCallback(cb).
     */
    companion object {
        /**
         * 获取当前sdk版本号
         * @return String
         */
        @JvmStatic
        fun getSdkVersion(): String {
            return "1"
        }

        /**
         * 设置appId，用于向dypay注册有效appId
         * @return Companion
         */
        @JvmStatic
        fun setAppId(appId: String?): Companion {
            DyPayGlobalState.appId = appId
            return this
        }

        /**
         * 设置抖音支付侧回调
         * @return Companion
         */
        @JvmStatic
        fun setDyPayCallback(eventCallback: IDyPayEventCallback?): Companion {
            DyPayGlobalState.eventCallback = eventCallback
            return this
        }

        /**
         * 判断抖音客户端是否已经安装
         * @return true:已安装 false:未安装
         */
        @JvmStatic
        fun isDyInstalled(context: Context?): Boolean {
            return DyPayDownloadUtil.checkDyStatus(context)
        }

        /**
         * 业务侧添加转场动画
         * @return Companion
         */
        fun setAnimationResourceMap(animationResourceMap: Map<String, Int>?): Companion {
            // Without @JvmStatic, Java callers must reach this through DyPay.Companion.
            DyPayAnimationUtils.animationResourceMap = animationResourceMap
            return this
        }
    }

    /**
     * 传入payInfo，拉起dypay移动端支付收银台
     *
     * @param payInfo   订单信息
     * @param callback  回调函数
     * @param isShowLoading      是否展示拉起抖音出现的等待框，默认true展示
     */
    @Synchronized
    fun pay(payInfo: String?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        // The lock is this DyPay instance, so pay calls on one instance run one at a time while
        // separate instances never block each other. A non-empty check also rules out null, so the
        // !! below cannot throw.
        val payInfoMap = if (!TextUtils.isEmpty(payInfo)) safeInstance(payInfo!!).toMap() else null
        if (!payInfoMap.isNullOrEmpty()) {
            DyPayInternal(
                activity = activity,
                payInfo = payInfoMap,
                callback = callback,
                isShowLoading = isShowLoading
            ).internalPay()
        } else {
            // With a null callback, an empty payInfo fails silently.
            callback?.onResult(
                DyPayConstant.getErrorResult(
                    errorMsg = "payInfo is null or empty"
                )
            )
        }
    }

    /**
     * 传入payInfo，拉起dypay移动端支付收银台
     *
     * @param payInfo   订单信息
     * @param callback  回调函数
     * @param isShowLoading      是否展示拉起抖音出现的等待框，默认true展示
     */
    @Synchronized
    fun pay(payInfo: Map<String, String>?, callback: IDyPayResultCallback?, isShowLoading: Boolean = true) {
        // A null or empty map is rejected the same way as an empty string. Only this overload
        // passes isOuterBDPay = true; the string overload parses payInfo into a map first.
        if (payInfo.isNullOrEmpty()) {
            callback?.onResult(
                DyPayConstant.getErrorResult(
                    errorMsg = "payInfo is null or empty"
                )
            )
            return
        }
        DyPayInternal(
            activity = activity,
            payInfo = payInfo,
            callback = callback,
            isShowLoading = isShowLoading,
            isOuterBDPay = true
        ).internalPay()
    }
}
