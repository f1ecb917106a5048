/*
 * Maps each lifecycle owner to one WeakViewRenderManager, keeping (weak owner, manager) pairs with
 * the newest first. getViewRenderManager looks an owner up by identity, or creates a manager
 * through the factory and posts registration of this retriever as the owner's lifecycle observer.
 * When ON_DESTROY reaches onStateChanged, the matching manager is released and its pair removed. A
 * context that is not a LifecycleOwner gets one shared, lazily built NoOpViewRenderManager.
 * Exceptions in lifecycle handling are rethrown only when DebugSwitch reports debug mode.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.style.render.qyui.QyUi
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Retriever to search View's Render manager
 *
 * [ViewRenderManagerRetriever] is the main entrance for getting manager [AbsViewRenderManager]
 *
 * It Scan recently added lifecycle owner, find the first need lifecycle object.
 *
 * Add register ourself to listener on that lifecycle.
 *
 * Release the [WeakViewRenderManager] when lifecycle owner destroyed
 *
 */
class ViewRenderManagerRetriever(mQyUi: QyUi, factory: ViewRenderManagerFactory?) : GenericLifecycleObserver {

    // manager Objects
    private val viewManagers = LinkedList<Pair<WeakReference<LifecycleOwner>, WeakViewRenderManager>>()

    /**
     * The initializer runs on first use, after construction, so qyUi is already assigned even
     * though it is declared below.
     */
    private var lazyApplicationManager: Lazy<NoOpViewRenderManager> = lazy { NoOpViewRenderManager(qyUi, DebugSwitch.getContext()) }

    private val qyUi = mQyUi

    private val mainHandler = Handler(Looper.getMainLooper())

    private val factory = factory ?: DEFAULT_FACTORY

    /**
     * Listener to check lifecycle owner's status.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            try {
                // Iterates over a copy because removing from viewManagers inside its own forEach
                // would throw ConcurrentModificationException.
                LinkedList(viewManagers).forEach {
                    // Pairs whose owner has already been collected never match and stay in the
                    // list.
                    if (it.first != null && it.first.get() != null && it.first.get() == source) {
                        it.second.release()
                        viewManagers.remove(it)
                    }
                }
            } catch (e: Exception) {
                // In non-debug builds a failure here is swallowed and later pairs may go
                // unreleased.
                if (DebugSwitch.isDebug())
                    throw e
            }
        }
    }

    fun getViewRenderManager(view: View): AbsViewRenderManager {
        return getViewRenderManager(view.context)
    }

    fun getViewRenderManager(context: Context): AbsViewRenderManager {
        if (context is LifecycleOwner) {
            return getViewRenderManager(context, context)
        } else {
            // The shared manager is built from DebugSwitch's context, so the application context
            // is stored first if none is set yet.
            if (DebugSwitch.getContext() == null) {
                DebugSwitch.setContext(context.applicationContext)
            }
            return lazyApplicationManager.value
        }
    }

    fun getViewRenderManager(fragmentActivity: FragmentActivity): AbsViewRenderManager {
        return getViewRenderManager(fragmentActivity, fragmentActivity)
    }

    fun getViewRenderManager(fragment: Fragment): AbsViewRenderManager {
        // The fragment must be attached; a null context makes this throw.
        return getViewRenderManager(fragment, fragment.context!!)
    }

    fun getViewRenderManager(lifecycleOwner: LifecycleOwner, context: Context): AbsViewRenderManager {
        // Searches from the newest pair, so an owner just used is usually found at the head.
        if (viewManagers.size > 0) {
            // check first
            val firstPair = viewManagers.first()
            if (firstPair.first != null && firstPair.first.get() != null && lifecycleOwner == firstPair.first.get()) {
                return firstPair.second
            }
            // check older owners
            viewManagers.forEach {
                if (it.first != null && it.first.get() != null && it.first.get() == lifecycleOwner) {
                    return it.second
                }
            }
        }
        val weakViewRenderManager = factory.createManager(qyUi, lifecycleOwner, context)
        val newPair = Pair(WeakReference<LifecycleOwner>(lifecycleOwner), weakViewRenderManager)
        // The pair is added before registration, so repeated calls for the same owner reuse this
        // manager.
        viewManagers.addFirst(newPair)
        try {
            // Registration is posted to the main looper because lifecycle observers must be added
            // there; the manager is returned before registration runs.
            mainHandler.post {
                registerLifecycleObserver(lifecycleOwner, this)
            }
        } catch (e: Exception) {
            if (DebugSwitch.isDebug())
                throw e
        }
        return weakViewRenderManager
    }

    companion object {

        /**
         * Default ViewRenderManagerFactory, create [WeakViewRenderManager]
         */
        private val DEFAULT_FACTORY = object : ViewRenderManagerFactory {
            override fun createManager(qyUi: QyUi, lifecycleOwner: LifecycleOwner, context: Context): WeakViewRenderManager {
                return WeakViewRenderManager(qyUi, context)
            }
        }

        /**
         * Register to lifecycle owner
         */
        private fun registerLifecycleObserver(lifecycleOwner: LifecycleOwner, retriever: ViewRenderManagerRetriever) {
            try {
                // Removing first keeps the retriever registered once even when the same owner is
                // posted again.
                lifecycleOwner.lifecycle.removeObserver(retriever)
                lifecycleOwner.lifecycle.addObserver(retriever)
            } catch (e: Exception) {
                if (DebugSwitch.isDebug())
                    throw e
            }
        }

    }
}
