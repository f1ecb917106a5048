/*
 * Declares the label control contract with two source-only marker annotations, Variant and
 * IconPosition.
 */
package com.velreren.qyui.style.component

interface IQYControlLabel: IQYControlView {
    companion object LabelInstanceHolder
    @Retention(AnnotationRetention.SOURCE)
    annotation class Variant
    @Retention(AnnotationRetention.SOURCE)
    annotation class IconPosition
}
