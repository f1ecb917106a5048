/*
 * Divider control contract that adds only QyOrientation, an annotation kept in source and dropped
 * at compile time.
 */
package com.velreren.qyui.style.component

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 分割线
 */
interface IQYControlDivider : IQYControlView {

    @Retention(AnnotationRetention.SOURCE)
    annotation class QyOrientation
}
