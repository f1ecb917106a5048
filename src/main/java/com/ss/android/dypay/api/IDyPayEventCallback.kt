package com.ss.android.dypay.api

import org.json.JSONObject

/**
 * Receives the SDK's event reports (DyPayEventUtil): the event name and its parameters.
 */
interface IDyPayEventCallback {
    fun onEvent(event: String, params: JSONObject)
}
