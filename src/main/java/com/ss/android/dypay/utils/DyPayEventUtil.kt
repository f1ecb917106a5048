/*
 * Adds a fixed set of common fields to an analytics event's JSON params and passes the event to
 * the global event callback, if one is registered. The params object is modified in place. The
 * common fields overwrite any keys of the same name that the caller set.
 */
package com.ss.android.dypay.utils

import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.core.DyPayGlobalState

import org.json.JSONObject

object DyPayEventUtil {

    const val EVENT_WALLET_CASHIER_USEDOUYIN_IMP = "wallet_cashier_usedouyin_imp"
    const val EVENT_WALLET_CASHIER_USEDOUYIN_CLICK = "wallet_cashier_usedouyin_click"

    const val WALLET_CASHIER_OUTERPAY_TRACK_EVENT = "wallet_cashier_outerpay_track_event"

    const val CODE_OPEN_TO_PAY = 0
    const val CODE_SELECT_ANOTHER_STYLE = 1
    const val CODE_FINISH_PAY = 2
    const val CODE_CLICK_DOWNLOAD = 3
    const val CODE_CLOSE = 4

    private fun appendCommonParams(params: JSONObject): JSONObject {
        try {

            // If the app id is not numeric, toInt throws here, and the catch then skips this field
            // and all later common fields.
            params.safePut("aid", DyPayGlobalState.appId?.toInt())
            params.safePut("outer_aid", DyPayGlobalState.appId)
            params.safePut("os_name", "android")
            params.safePut("app_platform", "native")
            params.safePut("sdk_verison", DyPay.getSdkVersion())
            params.safePut("params_for_special", "tppp")
            params.safePut("is_chaselight", 1)

        } catch (e: Exception) {

        }

        return params
    }


    fun reportEvent(event: String, params: JSONObject) {

        appendCommonParams(params)

        // With no callback registered, the event is dropped, but the caller's params have already
        // been modified.
        DyPayGlobalState.eventCallback?.onEvent(event, params)
    }

    fun reportTrackEvent(params: JSONObject) {
        reportEvent(WALLET_CASHIER_OUTERPAY_TRACK_EVENT, params)
    }


}
