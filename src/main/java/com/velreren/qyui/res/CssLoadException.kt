/*
 * Carries CSS version, url and msg; msg is not Exception's message.
 */
package com.velreren.qyui.res

class CssLoadException(
    val version: String,
    //资源地址
    val url: String,
    //异常信息
    val msg: String
) : Exception( )
