/*
 * Describes one dependency library: its type plus three optional string entries named primary,
 * secondary and tertiary, each defaulting to null.
 */
package com.iqiyi.muses.manager.libfile

/**
 * SDK依赖库类型
 *
 *
 */

@Deprecated(message = "业务不需要关心该数据")
class LibConfig(
    val type: LibType,
    primary: String? = null,
    secondary: String? = null,
    tertiary: String? = null,
) {
    var primary: String? = primary
        set(value) {
        }
    var secondary: String? = secondary
        set(value) {
        }
    var tertiary: String? = tertiary
        set(value) {
        }
}
