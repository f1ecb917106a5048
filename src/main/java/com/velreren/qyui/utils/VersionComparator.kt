package com.velreren.qyui.utils

object VersionComparator {

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.10" is above "1.9"; a missing part
     * counts as 0 and a part that is no number compares as text.
     */
    @JvmStatic
    fun compare(v1: String?, v2: String?): Int {
        val a = v1?.split(".") ?: emptyList()
        val b = v2?.split(".") ?: emptyList()
        for (i in 0 until maxOf(a.size, b.size)) {
            val pa = a.getOrNull(i)?.trim() ?: "0"
            val pb = b.getOrNull(i)?.trim() ?: "0"
            val na = pa.toLongOrNull()
            val nb = pb.toLongOrNull()
            val result = if (na != null && nb != null) na.compareTo(nb) else pa.compareTo(pb)
            if (result != 0) return result
        }
        return 0
    }
}
