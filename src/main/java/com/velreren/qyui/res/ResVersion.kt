package com.velreren.qyui.res

import com.velreren.qyui.utils.VersionComparator

/**
 * 用于标记资源版本
 */
data class ResVersion(val version: String) : Comparable<ResVersion> {

    override fun toString(): String {
        return "ResVersion{" +
                "mVersion='" + version + '\''.toString() +
                '}'.toString()
    }

    companion object {
        /**
         * Lowest version; "0" compares below any other version string.
         */
        val MIN_VERSION = ResVersion("0")

        /**
         * The version of a resource that names none, and the start of a search for the newest.
         */
        fun defaultVersion(): ResVersion = MIN_VERSION

        fun initialVersion(): ResVersion = MIN_VERSION
    }

    override fun compareTo(other: ResVersion): Int {
        // Ordering comes from VersionComparator on the raw strings, not from string order.
        return VersionComparator.compare(this.version, other.version)
    }
}
