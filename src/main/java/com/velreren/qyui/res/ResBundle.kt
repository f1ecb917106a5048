/*
 * Describes a named resource with a version and optional raw bytes.
 */
package com.velreren.qyui.res

/**
 * 资源的定义
 */
interface ResBundle {

    val name: String
    val version: ResVersion
    val data: ByteArray?
}
