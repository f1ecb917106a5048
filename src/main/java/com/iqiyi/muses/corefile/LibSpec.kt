/*
 * Describes one library by its type, with a name, MD5 and version that can each be null and can be
 * changed after creation.
 */
package com.iqiyi.muses.corefile

class LibSpec(
    val type: LibType,
    name: String? = null,
    md5: String? = null,
    version: String? = null
) {
    var version: String? = version

    var md5: String? = md5

    var name: String? = name
}
