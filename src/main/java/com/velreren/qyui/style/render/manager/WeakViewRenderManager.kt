package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.render.qyui.QyUi
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * View Render Manager use [WeakReference] to store ViewRender.
 *
 * if ViewRender is collected by GC, skip the render
 */
class WeakViewRenderManager(qyUi: QyUi, context: Context) : AbsViewRenderManager(qyUi, context) {

    private var released = false

    /**
     * Weak references let collected ViewRenders drop out; cleared entries stay in the list until
     * release.
     */
    private val cachedViews = LinkedList<WeakReference<ViewRender<*>>>()


    override fun <V : Any?> addCache(v: V, viewRender: ViewRender<*>) {
        cachedViews.add(WeakReference<ViewRender<*>>(viewRender))
    }

    private fun renderCachedViews() {
        if (released) {
            return
        }
        cachedViews.forEach {
            it.get()?.let { vr ->
                vr.render()
            }
        }
    }

    /**
     * if ViewManager was identified to release, will ignore all operations
     */
    fun release() {
        // Repeated calls do nothing. After release, onChange and renderCachedViews return
        // immediately.
        if (released) {
            return
        }
        released = true
        cachedViews.clear()
        this.theme?.styleProviderManager?.unregisterStyleChangeObserver(this)
    }

    override fun onChange(t: IStyleProvider) {
        if (released) {
            return
        }
        // Rendering is posted to uiHandler. renderCachedViews checks released again because
        // release may happen before the post runs.
        uiHandler.post {
            renderCachedViews()
        }
    }
}
