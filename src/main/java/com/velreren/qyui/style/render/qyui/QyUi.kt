/*
 * Gives per-theme access to themes, style sets, colors and view render managers through static
 * entry points. A default instance, named after the fallback theme given to initialize, is created
 * lazily under a class lock, and other theme keys get their own instances in a concurrent map.
 * Each new instance takes its theme from the theme center and reapplies the style name last
 * recorded for its key, so a style chosen earlier is kept when an instance is created later. The
 * with overloads return the render manager of the chosen instance, and setThemeCurrentStyle
 * records and switches the style used by that theme's StyleProviderManager.
 */
package com.velreren.qyui.style.render.qyui

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.env.UiEnvironment
import com.velreren.qyui.screen.ScreenCompat
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.render.manager.AbsViewRenderManager
import com.velreren.qyui.style.render.manager.ViewRenderManagerRetriever
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeCenter
import com.velreren.qyui.style.theme.ThemeInitialization
import com.velreren.qyui.style.theme.ThemeLoader
import com.velreren.qyui.style.theme.ThemeStyleRecordCenter
import com.velreren.qyui.style.theme.icon.DNIconProvider
import com.velreren.qyui.style.theme.token.UniversalToken
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.util.FeatureConfig
import com.velreren.qyui.util.ICache
import com.velreren.qyui.util.TextProvider
import com.norvabex.unionsdk.util.LogUtils2
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: QyUi 入口
 */
class QyUi private constructor(val themeName: String = themeInitialization?.fallback?.name ?: "base_layout") {
    /**
     * Filled from the theme center when the instance is created; the theme getter only falls back
     * to ThemeLoader while this is still null.
     */
    private var cachedTheme: Theme? = null

    val viewRenderManagerRetriever = ViewRenderManagerRetriever(this, null)

    /**
     * Once a theme is loaded it is kept for the life of this instance, so later changes to the
     * cache are not seen here.
     */
    val theme: Theme?
        get() {
            if (cachedTheme == null) {
                cachedTheme = ThemeLoader.getCache(themeName, true)
            }
            return cachedTheme
        }


    companion object {

        /**
         * There is one instance per theme key. The fallback theme is normally kept in `instance`
         * instead, and appears here only when `instance` was created before initialize.
         */
        private val instancesByTheme = ConcurrentHashMap<String, QyUi>()

        /**
         * Read without a lock in get, so it is volatile for the double-checked creation there.
         */
        @Volatile
        private var instance: QyUi? = null
        /**
         * Source of each new instance's theme; replace it with setThemeCenter before the instances
         * that should use it are created.
         */
        private var themeCenter: ICache<String, Theme> = ThemeCenter

        /**
         * Maps a theme name to the last style name chosen for it.
         */
        private var styleRecordCenter: ICache<String, String> = ThemeStyleRecordCenter()
        /**
         * Set by the first initialize call only; later calls leave it unchanged.
         */
        private var themeInitialization: ThemeInitialization? = null


        /**
         * Builds and registers the instance for a theme key other than the default. The class lock
         * held by the caller stops two threads from building the same key twice.
         */
        private fun checkAndInitialize(context: Context?, themeKey: String): QyUi {
            val qyUi = QyUi(themeKey)
            qyUi.cachedTheme = themeCenter.get(themeKey)
            styleRecordCenter.get(themeKey)?.let {
                qyUi.theme!!.styleProviderManager!!.setCurrentStyleProvider(it)
            }
            LogUtils2.debug("QyUi", "checkAndInitialize set styleName:", styleRecordCenter.get(themeKey))

            instancesByTheme.put(themeKey, qyUi);
            return qyUi
        }


        /**
         * Only called from get while the class lock is held.
         */
        private fun checkAndInitialize(context: Context?) {
            val qyUi = QyUi();
            qyUi.cachedTheme = themeCenter.get(qyUi.themeName)
            styleRecordCenter.get(qyUi.themeName)?.let {
                qyUi.theme!!.styleProviderManager!!.setCurrentStyleProvider(it)
            }
            LogUtils2.debug("QyUi", "checkAndInitialize set styleName:", styleRecordCenter.get(qyUi.themeName))
            instance = qyUi

        }

        /**
         * The unlocked read serves the common case; the second check inside the lock stops a
         * second default instance from being built.
         */
        @JvmStatic
        operator fun get(context: Context?): QyUi {
            if (instance == null) {
                synchronized(QyUi::class.java) {
                    if (instance == null) {
                        checkAndInitialize(context)

                    }
                }
            }
            return instance!!
        }


        @JvmStatic
        operator fun get(context: Context?, themeKey: String): QyUi {
            // A request for the fallback theme reuses the default instance when that instance
            // carries the same name. Otherwise, e.g. when the default was built as base_layout
            // before initialize and the fallback has another name, the key goes through the
            // per-theme map.
            if (themeInitialization?.fallback?.name == themeKey && get(context).themeName == themeKey) return get(context)
            // Same double-checked pattern as the default get, using the map instead of the field.
            return instancesByTheme.get(themeKey) ?: synchronized(QyUi::class.java) {
                instancesByTheme.get(themeKey) ?: checkAndInitialize(context, themeKey)
            }
        }


        @JvmStatic
        fun with(context: Context): AbsViewRenderManager {
            return get(context).viewRenderManagerRetriever.getViewRenderManager(context)
        }

        /**
         * Same as [with] for a context; the name other parts call it by.
         */
        @JvmStatic
        fun with2(context: Context): AbsViewRenderManager {
            return with(context)
        }

        @JvmStatic
        fun with(context: Context, themeName: String): AbsViewRenderManager {
            return get(context, themeName).viewRenderManagerRetriever.getViewRenderManager(context)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity): AbsViewRenderManager {
            return get(fragmentActivity).viewRenderManagerRetriever.getViewRenderManager(fragmentActivity)
        }

        @JvmStatic
        fun with(fragmentActivity: FragmentActivity, themeName: String): AbsViewRenderManager {
            return get(fragmentActivity, themeName).viewRenderManagerRetriever.getViewRenderManager(fragmentActivity)
        }

        @JvmStatic
        fun with(fragment: Fragment): AbsViewRenderManager {
            return get(fragment.context).viewRenderManagerRetriever.getViewRenderManager(fragment)
        }

        @JvmStatic
        fun with(fragment: Fragment, themeName: String): AbsViewRenderManager {
            return get(fragment.context, themeName).viewRenderManagerRetriever.getViewRenderManager(fragment)
        }

        @JvmStatic
        fun with(view: View): AbsViewRenderManager {
            // When the view's context is a LifecycleOwner, such as an activity, the manager is
            // bound to that lifecycle rather than to the view.
            if (view.context is LifecycleOwner) {
                return with(view.context as LifecycleOwner, view.context)
            }
            return get(view.context).viewRenderManagerRetriever.getViewRenderManager(view)
        }

        @JvmStatic
        fun with(view: View, themeName: String): AbsViewRenderManager {
            if (view.context is LifecycleOwner) {
                return with(view.context as LifecycleOwner, view.context, themeName)
            }

            return get(view.context, themeName).viewRenderManagerRetriever.getViewRenderManager(view)
        }

        @JvmStatic
        fun with(lifecycleOwner: LifecycleOwner, context: Context): AbsViewRenderManager {
            // The instance is looked up with the global context from UiEnvironment; the passed
            // context only goes to the render manager.
            return get(UiEnvironment.getContext()).viewRenderManagerRetriever.getViewRenderManager(lifecycleOwner, context)
        }

        @JvmStatic
        fun with(lifecycleOwner: LifecycleOwner, context: Context, themeName: String): AbsViewRenderManager {
            return get(UiEnvironment.getContext(), themeName).viewRenderManagerRetriever.getViewRenderManager(lifecycleOwner, context)
        }


        /**
         * Resolves the reference against the current style provider and returns the Color's
         * attribute as an int. A missing theme, provider or style, or a style that is not a Color,
         * gives 0 and an error log.
         */
        @JvmStatic
        fun getColor(context: Context, colorRef: String): Int {
            return (get(context)?.let {
                it.theme?.styleProviderManager?.currentStyleProvider?.getStyle(colorRef)
            } as? Color)?.let {
                (it.attribute as Number).toInt()
            } ?: 0.apply {
                LogUtils2.error("QyUi", "cannot get color: ", colorRef, " form: ", get(context).theme)
            }
        }

        @JvmStatic
        fun getColor(context: Context, themeName: String, colorRef: String): Int {
            // Same lookup on the named theme's instance; a miss returns 0 and logs at debug level.
            return (get(context, themeName).theme?.styleProviderManager?.currentStyleProvider?.getStyle(colorRef) as? Color)?.let {
                (it.attribute as Number).toInt()
            } ?: 0.apply {
                LogUtils2.debug("QyUi", "cannot get color: ", colorRef, " form: ", get(context).theme)
            }
        }

        /**
         * 获取暗黑模式当前状态下的 icon
         */
        @JvmStatic
        fun getDNIcon(context: Context, key: String, isDarkMode: Boolean) {
            DNIconProvider.getInstance().getIconByKey(key, isDarkMode)
        }

        /**
         * Accepts a reference with or without a leading dollar sign, e.g. primary becomes
         * $primary. The token's value must split on colons into exactly two parts: for a value
         * like size:12 the part after the colon is mapped under cssName and turned into a
         * StyleSet; any other shape gives null.
         */
        @JvmStatic
        fun getCssTokenValue(context: Context, tokenRef: String, cssName: String): StyleSet? {
            var correctRef = if (tokenRef.startsWith("$")) {
                tokenRef
            } else {
                "$$tokenRef"
            }
            val tokenValue: String? = get(context)?.theme?.getCssToken(correctRef) as String?

            return tokenValue?.split(":")?.let {
                if (it.size == 2) {
                    val map = LinkedHashMap<String, String>()
                    map.put(cssName, it[1])
                    // This return leaves the whole function, so a null from getStyleSet here is
                    // returned without the log below.
                    return get(context)?.theme?.getStyleSet(map, null)
                } else
                    null
            } ?: null.apply {
                // Reached only when the token is missing or its value does not split into two
                // parts.
                LogUtils2.debug("QyUi", "cannot get css token: ", tokenRef, " form: ", get(context).theme)
            }
        }

        @JvmStatic
        fun getThemeCurrentStyle(context: Context): String? {
            // Reads the recorded style name for the default instance's theme, which is null if
            // none was ever recorded.
            return styleRecordCenter.get(get(context).themeName)
        }


        /**
         * The current style (light, dark, ...) of the default theme, under the names other parts
         * call it by.
         */
        @JvmStatic
        fun getCurrentTheme(context: Context): String? = getThemeCurrentStyle(context)

        @JvmStatic
        fun getThemeCurrentStyle2(context: Context): String? = getThemeCurrentStyle(context)

        @JvmStatic
        fun setCurrentTheme(context: Context, styleName: String) {
            setThemeCurrentStyle(context, styleName)
        }

        @JvmStatic
        fun setThemeCurrentStyle2(context: Context, styleName: String) {
            setThemeCurrentStyle(context, styleName)
        }

        @JvmStatic
        fun setThemeCurrentStyle(context: Context, styleName: String) {
            setThemeCurrentStyle(context, get(context).themeName, styleName)
        }

        @JvmStatic
        fun setThemeCurrentStyle(context: Context, themeKey: String, styleName: String) {
            // The universal token's theme name is updated first, then the style name is recorded
            // under the instance's theme name so that an instance created later restores it, and
            // finally the live manager switches, which may notify observers.
            UniversalToken.setCurrentThemeName(styleName)

            styleRecordCenter.putCache(get(context, themeKey).themeName, styleName)
            get(context, themeKey).theme?.styleProviderManager?.setCurrentStyleProvider(styleName)
            LogUtils2.debug("QyUi", "set CurrentStyle:", styleName)
        }

        @JvmStatic
        fun getStyleSet(context: Context, styleSetName: String): StyleSet? {

            return get(context).theme?.getStyleSet(styleSetName)
        }

        @JvmStatic
        fun getStyleSet(context: Context, themeName: String, styleSetName: String): StyleSet? {

            return get(context, themeName).theme?.getStyleSet(styleSetName)
        }


        @JvmStatic
        fun initialize(context: Context, debugSwitch: DebugSwitch? = null, initialization: ThemeInitialization, featureConfig: FeatureConfig? = null, textProvider: TextProvider? = null) {
            // Only the first context stored is kept; later calls do not replace it.
            if (UiEnvironment.getContext() == null) //确定已经拿到 全局Context 用来做，各种地方的 Context兜底
                UiEnvironment.setContext(context.applicationContext)

            // The application context must be an Application, as the cast requires.
            ScreenCompat.attachApplication(context.applicationContext as Application)


            debugSwitch?.run { UiEnvironment.setDebugSwitch(this) }
            featureConfig?.run { UiEnvironment.setFeatureConfig(this) }
            textProvider?.run { UiEnvironment.setTextProvider(this) }

            if (themeInitialization == null) {
                themeInitialization = initialization
            }

            // The theme loader is initialized on every call, although themeInitialization keeps
            // the first value.
            ThemeLoader.initTheme(context,initialization)
        }


        /**
         * Affects only instances created after this call, since existing ones already hold their
         * theme.
         */
        @JvmStatic
        fun setThemeCenter(themeCenter: ICache<String, Theme>) {
            this.themeCenter = themeCenter
        }
    }
}
