/*
 * Searches the material kits backend for resource entries of the requested type codes, sending the
 * device SoC, phone model and a fixed app version. The first overload uses GET with query
 * parameters only. The second uses POST and adds a form body carrying file_info. Both add common
 * parameters to the map before sending, using the same path and method as the request. Both report
 * to the caller's callback only when the response's isSuccess flag is set, and turn any other
 * response or a transport error into onFailure.
 */
package com.iqiyi.muses.corefile.data.remote.requester

import com.iqiyi.muses.corefile.data.entity.ResourceEntity
import com.iqiyi.muses.corefile.utils.getPhoneModel
import com.iqiyi.muses.corefile.utils.getSoc
import com.iqiyi.muses.data.entity.MusesRequestBody
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.remote.requester.MusesUgcRequester

class LibFileRequester : MusesUgcRequester() {

    fun search(
        resourceTypes: Collection<String>,
        callback: MusesApiCallback<List<ResourceEntity>>
    ) {
        // The codes are joined with commas, so [SO_32, SO_64] becomes "SO_32,SO_64", and an empty
        // collection becomes an empty value.
        val params = paramsOf(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.6.5.11",
            "soc" to getSoc(),
            "phone_model" to getPhoneModel()
        )
        appendCommonParamsPublic(params, "/material/kits/backend/sdk/search", "GET")
        dslGet<List<ResourceEntity>>("/material/kits/backend/sdk/search", params) {
            onSuccess { response ->
                if (response.isSuccess) {
                    callback.onSuccess(response)
                } else {
                    // A reply that arrives but is not marked as a success becomes a failure with
                    // the message "(code) msg".
                    callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
                }
            }
            onFailure { e ->
                callback.onFailure(e)
            }
        }
    }

    fun search(
        resourceTypes: Collection<String>,
        fileInfo: String,
        callback: MusesApiCallback<List<ResourceEntity>>
    ) {
        val params = paramsOf(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.6.5.11",
            "soc" to getSoc(),
            "phone_model" to getPhoneModel()
        )
        // The body is built first because it is also passed to appendCommonParamsPublic together
        // with "POST".
        val body = MusesRequestBody.createFormBody(paramsOf("file_info" to fileInfo))
        appendCommonParamsPublic(params, "/material/kits/backend/sdk/search", "POST", body)
        dslPost<List<ResourceEntity>>("/material/kits/backend/sdk/search", params, body) {
            onSuccess { response ->
                if (response.isSuccess) {
                    callback.onSuccess(response)
                } else {
                    callback.onFailure(RuntimeException("(${response.code}) ${response.msg}"))
                }
            }
            onFailure { e ->
                callback.onFailure(e)
            }
        }
    }

    /**
     * These constants are the codes that callers pass as resourceTypes.
     */
    companion object ResourceType {

        const val OCR_MODEL = "OCR_model"
        const val VIDEO_AR_MODEL = "VideoAR_model"
        const val HIGH_LEVEL_MODEL = "high_level_model"
        const val ANALYSIS_MODEL = "ANALYSIS_MODE"
        const val NLE_32 = "NLE_32"
        const val NLE_64 = "NLE_64"
        const val SO_32 = "SO_32"
        const val SO_64 = "SO_64"

    }

}
