/*
 * Icon control contract that adds only Variant, a source-retained annotation that is absent from
 * compiled classes.
 */
package com.velreren.qyui.style.component

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 图标样式
 */
interface IQYControlIcon : IQYControlView {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Variant
}
