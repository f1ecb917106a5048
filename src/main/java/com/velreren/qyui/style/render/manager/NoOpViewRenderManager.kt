package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.qyui.QyUi

/**
 * Used for contexts that are not LifecycleOwners. It is never released, so it caches nothing and
 * ignores style changes.
 */
@Suppress("unused")
class NoOpViewRenderManager(qyUi: QyUi, context: Context) : AbsViewRenderManager(qyUi, context) {
    override fun onChange(t: IStyleProvider) {
        // style changes are not re-applied at application level
    }

    override fun <V : Any?> addCache(v: V, viewRender: ViewRender<*>) {
        // no renders are cached at application level
    }
}
