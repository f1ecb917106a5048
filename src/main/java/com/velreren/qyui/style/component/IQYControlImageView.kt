/*
 * Declares the image control contract; its helper's applyViewStyle extension forwards the receiver
 * and mode to the shared IQYControlView.ViewHelperKt.applyViewStyle.
 */
package com.velreren.qyui.style.component

interface IQYControlImageView: IQYControlView {
    companion object ImageViewInstanceHolder
    /**
     * Ratio and ScaleType are source-only markers with no members.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Ratio
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScaleType

    object ImageViewHelperKt {
        @JvmStatic
        fun IQYControlImageView.reset(mode: Int) {
        }

        @JvmStatic
        fun IQYControlImageView.applyViewStyle(mode: Int) {
            IQYControlView.ViewHelperKt.applyViewStyle(this,mode)
        }
    }
}
