/*
 * Holds the result codes, result-map keys and animation key names shared by the SDK.
 * getErrorResult builds the failure map that DyPay.pay returns when payInfo is null or empty.
 */
package com.ss.android.dypay.api

/**
 * 常量类
 */
object DyPayConstant {
    /**
     * Codes go into result maps as strings, so RESULT_CODE_FAILED is stored as "2" under
     * KEY_RESULT_CODE.
     */
    const val RESULT_CODE_SUCCESS: Int = 0
    const val RESULT_CODE_CANCEL: Int = 1
    const val RESULT_CODE_FAILED: Int = 2

    const val KEY_EXTRA_PARAMS = "extraParams"
    const val KEY_RESULT_MSG = "errorMsg"
    const val KEY_RESULT_CODE = "resultCode"
    const val KEY_VERSION = "version"
    const val KEY_TOKEN = "token"

    const val DY_PAY_SDK_ACTIVITY_FADE_IN_ANIMATION_KEY = "dy_pay_sdk_activity_fade_in_animation_key" //Activity淡入动画
    const val DY_PAY_SDK_ACTIVITY_FADE_OUT_ANIMATION_KEY = "dy_pay_sdk_activity_fade_out_animation_key" //Activity淡出动画
    const val DY_PAY_SDK_ACTIVITY_ADD_IN_ANIMATION_KEY = "dy_pay_sdk_activity_add_in_animation_key"
    const val DY_PAY_SDK_ACTIVITY_REMOVE_OUT_ANIMATION_KEY = "dy_pay_sdk_activity_remove_out_animation_key"


    /**
     * Called with no argument, it returns resultCode "2" with an empty errorMsg.
     */
    fun getErrorResult(errorMsg: String = ""): Map<String, String> {
        return mapOf(
            KEY_RESULT_CODE to RESULT_CODE_FAILED.toString(),
            KEY_RESULT_MSG to errorMsg
        )
    }
}
