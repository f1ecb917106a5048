/*
 * Defines the integer type codes taken by MusesRequestBody.create, with IntDef letting Android
 * lint flag other values passed to annotated parameters. create has no branch for
 * REQUEST_BODY_EMPTY, so that code, like any unmatched value, yields an empty body.
 */
package com.iqiyi.muses.data.entity

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 请求参数类型
 */
@IntDef(
    MusesRequestBodyType.REQUEST_BODY_EMPTY,
    MusesRequestBodyType.REQUEST_BODY_TYPE_MULTIPART,
    MusesRequestBodyType.REQUEST_BODY_TYPE_FORM,
    MusesRequestBodyType.REQUEST_BODY_TYPE_APPLICATION_JSON
)
@Retention(AnnotationRetention.RUNTIME)
annotation class MusesRequestBodyType {
    companion object {
        const val REQUEST_BODY_EMPTY = 0
        const val REQUEST_BODY_TYPE_MULTIPART = 1
        const val REQUEST_BODY_TYPE_FORM = 2
        const val REQUEST_BODY_TYPE_APPLICATION_JSON = 3
    }
}
