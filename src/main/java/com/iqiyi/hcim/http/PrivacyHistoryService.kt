/*
 * Adds privacy=private to the parameters of every GET and POST request, then passes the request to
 * the superclass unchanged.
 */
package com.iqiyi.hcim.http

import android.os.Bundle

import okhttp3.FormBody

import org.json.JSONObject

object PrivacyHistoryService : HistoryServiceImple() {

    override fun performGetRequest(
        path: String, params: Bundle, includeCommonParams: Boolean
    ): JSONObject {
        // This is added before the superclass sees the params.
        params.putString("privacy", "private")
        return super.performGetRequest(path, params, includeCommonParams)
    }

    override fun performPostRequest(
        path: String, params: FormBody.Builder, includeCommonParams: Boolean
    ): JSONObject {
        params.add("privacy", "private")
        return super.performPostRequest(path, params, includeCommonParams)
    }
}
