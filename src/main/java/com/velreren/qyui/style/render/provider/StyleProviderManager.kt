/*
 * Keeps a name-keyed registry of style providers and a current provider, and tells registered
 * observers when the current provider changes. Setting the current provider, directly or by name,
 * also stores it in the registry and, depending on the strategy, notifies observers. Observers sit
 * in two insertion-ordered sets guarded by this object's lock, while the provider map is a
 * ConcurrentHashMap used without that lock.
 */
package com.velreren.qyui.style.render.provider

import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.StyleProviderManager2
import com.velreren.qyui.style.render.manager.WeakViewRenderManager
import com.velreren.qyui.util.Observer
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 管理样式的变化
 */
class StyleProviderManager(private val strategy: NotifyStyleChangeStrategy = NotifyStyleChangeStrategy.EASY , private val styleProvidersGetter: StyleProvidersGetter? = null) : StyleProviderManager2 {
    /**
     * Sets ignore duplicate registrations; WeakViewRenderManager observers go into viewRenders,
     * all others go here.
     */
    private val obs = LinkedHashSet<Observer<IStyleProvider>>()
    private val viewRenders = LinkedHashSet<Observer<IStyleProvider>>()
    override var currentStyleProvider: IStyleProvider? = null
        set(styleProvider) {
            // Setting the same reference again does nothing, and the first assignment from null
            // never notifies. In EASY mode a new provider object with the same name as the current
            // one, e.g. two instances both named dark, replaces it without a notification.
            if (styleProvider != currentStyleProvider) {
                //EASY 时只有样式名变化才通知
                var needNotify = currentStyleProvider != null
                if (currentStyleProvider != null && strategy == NotifyStyleChangeStrategy.EASY) {
                    needNotify = styleProvider?.name != currentStyleProvider?.name
                }
                // The field is written before observers are called, so each observer reads the new
                // provider.
                field = styleProvider

                if (styleProvider != null) {
                    putStyleProvider(styleProvider)
                }
                if (needNotify) {
                    notifyObservers()
                }
            }
        }
    private val styles: ConcurrentHashMap<String, IStyleProvider> = ConcurrentHashMap<String, IStyleProvider>(4)


    inner class StyleProviderManagerIllegalStateException(s: String) : IllegalStateException(s)

    enum class NotifyStyleChangeStrategy {
        //调用 setCurrentStyleProvider() 的时候，就算 StyleName 并没有变化也会通知
        STRICT,
        //如果调用 setCurrentStyleProvider() 传入的 StyleName 没有变化则不通知
        EASY
    }


    /**
     * Both sets are copied under the lock and called outside it, so an observer may register or
     * unregister during its callback. Each copy is walked newest registration first, plain
     * observers before view renderers. When the new provider is null, every call is skipped.
     */
    private fun notifyObservers() {
        val observers: Array<Observer<IStyleProvider>>
        val vrs: Array<Observer<IStyleProvider>>
        synchronized(this) {
            observers = obs.toTypedArray()
            vrs = viewRenders.toTypedArray()
        }
        for (index in observers.indices.reversed()) {
            val item = currentStyleProvider ?: continue
            observers[index].onChange(item)
        }

        for (index in vrs.indices.reversed()) {
            val item = currentStyleProvider ?: continue
            vrs[index].onChange(item)
        }
    }

    //请注意 AbsViewRenderManager 一定要释放，否则它会死死的记住每一个瞬间
    @Synchronized
    override fun registerStyleChangeObserver(observer: Observer<IStyleProvider>) {
        if (observer is WeakViewRenderManager) {
            viewRenders += observer
        } else {
            obs += observer
        }
    }

    //请注意 AbsViewRenderManager 一定要释放，否则它会死死的记住每一个瞬间
    @Synchronized
    override fun unregisterStyleChangeObserver(observer: Observer<IStyleProvider>) {
        if (observer is WeakViewRenderManager) {
            viewRenders -= observer
        } else {
            obs -= observer
        }
    }

    @Synchronized
    fun removeAllElements() {
        obs.clear()
        viewRenders.clear()
    }

    /**
     * A name that is not stored is simply ignored by the map remove.
     */
    fun removeStyleProvider(styleProvider: String) {
        // With no current provider set, any stored provider can be removed.
        if (currentStyleProvider?.name == styleProvider) {
            throw StyleProviderManagerIllegalStateException("$styleProvider in using!!,cannot remove")
        } else {
            styles.remove(styleProvider)
        }
    }

    override fun getStyleProvider(name: String): IStyleProvider? {
        return styles[name]
    }

    /**
     * An unknown name yields null, which clears the current provider.
     */
    override fun setCurrentStyleProvider(styleProvider: String) {
        currentStyleProvider = styles[styleProvider]
    }

    override fun putStyleProvider(styleProvider: IStyleProvider) {
        styles[styleProvider.name] = styleProvider

    }

    /**
     * Returns the live map, so changes made by the caller affect this manager's lookups.
     */
    override fun getStyleProviders(): ConcurrentHashMap<String, IStyleProvider>? {
        return styles
    }

}
