/*
 * Reports resource usage events as flat key/value parameters rather than QoS JSON. Each entry
 * point resolves a resource id and sends a MusesResData tagged with its UsingStep. Output and
 * publish are sent with the delay flag, while apply and load are sent immediately. toParamsMap
 * then fills in the global data and blanks any field missing from it.
 */
package com.iqiyi.muses.statistics

import com.iqiyi.muses.statistics.data.MusesResData
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.statistics.data.UsingStep
import com.iqiyi.muses.statistics.utils.MusesResourceId

class MusesResStats(stats: MusesStats) : MusesAbstractStats<MusesResData>(stats) {

    override val baseUrl: String = "http://stats.example/evt"

    /**
     * An id parsed from resPath takes precedence over resId. If getIdFromPath returns null and
     * resId is null, nothing is sent.
     */
    fun sendOnApply(resType: ResType, resPath: String?, resId: String?, resName: String? = null) {
        MusesResourceId.getIdFromPath(resPath)?.toString()?.let {
            send(MusesResData(it, resType, UsingStep.APPLY, resName))
        } ?: resId?.let {
            send(MusesResData(it, resType, UsingStep.APPLY, resName))
        }
    }

    /**
     * Unlike the path-based methods, this accepts only positive numeric ids: "42" is sent, while
     * "0", "-3" or "abc" are dropped.
     */
    fun sendOnLoad(resType: ResType, resId: String?, resName: String? = null) {
        if (resId.isNullOrEmpty()) {
            return
        }
        val id = resId.toLongOrNull()
        if (id != null && id > 0L) {
            send(MusesResData(resId, resType, UsingStep.LOAD, resName))
        }
    }

    fun sendOnOutput(resType: ResType, resPath: String?, resId: String?, resName: String? = null) {
        MusesResourceId.getIdFromPath(resPath)?.toString()?.let {
            send(MusesResData(it, resType, UsingStep.OUTPUT, resName), true)
        } ?: resId?.let {
            send(MusesResData(it, resType, UsingStep.OUTPUT, resName), true)
        }
    }

    fun sendOnPublish(resType: ResType, resPath: String?, resId: String?, resName: String? = null) {
        MusesResourceId.getIdFromPath(resPath)?.toString()?.let {
            send(MusesResData(it, resType, UsingStep.PUBLISH, resName), true)
        } ?: resId?.let {
            send(MusesResData(it, resType, UsingStep.PUBLISH, resName), true)
        }
    }

    /**
     * diy_mat_type holds the caller's resName for CUSTOM_RES, or an empty string if that is null.
     * For every other type it holds the type's biValue.
     */
    override fun toParamsMap(data: MusesResData): Map<String, String> {
        val globalData = stats.globalData
        return mapOf(
            "ct" to "musesuse",
            "t" to "11",
            "v" to (globalData?.version ?: ""),
            "pu" to (globalData?.userId ?: ""),
            "sdkv" to "2.6.5.11",
            "diy_entry" to (globalData?.source ?: ""),
            "diy_pkgp1" to (globalData?.packagePath ?: ""),
            "diy_mat_id" to data.resId,
            "diy_timing" to data.usingStep.value.toString(),
            "diy_mat_type" to if (data.resType == ResType.CUSTOM_RES) {
                data.resName ?: ""
            } else {
                data.resType.biValue.toString()
            }
        )
    }
}
