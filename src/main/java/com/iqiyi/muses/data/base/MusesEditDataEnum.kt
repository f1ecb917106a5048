/*
 * Groups integer codes for three kinds of edit data under one annotation.
 */
package com.iqiyi.muses.data.base

class MusesEditDataEnum {

    /**
     * Runtime retention lets reflection read this annotation.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class MusesEditDataType {

        companion object {
            const val TEMPLATE = 0
            const val COMMON = 1
            const val ALBUM_TEMPLATE = 2
        }
    }
}
