/*
 * Pairs an integer error code with an optional message.
 */
package com.iqiyi.muses.manager.libfile

/**
 * 依赖库文件操作错误信息
 *
 *
 */

@Deprecated(message = "统一使用 com.iqiyi.muses.corefile.LoadError")
class LibError(
    val code: Int,
    val message: String?,
) {
    companion object
}
