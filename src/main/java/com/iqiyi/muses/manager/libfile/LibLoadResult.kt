/*
 * Groups library configs with an optional error; load states hand it to callbacks.
 */
package com.iqiyi.muses.manager.libfile

/**
 * 保存依赖库配置信息
 *
 */

@Deprecated(message = "业务不需要关心该数据")
class LibLoadResult(
    libList: List<LibConfig>,
    error: LibError? = null,
) {
    val libList = libList

    var error: LibError? = error
        set(value) {
        }
}
