/*
 * Builds the parameter map for one payment request and starts the entrance activity with it as a
 * JSON string. Creating an instance replaces the global result callback, so the most recently
 * created instance's callback is the one stored. internalPay first sets the entrance activity's
 * pay type, then merges the caller's pay info with the package name, app label and global app id.
 * Outer BDPay orders also gain mchid, a JSON token of the whole order, and fixed source and
 * version fields.
 */
package com.ss.android.dypay.core

import android.app.Activity
import android.content.pm.PackageManager

import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.ss.android.dypay.api.IDyPayResultCallback
import com.ss.android.dypay.utils.safeInstance

import java.net.URLEncoder

class DyPayInternal(private val activity: Activity?, private val payInfo: Map<String, String>?, callback: IDyPayResultCallback?, private val isShowLoading: Boolean, private val isOuterBDPay: Boolean = false) {

    init {
        DyPayGlobalState.resultCallback = callback

    }

    /**
     * Looks up this app's label through the package manager, and returns an empty string when
     * there is no activity or any lookup throws.
     */
    private fun getAppName(): String {
        var appName = ""
        try {
            activity?.let {
                val packageManager: PackageManager? = it.packageManager
                packageManager?.let { pm ->
                    appName = pm.getApplicationLabel(pm.getApplicationInfo(getPkgName(), PackageManager.GET_META_DATA)).toString() ?: ""
                }
            }
        } catch (exception: Exception) {
        }
        return appName
    }

    private fun getCommonParams(): Map<String, String> {
        this.payInfo?.let { payInfo ->
            val resultMap = payInfo.toMutableMap()

            // Outer BDPay orders also carry the merchant id and the whole order as a token
            if (isOuterBDPay) {
                try {

                    resultMap["mchid"] = resultMap["partnerid"] ?: ""

                    // The token is built from the caller's original pay info, so it does not
                    // contain the keys added in this block.
                    resultMap["token"] = getToken()

                    resultMap["pay_source"] = "outer_bdpay"
                    resultMap["dypay_version"] = "5"

                } catch (e: Exception) {
                }
            }

            // These keys overwrite any entries with the same names that the caller supplied.
            resultMap["pkgName"] = getPkgName()

            resultMap["appName"] = getAppName()

            resultMap["appId"] = DyPayGlobalState.appId ?: ""

            return resultMap
        }


        return mutableMapOf()
    }

    private fun getPkgName(): String {
        this.activity?.run {
            return this.packageName ?: ""
        }

        return ""
    }

    private fun getToken(): String {
        this.payInfo?.let { payInfo ->
            val newMap = payInfo.toMutableMap()

            // Only the sign value is URL-encoded, and only in the copy; the caller's map is left
            // unchanged.
            newMap["sign"]?.let { sign -> newMap["sign"] = URLEncoder.encode(sign, "UTF-8") }

            return safeInstance(newMap).toString() ?: ""

        }

        return ""
    }

    private fun setPayType() {
        // This reads the caller's pay info, not the merged map, so an outer BDPay order keeps the
        // caller's own pay_source here rather than outer_bdpay.
        val payType = this.payInfo?.get("pay_source") ?: ""
        DyPayEntranceActivity.payType = payType
    }


    fun internalPay() {
        setPayType()
        DyPayEntranceActivity.startEntranceActivity(this.activity, safeInstance(this.getCommonParams()).toString(), this.isShowLoading)
    }

}
