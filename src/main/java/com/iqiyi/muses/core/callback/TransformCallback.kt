/*
 * Notified when a transform changes, optionally with a float matrix.
 */
package com.iqiyi.muses.core.callback

interface TransformCallback {

    fun onTransformUpdated(updateSegmentTransform: Boolean, filterVideoMatrix: FloatArray?)
}
